/*
 * Maps a MediaItem row; like most tables here it has a kindid index.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the MediaItem table; each public field is a column.
 */
public class MediaItem extends BaseObject
{
	public int veldid;
	public int kindid;
}
