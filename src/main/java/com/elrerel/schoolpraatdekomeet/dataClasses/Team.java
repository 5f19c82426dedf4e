/*
 * Maps a Team row by veldid and kindid, like most data classes here.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Team table; each public field is a column.
 */
public class Team extends BaseObject
{
	public int veldid;
	public int kindid;
}
