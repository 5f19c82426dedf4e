/*
 * Maps a Menu row, the class the write tests save, sync and delete through.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Menu table; each public field is a column.
 */
public class Menu extends BaseObject
{
	public int veldid;
	public int kindid;
	public String titel;
	public String externeurl;
}
