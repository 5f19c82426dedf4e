/*
 * Maps a Nieuws row; its four afbeelding text fields and two epoch ints all arrive in the upgrade
 * step out of version 10.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the Nieuws table; each public field is a column.
 */
public class Nieuws extends BaseObject
{
	public int veldid;
	public int kindid;
	public String afbeeldingOnline2;
	public String afbeeldingOnline3;
	public String afbeelding2App;
	public String afbeelding3App;
	public int epochAfbeelding2;
	public int epochAfbeelding3;
}
