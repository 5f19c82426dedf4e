/*
 * Gives every data class a way to read its fields by name through reflection, an id-field name
 * that defaults to veldid, a pending action for the background writer, and empty SQL fragments
 * that subclasses can override.
 */
package com.elrerel.defaultClasses;

import java.lang.reflect.Field;

/**
 * The superclass of every data class. Its own fields are transient, so they never become
 * columns.
 */
public abstract class BaseObject
{
	// What the background writer does with this object: DATABASE_ACTION_ADD, _UPDATE or _DELETE.
	private transient String databaseAction = "DATABASE_ACTION_ADD";

	/**
	 * A subclass whose key column has another name overrides this; every data class here declares
	 * veldid.
	 */
	public String getNameOfTheMainIDFieldOfTheClass()
	{
		return "veldid";
	}

	/**
	 * Reads the field from the class or its direct superclass, boxed. Returns null if neither
	 * declares it.
	 */
	public Object getValueFromObjectWithFieldName(String name)
	{
		try
		{
			Field field;
			try
			{
				// getDeclaredField finds private fields but not inherited ones, hence the
				// superclass fallback; a field two levels up throws again and ends in null.
				field = this.getClass().getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
				field = this.getClass().getSuperclass().getDeclaredField(name);
			}
			field.setAccessible(true);
			// Primitives come back boxed, so an int veldid of 3 is returned as Integer 3.
			return field.get(this);
		}
		catch (NoSuchFieldException | IllegalAccessException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public String getDatabaseAction()
	{
		return this.databaseAction;
	}

	public void setDatabaseAction(String databaseAction)
	{
		this.databaseAction = databaseAction;
	}

	/**
	 * Appended to the SELECT that decides between INSERT and UPDATE; a data class may override it.
	 */
	public String getExtraWhereForSelectQuery()
	{
		return "";
	}

	/**
	 * Appended to the WHERE of a delete; a data class may override it.
	 */
	public String getExtraWhereForDeleteQuery()
	{
		return "";
	}
}
