/*
 * Maps a PushBericht row, a table that the upgrade out of version 10 creates.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the PushBericht table; each public field is a column.
 */
public class PushBericht extends BaseObject
{
	public int veldid;
	public int kindid;
}
