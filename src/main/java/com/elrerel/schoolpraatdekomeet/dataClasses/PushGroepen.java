/*
 * Maps a PushGroepen row; the three groepsniveau ints are added in the same upgrade step as
 * School's groepsniveau columns.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the PushGroepen table; each public field is a column.
 */
public class PushGroepen extends BaseObject
{
	public int veldid;
	public int kindid;
	public int groepsniveau_1;
	public int groepsniveau_2;
	public int groepsniveau_3;
}
