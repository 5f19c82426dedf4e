/*
 * Maps a ChatGesprek row; BaseObject's reflection reads veldid and kindid by name.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the ChatGesprek table; each public field is a column.
 */
public class ChatGesprek extends BaseObject
{
	public int veldid;
	public int kindid;
}
