/*
 * Maps a MediaAlbum row keyed by veldid, with kindid as an indexed column.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the MediaAlbum table; each public field is a column.
 */
public class MediaAlbum extends BaseObject
{
	public int veldid;
	public int kindid;
}
