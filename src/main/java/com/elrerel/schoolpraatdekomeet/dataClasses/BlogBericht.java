/*
 * Maps a BlogBericht row; only its veldid key and kindid are declared.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the BlogBericht table; each public field is a column.
 */
public class BlogBericht extends BaseObject
{
	public int veldid;
	public int kindid;
}
