/*
 * Maps a ScholenAccounts row, one of four tables that one upgrade step creates together.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the ScholenAccounts table; each public field is a column.
 */
public class ScholenAccounts extends BaseObject
{
	public int veldid;
	public int kindid;
}
