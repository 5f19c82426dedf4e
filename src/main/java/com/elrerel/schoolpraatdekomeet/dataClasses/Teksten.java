/*
 * Maps a Teksten row; besides School, it is the only class without kindid.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Teksten table; each public field is a column.
 */
public class Teksten extends BaseObject
{
	public int veldid;
}
