/*
 * Maps a ChatGesprekBericht row, a table created by the same upgrade step as ChatGesprek.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the ChatGesprekBericht table; each public field is a column.
 */
public class ChatGesprekBericht extends BaseObject
{
	public int veldid;
	public int kindid;
}
