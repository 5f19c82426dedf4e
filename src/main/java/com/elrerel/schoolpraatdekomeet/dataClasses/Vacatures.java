/*
 * Maps a Vacatures row; its public int fields veldid and kindid become columns.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Vacatures table; each public field is a column.
 */
public class Vacatures extends BaseObject
{
	public int veldid;
	public int kindid;
}
