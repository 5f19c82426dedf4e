/*
 * Reads one int from a JSONArray; an index past the end also yields 0 rather than throwing.
 */
package com.elrerel.callCollector;

import org.json.JSONArray;

/**
 * Reads values out of the server's JSON.
 */
public class JSON
{
	/**
	 * Returns 0 when the entry is not a number.
	 */
	public static int getIntFromJSONArray(JSONArray array, int index)
	{
		return array.optInt(index, 0);
	}
}
