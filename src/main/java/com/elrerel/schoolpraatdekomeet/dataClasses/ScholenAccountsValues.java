/*
 * Maps a ScholenAccountsValues row; its table has veldid as primary key and a kindid index.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the ScholenAccountsValues table; each public field is a column.
 */
public class ScholenAccountsValues extends BaseObject
{
	public int veldid;
	public int kindid;
}
