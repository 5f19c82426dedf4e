/*
 * Maps an Agenda row; kalender_accentkleur is a column that a later upgrade step adds.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Agenda table; each public field is a column.
 */
public class Agenda extends BaseObject
{
	public int veldid;
	public int kindid;
	public String kalender_accentkleur;
}
