/*
 * Maps a BlogBerichtMediaItem row by its veldid key and kindid column, nothing more.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the BlogBerichtMediaItem table; each public field is a column.
 */
public class BlogBerichtMediaItem extends BaseObject
{
	public int veldid;
	public int kindid;
}
