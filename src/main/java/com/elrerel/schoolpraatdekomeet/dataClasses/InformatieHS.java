/*
 * Maps an InformatieHS row; besides veldid and kindid it carries a schoolID integer column.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the InformatieHS table; each public field is a column.
 */
public class InformatieHS extends BaseObject
{
	public int veldid;
	public int kindid;
	public int schoolID;
}
