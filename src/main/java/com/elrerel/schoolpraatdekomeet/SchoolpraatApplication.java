/*
 * Opens the app's single database as the process starts, before any activity can reach BaseModel.
 */
package com.elrerel.schoolpraatdekomeet;

import android.app.Application;

import com.elrerel.defaultClasses.BaseModel;

/**
 * The start of the app: opens its database.
 */
public class SchoolpraatApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		BaseModel.openDatabase(this);
	}
}
