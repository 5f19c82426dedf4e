/*
 * Maps a BlogBerichtBestandObject row; bestandepoch is the column that the newest upgrade step
 * adds.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the BlogBerichtBestandObject table; each public field is a column.
 */
public class BlogBerichtBestandObject extends BaseObject
{
	public int veldid;
	public int kindid;
	public int bestandepoch;
}
