/*
 * Maps a GroepNiveau row, a table that a later upgrade step creates.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the GroepNiveau table; each public field is a column.
 */
public class GroepNiveau extends BaseObject
{
	public int veldid;
	public int kindid;
}
