/*
 * Keeps one static Database for the whole app and gives other code static pass-throughs for
 * transactions, queries, SQL escaping and query logging. openDatabase must run before any other
 * call, because each one uses the field; calling openDatabase again replaces the instance.
 */
package com.elrerel.defaultClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

/**
 * Holds the one open Database of the app and passes the data layer's calls on to it.
 */
public class BaseModel
{
	/**
	 * Package-private, so code in com.elrerel.defaultClasses, the tests included, reads the
	 * instance directly.
	 */
	static Database database;

	// Set while a write or the background writer still uses the database.
	private static boolean databaseStillNeeded = false;

	public static void openDatabase(Context context)
	{
		database = new Database(context);
	}

	public static void setDatabaseStillNeeded(boolean stillNeeded)
	{
		databaseStillNeeded = stillNeeded;
	}

	public static void beginTransaction()
	{
		database.beginTransaction();
	}

	public static void setTransactionSuccessful()
	{
		database.setTransactionSuccessful();
	}

	public static void endTransaction()
	{
		database.endTransaction();
	}

	/**
	 * Returns the cursor of Database.query, on its first row, or null for an empty query.
	 */
	public static Cursor executeQuery(String query)
	{
		return database.query(query, null);
	}

	/**
	 * Example: Juf's gives 'Juf''s', ready to stand in SQL as a literal.
	 */
	public static String escapeStringSQL(String value)
	{
		return DatabaseUtils.sqlEscapeString(value);
	}

	public static void logQuery(String query)
	{
		Log.d("BaseModel", query);
	}
}
