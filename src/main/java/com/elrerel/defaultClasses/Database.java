/*
 * Keeps the app's SQLite database: it builds one table per data class from that class's fields by
 * reflection, migrates older schemas step by step, and turns data objects into INSERT, UPDATE and
 * DELETE statements. Writes are queued with executeQueryWithObjectInDatabase and carried out by
 * one background worker thread, which drains the shared static list `data` in batches, each inside
 * one transaction, and sleeps on `syncObject` when the list is empty.
 * addOrUpdateWithObjectInDatabaseForced does the same upsert at once on the caller's thread. A
 * Database must be constructed before anything is queued, because the constructor creates the
 * queue; onAppActive and onAppClose switch the worker on and off.
 */
package com.elrerel.defaultClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrerel.callCollector.JSON;
import com.elrerel.schoolpraatdekomeet.dataClasses.Agenda;
import com.elrerel.schoolpraatdekomeet.dataClasses.BlogBericht;
import com.elrerel.schoolpraatdekomeet.dataClasses.BlogBerichtBestandObject;
import com.elrerel.schoolpraatdekomeet.dataClasses.BlogBerichtMediaItem;
import com.elrerel.schoolpraatdekomeet.dataClasses.ChatGesprek;
import com.elrerel.schoolpraatdekomeet.dataClasses.ChatGesprekBericht;
import com.elrerel.schoolpraatdekomeet.dataClasses.GroepNiveau;
import com.elrerel.schoolpraatdekomeet.dataClasses.InformatieHS;
import com.elrerel.schoolpraatdekomeet.dataClasses.MediaAlbum;
import com.elrerel.schoolpraatdekomeet.dataClasses.MediaItem;
import com.elrerel.schoolpraatdekomeet.dataClasses.Menu;
import com.elrerel.schoolpraatdekomeet.dataClasses.Nieuws;
import com.elrerel.schoolpraatdekomeet.dataClasses.PushBericht;
import com.elrerel.schoolpraatdekomeet.dataClasses.PushGroepen;
import com.elrerel.schoolpraatdekomeet.dataClasses.ScholenAccounts;
import com.elrerel.schoolpraatdekomeet.dataClasses.ScholenAccountsValues;
import com.elrerel.schoolpraatdekomeet.dataClasses.School;
import com.elrerel.schoolpraatdekomeet.dataClasses.Team;
import com.elrerel.schoolpraatdekomeet.dataClasses.Teksten;
import com.elrerel.schoolpraatdekomeet.dataClasses.Vacatures;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class Database extends SQLiteOpenHelper
{

	/**
	 * Writable handle opened in the constructor; query and the three transaction methods do
	 * nothing with it when it is null or closed.
	 */
	private SQLiteDatabase actievedatabase;

	/**
	 * Monitor shared by the queueing side and the worker: notify wakes the worker after an add or
	 * a flag change, and the worker waits on it when the queue is empty.
	 */
	private static final Object syncObject = new Object();

	/**
	 * The single worker and its thread; both stay non-null while it runs, and cleanUp sets both
	 * back to null so the next enqueue starts a fresh worker.
	 */
	private static DatabaseRunnable runnable = null;
	private static Thread thread = null;
	
	
	/**
	 * Queue of objects waiting to be written, taken in FIFO order. The worker's cleanUp sets it to
	 * null, and after that enqueued objects are not stored until a new Database is constructed.
	 */
	private static List<BaseObject> data;
	

	
	
	public Database(Context context)
	{
		// Version 17 is the schema version; raising it makes the platform call onUpgrade with the
		// stored version, so every schema change needs both an onUpgrade step and the matching
		// onCreate table.
		super(context, "Schoolpraat", null, 17);
		
		// Getting the writable database here is what makes SQLiteOpenHelper run onCreate or
		// onUpgrade, so the schema is current before any query runs.
		this.actievedatabase = this.getWritableDatabase();
		// Write-ahead logging lets reads go on while the worker holds its write transaction.
		this.actievedatabase.enableWriteAheadLogging();

		// Each construction installs a new empty queue in the static field, replacing whatever
		// list was there.
		data = Collections.synchronizedList(new ArrayList<BaseObject>(512));
	}

	
	
	
	
	
	
	
	/**
	 * Synchronous upsert on the caller's thread that skips the queue, so the row is written before
	 * this method returns; it does not wait for, or take part in, a batch that the worker is
	 * running.
	 */
	public static void addOrUpdateWithObjectInDatabaseForced(BaseObject object)
	{
		BaseModel.setDatabaseStillNeeded(true);
		BaseModel.beginTransaction();
		try
		{
			addOrUpdateWithObjectInDatabasePrivate(object);
			BaseModel.setTransactionSuccessful();
		}
		finally
		{
			// A write that throws is rolled back and the exception reaches the caller.
			BaseModel.endTransaction();
			BaseModel.setDatabaseStillNeeded(false);
		}
	}


	/**
	 * Adds the object to the worker's queue and wakes the worker. contains uses the object's
	 * equals, so an object equal to one still pending is not queued twice; the action is read when
	 * the worker takes the object, not when it is queued.
	 */
	public static void executeQueryWithObjectInDatabase(BaseObject object)
	{
		startRunnable();
		
		if(data != null)
		{
			if(!data.contains(object))
			{
				data.add(object);
				synchronized (syncObject) 
				{
					syncObject.notify();
				}
			}
		}
		
	}
	

	/**
	 * Syncs a table with the server's id list: removes rows whose main id is not in jsonIds, then
	 * reports which positions in listObjects hold ids that are not in the list, so the caller can
	 * drop them from memory too.
	 */
	public static ArrayList<Integer> getIndexesToRemoveAndDeleteEntriesInDatabase(JSONArray jsonIds, ArrayList<BaseObject> listObjects, String mainIdFieldOfClass, Class<?> baseModelClass)
	{
		BaseModel.setDatabaseStillNeeded(true);
		String valideIds = getValideIds(jsonIds);
		ArrayList<Integer> valideIdsArrayList = getValideIdsArrayList(jsonIds);
		
		// With an empty id array no DELETE runs, yet the returned list still holds every index of
		// listObjects, because no id can match an empty list.
		if(!valideIds.equals(""))
		{
			Cursor cursorDeletePage = BaseModel.executeQuery("DELETE FROM "+baseModelClass.getSimpleName()+" WHERE "+mainIdFieldOfClass+" NOT IN("+valideIds+")");
			cursorDeletePage.close();
		}
		
		BaseModel.setDatabaseStillNeeded(false);

		
		return getTeVerwijderenIndexen(listObjects, mainIdFieldOfClass, valideIdsArrayList);
	}
	

	
	/**
	 * Same sync as the method above, but the DELETE only touches rows with the given kindid, so
	 * rows of other kindid values stay.
	 */
	public static ArrayList<Integer> getIndexesToRemoveAndDeleteEntriesInDatabaseWithKindid(JSONArray jsonIds, ArrayList<BaseObject> listObjects, String mainIdFieldOfClass, Class<?> baseModelClass, int kindid)
	{
		BaseModel.setDatabaseStillNeeded(true);

		String valideIds = getValideIds(jsonIds);
		ArrayList<Integer> valideIdsArrayList = getValideIdsArrayList(jsonIds);
		
		if(!valideIds.equals(""))
		{
			Cursor cursorDeletePage = BaseModel.executeQuery("DELETE FROM "+baseModelClass.getSimpleName()+" WHERE "+mainIdFieldOfClass+" NOT IN("+valideIds+") AND kindid = " + kindid);
			cursorDeletePage.close();
		}
		
		BaseModel.setDatabaseStillNeeded(false);
		
		return getTeVerwijderenIndexen(listObjects, mainIdFieldOfClass, valideIdsArrayList);
	}
	


	





	/**
	 * Only changes a worker that still exists; once a worker has ended, the next enqueue starts a
	 * new one instead.
	 */
	public static void onAppActive()
	{
		if(runnable != null)
		{
			runnable.setAllowedToRun(true);
		}
	}


	/**
	 * The worker finishes the batch it is in, leaves its loop and runs cleanUp, which discards
	 * anything still queued and sets the queue to null.
	 */
	public static void onAppClose()
	{
		if(runnable != null)
		{
			runnable.setAllowedToRun(false);
		}
	}


	
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// Separate single-row table, seeded with an empty text and 0, that is not built from a
		// data class.
		database.execSQL("CREATE TABLE gekozenScholen(gekozenScholen TEXT,gekozenSchool INT(10))");
		database.execSQL("INSERT INTO gekozenScholen VALUES('',0)");

		// Each table gets its columns from the class fields, veldid as primary key and an index on
		// kindid; School and Teksten are created without an index.
		createTableInDatabaseViaClass(Agenda.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(InformatieHS.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(MediaAlbum.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(MediaItem.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(Menu.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(Nieuws.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(PushGroepen.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(School.class, database, "veldid");
		createTableInDatabaseViaClass(Team.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(Teksten.class, database, "veldid");
		createTableInDatabaseViaClass(Vacatures.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(PushBericht.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(BlogBericht.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(BlogBerichtMediaItem.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(ChatGesprek.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(ChatGesprekBericht.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(ScholenAccounts.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(ScholenAccountsValues.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(GroepNiveau.class, database, "veldid", "kindid");
		createTableInDatabaseViaClass(BlogBerichtBestandObject.class, database, "veldid", "kindid");
	}

	/**
	 * Adds nothing to the platform's open handling.
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}

	/**
	 * Steps are cumulative: each block runs for every stored version at or below its number, so a
	 * database at version 12 runs the 12, 13, 14, 15 and 16 blocks in order. A database at version
	 * 9 or lower is dropped and rebuilt by onCreate, and wipeDatabase then skips every later block
	 * because onCreate already builds the current schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		boolean wipeDatabase = false;
		boolean bestandObjectTableCreated = false;


		if (oldVersion <= 1)
		{
			db.execSQL("ALTER TABLE " + InformatieHS.class.getSimpleName() + " ADD COLUMN schoolID INT(10)");
		}

		// A database at version 1 also ran the block above, so the column is probed with a one-row
		// query and added only if getColumnIndex reports it missing (-1), which avoids a
		// duplicate-column error.
		if (oldVersion <= 2)
		{
			String query = "SELECT * FROM '" + InformatieHS.class.getSimpleName() + "' LIMIT 1";
			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();

			int schoolIDColumnIndex = cursor.getColumnIndex("schoolID");
			if(schoolIDColumnIndex == -1 )
			{
				db.execSQL("ALTER TABLE " + InformatieHS.class.getSimpleName() + " ADD " + "schoolID" + " INT(10)");
			}
			cursor.close();

			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD isIngelogdOuder INT(10)");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD isIngelogdDocent INT(10)");
		}

		if (oldVersion <= 4)
		{
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD wachtwoordOuder TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD wachtwoordDocent TEXT");
			// Gives the two login columns added in the version-2 step a value of 0 in every
			// existing row.
			db.execSQL("UPDATE " + School.class.getSimpleName() + " SET isIngelogdOuder = 0, isIngelogdDocent=0");
		}

		if (oldVersion <= 5)
		{
			db.execSQL("ALTER TABLE " + Menu.class.getSimpleName() + " ADD externeurl TEXT");
		}
		
		// Only the older tables are dropped; the tables added in later steps did not exist at
		// these versions, and onCreate then builds them all.
		if (oldVersion <= 9)
		{
			wipeDatabase = true;

			dropTableInDatabaseViaClass(Agenda.class, db);
			dropTableInDatabaseViaClass(InformatieHS.class, db);
			dropTableInDatabaseViaClass(MediaAlbum.class, db);
			dropTableInDatabaseViaClass(MediaItem.class, db);
			dropTableInDatabaseViaClass(Menu.class, db);
			dropTableInDatabaseViaClass(Nieuws.class, db);
			dropTableInDatabaseViaClass(PushGroepen.class, db);
			dropTableInDatabaseViaClass(School.class, db);
			dropTableInDatabaseViaClass(Team.class, db);
			dropTableInDatabaseViaClass(Teksten.class, db);
			dropTableInDatabaseViaClass(Vacatures.class, db);

			db.execSQL("DROP TABLE IF EXISTS gekozenScholen");
			db.execSQL("DROP TABLE IF EXISTS epochs");
			db.execSQL("DROP TABLE IF EXISTS " + MediaItem.class.getSimpleName() + "_epochs");

			onCreate(db);
		}

		// Version-10 step: adds School colour and placeholder columns and extra Nieuws image
		// columns, sets epoch to 0 in every School row, and creates the PushBericht table.
		if (oldVersion <= 10 && wipeDatabase == false)
		{
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD menu_nietactief_bg TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD menu_nietactief_tekst TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD menu_actief_bg TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD menu_actief_tekst TEXT");

			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD placeholder_kleur TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD placeholder_afbeelding TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD placeholder_afbeeldingApp TEXT");
			db.execSQL("UPDATE " + School.class.getSimpleName() + " SET epoch = 0");

			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD epochplaceholder_afbeelding INT(10)");

			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD afbeeldingOnline2 TEXT");
			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD afbeeldingOnline3 TEXT");
			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD afbeelding2App TEXT");
			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD afbeelding3App TEXT");
			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD epochAfbeelding2 INT(10)");
			db.execSQL("ALTER TABLE " + Nieuws.class.getSimpleName() + " ADD epochAfbeelding3 INT(10)");

			db.execSQL("ALTER TABLE " + Agenda.class.getSimpleName() + " ADD kalender_accentkleur TEXT");

			createTableInDatabaseViaClass(PushBericht.class, db, "veldid", "kindid");
		}
		
		
		if (oldVersion <= 11 && wipeDatabase == false)
		{
			createTableInDatabaseViaClass(BlogBericht.class, db, "veldid", "kindid");
			createTableInDatabaseViaClass(BlogBerichtMediaItem.class, db, "veldid", "kindid");

			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD blogger_module TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD inlogvoorpush TEXT");
			
		}
		
		
		if (oldVersion <= 12 && wipeDatabase == false)
		{
			createTableInDatabaseViaClass(ChatGesprek.class, db, "veldid", "kindid");
			createTableInDatabaseViaClass(ChatGesprekBericht.class, db, "veldid", "kindid");
			
			createTableInDatabaseViaClass(ScholenAccounts.class, db, "veldid", "kindid");
			createTableInDatabaseViaClass(ScholenAccountsValues.class, db, "veldid", "kindid");
		}
		
		if (oldVersion <= 13 && wipeDatabase == false)
		{
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD overblijfvoorwaarden TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD overblijfregeling TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_aantal INT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_1_titel TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_1_inleiding TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_2_titel TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_2_inleiding TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_3_titel TEXT");
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD groepsniveau_3_inleiding TEXT");
			db.execSQL("ALTER TABLE " + PushGroepen.class.getSimpleName() + " ADD groepsniveau_1 INT");
			db.execSQL("ALTER TABLE " + PushGroepen.class.getSimpleName() + " ADD groepsniveau_2 INT");
			db.execSQL("ALTER TABLE " + PushGroepen.class.getSimpleName() + " ADD groepsniveau_3 INT");
			createTableInDatabaseViaClass(GroepNiveau.class, db, "veldid", "kindid");
		}
		
		if (oldVersion <= 14 && wipeDatabase == false)
		{
			db.execSQL("ALTER TABLE " + School.class.getSimpleName() + " ADD whitelist TEXT");
		}
		
		// The flag tells the next block that the table was just built from the class.
		if (oldVersion <= 15 && wipeDatabase == false)
		{
			createTableInDatabaseViaClass(BlogBerichtBestandObject.class, db, "veldid", "kindid");
			bestandObjectTableCreated = true;
		}
		
		// a freshly created table already contains the bestandepoch column
		if (oldVersion <= 16 && wipeDatabase == false && bestandObjectTableCreated == false)
		{
			db.execSQL("ALTER TABLE " + BlogBerichtBestandObject.class.getSimpleName() + " ADD bestandepoch INT");
		}
	}

	
	
	/**
	 * Returns null when the query is empty, the database is missing or closed, or a constraint is
	 * violated; other SQLite exceptions reach the caller. A returned cursor is placed on its first
	 * row and the caller must close it.
	 */
	public Cursor query(String query, String[] selectionArgs)
	{
		Cursor cursor = null;

		if (query.length() > 0)
		{
			if (this.actievedatabase != null)
			{
				if (this.actievedatabase.isOpen())
				{
					try
					{
						cursor = this.actievedatabase.rawQuery(query, selectionArgs);
						
						if (cursor != null)
						{
							// rawQuery runs its statement lazily, so this move is what actually
							// runs a statement that yields no rows, such as an INSERT, UPDATE or
							// DELETE.
							cursor.moveToFirst();
						}
					} 
					catch (SQLiteConstraintException e)
					{
						cursor = null;

						e.printStackTrace();
					}
				}
			}
		}

		return cursor;
	}

	/**
	 * Non-exclusive, so with write-ahead logging other connections can keep reading during the
	 * transaction.
	 */
	public void beginTransaction()
	{
		if (this.actievedatabase != null)
		{
			if (this.actievedatabase.isOpen())
			{
				this.actievedatabase.beginTransactionNonExclusive();
			}
		}
	}

	/**
	 * Does nothing when the database is missing or closed, so the later endTransaction then rolls
	 * back.
	 */
	public void setTransactionSuccessful()
	{
		if (this.actievedatabase != null)
		{
			if (this.actievedatabase.isOpen())
			{
				this.actievedatabase.setTransactionSuccessful();
			}
		}
	}

	/**
	 * Commits only if setTransactionSuccessful was called since the matching beginTransaction,
	 * otherwise rolls back; does nothing when the database is missing or closed.
	 */
	public void endTransaction()
	{
		if (this.actievedatabase != null)
		{
			if (this.actievedatabase.isOpen())
			{
				this.actievedatabase.endTransaction();
			}
		}
	}
	
	
	/**
	 * Emits "name," for the six supported types and nothing for any other type; it must accept the
	 * same types as addFieldValueToToevoegQuery so the column list and the value list stay the
	 * same length and in the same order.
	 */
	private static String addFieldNameToToevoegQuery(Field field)
	{
		String toevoegen = "";

		Class<?> type = field.getType();

		if (type.equals(int.class))
		{
			toevoegen = field.getName() + "," ;
		}
		else if (type.equals(boolean.class))
		{
			toevoegen = field.getName() + "," ;
		}
		else if (type.equals(String.class))
		{
			toevoegen = field.getName() + "," ;
		}
		else if (type.equals(float.class))
		{
			toevoegen = field.getName() + "," ;
		}
		else if (type.equals(long.class))
		{
			toevoegen = field.getName() + "," ;
		}
		else if (type.equals(double.class))
		{
			toevoegen = field.getName() + "," ;
		}
		
		return toevoegen ;
	}
	
	/**
	 * Builds one column definition for CREATE TABLE; for example an int field veldid with main id
	 * "veldid" gives "veldid INTEGER primary key,". The primary key is only applied to int and
	 * boolean fields, and long, float and double are all stored as REAL.
	 */
	private String addFieldToQuery(Field field, String mainIdFieldOfClass)
	{
		String toevoegen = "";

		Class<?> type = field.getType();

		String primaryKey = "" ;

		if (field.getName().equals(mainIdFieldOfClass))
		{
			primaryKey = "primary key" ;
		}

		if (type.equals(int.class))
		{
			toevoegen = field.getName() + " INTEGER " + primaryKey + "," ;
		}
		else if (type.equals(boolean.class))
		{
			toevoegen = field.getName() + " INTEGER " + primaryKey + "," ;
		}
		else if (type.equals(String.class))
		{
			toevoegen = field.getName() + " TEXT," ;
		}
		else if (type.equals(float.class))
		{
			toevoegen = field.getName() + " REAL," ;
		}
		else if (type.equals(long.class))
		{
			toevoegen = field.getName() + " REAL," ;
		}
		else if (type.equals(double.class))
		{
			toevoegen = field.getName() + " REAL," ;
		}
		
		return toevoegen ;
	}

	/**
	 * Builds one "name = value," assignment of the SET list; for example an int field kindid
	 * holding 2 gives "kindid = 2,". String values pass through BaseModel.escapeStringSQL before
	 * they are spliced in.
	 */
	private static String addFieldToUpdateQuery(Field field, BaseObject object)
	{
		String toevoegen = "";

		Class<?> type = field.getType();
		String name = field.getName();
		

		if (type.equals(int.class))
		{
			toevoegen = name + " = " + getIntValueFromMethod(name, object) + "," ;
		}
		else if (type.equals(boolean.class))
		{
			toevoegen = name + " = " + getBooleanValueFromMethod(name, object) + "," ;
		}
		else if (type.equals(String.class))
		{
			toevoegen = name + " = " + BaseModel.escapeStringSQL(getStringValueFromMethod(name, object)) + "," ;
		}
		else if (type.equals(float.class))
		{
			toevoegen = name + " = " +  getFloatValueFromMethod(name, object) + "," ;
		}
		else if (type.equals(long.class))
		{
			toevoegen = name + " = " +  getLongValueFromMethod(name, object) + "," ;
		}
		else if (type.equals(double.class))
		{
			toevoegen = name + " = " + getDoubleValueFromMethod(name, object) + "," ;
		}
		
		return toevoegen ;
	}
	
	/**
	 * Builds one value of the VALUES list, using the same type conversions as the UPDATE builder.
	 */
	private static String addFieldValueToToevoegQuery(Field field, BaseObject object)
	{
		String toevoegen = "";

		Class<?> type = field.getType();
		String name = field.getName();

		if (type.equals(int.class))
		{
			toevoegen = getIntValueFromMethod(name, object) + ",";
		}
		else if (type.equals(boolean.class))
		{
			toevoegen =  getBooleanValueFromMethod(name, object) + ",";
		}
		else if (type.equals(String.class))
		{
			toevoegen = BaseModel.escapeStringSQL(getStringValueFromMethod(name, object)) + ",";
		}
		else if (type.equals(float.class))
		{
			toevoegen =  getFloatValueFromMethod(name, object) + ",";
		}
		else if (type.equals(long.class))
		{
			toevoegen = getLongValueFromMethod(name, object) + ",";
		}
		else if (type.equals(double.class))
		{
			toevoegen =  getDoubleValueFromMethod(name, object) + ",";
		}
		
		return toevoegen;
	}

	/**
	 * Upsert: looks for a row with the object's main id plus the class's extra WHERE text, then
	 * runs an UPDATE when a row exists and an INSERT when none does.
	 */
	private static void addOrUpdateWithObjectInDatabasePrivate(BaseObject object)
	{
		Object mainIdFieldOfClassValueObject = getValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object);
		// A String id is escaped before being spliced into the SELECT, while numeric ids go in as
		// their toString form; a null id value throws a NullPointerException here.
		if(mainIdFieldOfClassValueObject.getClass().equals(String.class))
		{
			mainIdFieldOfClassValueObject = BaseModel.escapeStringSQL((String)mainIdFieldOfClassValueObject);
		}
		String query = "SELECT * FROM " + object.getClass().getSimpleName() + " WHERE " + object.getNameOfTheMainIDFieldOfTheClass() + " = " + mainIdFieldOfClassValueObject + " "+object.getExtraWhereForSelectQuery();
		Cursor cursor = BaseModel.executeQuery(query);

		if (cursor.getCount() > 0)
		{
			query = getUpdateQuery(object);
			BaseModel.logQuery(query);
			Cursor queryCursor = BaseModel.executeQuery(query);
			if(queryCursor != null)
			{
				queryCursor.close();
			}
		}
		else
		{
			query = getToevoegQuery(object);
			BaseModel.logQuery(query);
			Cursor queryCursor = BaseModel.executeQuery(query);
			if(queryCursor != null)
			{
				queryCursor.close();
			}
		}

		cursor.close();
	}

	/**
	 * Table without an index, as used for School and Teksten.
	 */
	private void createTableInDatabaseViaClass(Class<?> baseModelClass, SQLiteDatabase db, String mainIdFieldOfClass)
	{		
		createTableInDatabaseViaClass(baseModelClass, db, mainIdFieldOfClass, "");
	}
	
	/**
	 * Columns come from the class's own fields and then from its direct superclass only. For a
	 * class with an int veldid and a String titel this builds "CREATE TABLE Cls(veldid INTEGER
	 * primary key,titel TEXT)" after the trailing comma is replaced by ")".
	 */
	private void createTableInDatabaseViaClass(Class<?> baseModelClass, SQLiteDatabase db, String mainIdFieldOfClass, String mainIndexFieldOfClass)
	{
		StringBuilder stringbuilder = new StringBuilder();

		stringbuilder.append("CREATE TABLE ");
		stringbuilder.append(baseModelClass.getSimpleName());
		stringbuilder.append("(");
		
		loopFields(baseModelClass.getDeclaredFields(), stringbuilder, mainIdFieldOfClass);
		
		if(baseModelClass.getSuperclass() != null)
		{
			loopFields(baseModelClass.getSuperclass().getDeclaredFields(), stringbuilder, mainIdFieldOfClass);
		}
		
		// Still ending on "(" means no supported field was found, and then no CREATE statement
		// runs.
		if(stringbuilder.charAt(stringbuilder.length() - 1) != '(')
		{
			stringbuilder.delete(stringbuilder.length() - 1 , stringbuilder.length());
			stringbuilder.append(")");
			
			db.execSQL(stringbuilder.toString());
		}
		
		if(!mainIndexFieldOfClass.equals(""))
		{
			createTableIndexInDatabaseViaClass(baseModelClass, db, mainIndexFieldOfClass);
		}
	}

	private void createTableIndexInDatabaseViaClass(Class<?> baseModelClass, SQLiteDatabase db, String mainIndexFieldOfClass)
	{
		// Names the index after the class and the column, for example Agenda_kindid.
		String sql = "CREATE INDEX " + baseModelClass.getSimpleName() + "_" + mainIndexFieldOfClass + " ON " + baseModelClass.getSimpleName() + "("+mainIndexFieldOfClass+");";
		db.execSQL(sql);
	}
	
	/**
	 * The id is always written as a quoted literal; against an INTEGER column SQLite's type
	 * affinity turns '5' into 5, so numeric ids still match.
	 */
	private static void deleteWithObjectInDatabasePrivate(BaseObject object)
	{
		// delete the object
		String query = "DELETE FROM " + object.getClass().getSimpleName() + " WHERE " + object.getNameOfTheMainIDFieldOfTheClass() + " = '" + getValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object).toString()+"'"+object.getExtraWhereForDeleteQuery();
		BaseModel.logQuery(query);
		
		Cursor cursor = BaseModel.executeQuery(query);

		cursor.close();
	}
	
	/**
	 * IF EXISTS lets the upgrade drop tables that were never created at the stored version.
	 */
	private void dropTableInDatabaseViaClass(Class<?> baseModelClass, SQLiteDatabase db)
	{
		String sql = "DROP TABLE IF EXISTS " + baseModelClass.getSimpleName();
		db.execSQL(sql);
	}

	/**
	 * Stores a boolean as an integer column value: the getter's value must print as an integer
	 * such as 0 or 1, other text throws NumberFormatException, and a missing value gives 0.
	 */
	private static int getBooleanValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			return Integer.valueOf(valueFromMethod.toString());
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Parses the value's text form; a null value gives 0.
	 */
	private static double getDoubleValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			return Double.valueOf(valueFromMethod.toString());
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Parses the value's text form; a null value gives 0.
	 */
	private static float getFloatValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			return Float.valueOf(valueFromMethod.toString());
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Searches the object's own class and then its direct superclass; it returns null if neither
	 * declares the field, and getUpdateQuery then compares the id with 0.
	 */
	private static Field getFieldFromObject(String mainIdFieldOfClass, BaseObject object)
	{
		Field field = null;
		try {
			field = object.getClass().getDeclaredField(mainIdFieldOfClass);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			try {
				field = object.getClass().getSuperclass().getDeclaredField(mainIdFieldOfClass);
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
		}
		return field;
	}
	
	/**
	 * The value must be an Integer, otherwise the cast throws ClassCastException; null gives 0.
	 */
	private static int getIntValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			return (Integer) valueFromMethod;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * The value must be a Long, otherwise the cast throws ClassCastException; null gives 0.
	 */
	private static long getLongValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			return (Long) valueFromMethod;
		}
		else
		{
			return 0;
		}
	}
	
	
	/**
	 * Integer values are turned into text, any other value must already be a String, and null
	 * becomes the empty string.
	 */
	private static String getStringValueFromMethod(String name, BaseObject object)
	{
		Object valueFromMethod = getValueFromMethod(name, object);

		if (valueFromMethod != null)
		{
			if(valueFromMethod.getClass().equals(Integer.class))
			{
				return String.valueOf(valueFromMethod);
			}
			else
			{
				return (String) valueFromMethod;
			}
		}
		else
		{
			return "";
		}
	}

	/**
	 * Walks the list once and keeps the positions, in ascending order, whose int id is missing
	 * from the valid list; for ids 3, 4, 5 and valid ids 3, 5 it returns [1]. Each check is a
	 * linear contains over the valid list.
	 */
	private static ArrayList<Integer> getTeVerwijderenIndexen(ArrayList<BaseObject> items, String mainIdFieldOfClass, ArrayList<Integer> valideIdsArrayList)
	{
		ArrayList<Integer> teVerwijderenIndexen = new ArrayList<Integer>();
		int oldListCount = items.size();
		
		for(int i = 0; i < oldListCount; i++)
		{			
			BaseObject object = items.get(i);
			int id = getIntValueFromMethod(mainIdFieldOfClass, object);

			if(!valideIdsArrayList.contains(id))
			{
				teVerwijderenIndexen.add(i);
			}
		}

		
		return teVerwijderenIndexen;
	}
	
	/**
	 * Runs the field loops twice over the same arrays, first for names and then for values, so
	 * both lists come out in the same order; for example "INSERT INTO Cls ( veldid,kindid ) VALUES
	 * (7,2 )".
	 */
	private static String getToevoegQuery(BaseObject object)
	{
		StringBuilder sb = new StringBuilder(2048);
		sb.append("INSERT INTO ");
		sb.append(object.getClass().getSimpleName());
		sb.append(" ( ");

		loopFieldsForToevoegQuery(object.getClass().getDeclaredFields(), "veldnaam", sb, object);
		if(object.getClass().getSuperclass() != null)
		{
			loopFieldsForToevoegQuery(object.getClass().getSuperclass().getDeclaredFields(), "veldnaam", sb, object);
		}

		// The comma is only removed if a field was written, so a class with no supported fields
		// gives "INSERT INTO Cls (  ) VALUES ( )".
		if(sb.charAt(sb.length() - 1) == ',')
		{
			sb.delete(sb.length() - 1, sb.length());
		}
		sb.append(" ) VALUES (");

		loopFieldsForToevoegQuery(object.getClass().getDeclaredFields(), "veldwaarde", sb, object);
		if(object.getClass().getSuperclass() != null)
		{
			loopFieldsForToevoegQuery(object.getClass().getSuperclass().getDeclaredFields(), "veldwaarde", sb, object);
		}

		if(sb.charAt(sb.length() - 1) == ',')
		{
			sb.delete(sb.length() - 1, sb.length());
		}
		
		sb.append(" )");

		return sb.toString();
	}

	/**
	 * The SET list covers every supported field, the id column included, and the WHERE matches on
	 * the main id alone; for example "UPDATE Agenda SET veldid = 7,kindid = 2 WHERE veldid = 7".
	 */
	private static String getUpdateQuery(BaseObject object)
	{
		StringBuilder sb = new StringBuilder(2048);
		sb.append("UPDATE ");
		sb.append(object.getClass().getSimpleName());
		sb.append(" SET ");

		loopFieldsForUpdateQuery(object.getClass().getDeclaredFields(), sb, object);
		if(object.getClass().getSuperclass() != null)
		{
			loopFieldsForUpdateQuery(object.getClass().getSuperclass().getDeclaredFields(), sb, object);
		}
		
		if(sb.charAt(sb.length() - 1) == ',')
		{
			sb.delete(sb.length() - 1, sb.length());
		}

		// Stays 0 when the id field cannot be found or has an unsupported type.
		String mainIdFieldOfClassValue = "0";

		Field field = getFieldFromObject(object.getNameOfTheMainIDFieldOfTheClass(), object);
		if(field != null)
		{
			Class<?> type = field.getType();
			
			if (type.equals(int.class))
			{
				mainIdFieldOfClassValue =  String.valueOf(getIntValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object)) ;
			}
			else if (type.equals(boolean.class))
			{
				mainIdFieldOfClassValue = String.valueOf(getBooleanValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object));
			}
			else if (type.equals(String.class))
			{
				mainIdFieldOfClassValue = BaseModel.escapeStringSQL(getStringValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object));
			}
			else if (type.equals(float.class))
			{
				mainIdFieldOfClassValue = String.valueOf(getFloatValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object));
			}
			else if (type.equals(long.class))
			{
				mainIdFieldOfClassValue = String.valueOf(getLongValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object));
			}
			else if (type.equals(double.class))
			{
				mainIdFieldOfClassValue = String.valueOf(getDoubleValueFromMethod(object.getNameOfTheMainIDFieldOfTheClass(), object));
			}
		}
		
		sb.append(" WHERE ");
		sb.append(object.getNameOfTheMainIDFieldOfTheClass());
		sb.append(" = ");
		sb.append(mainIdFieldOfClassValue);

		return sb.toString();
	}
	
	/**
	 * A null object gives null, which the typed getters turn into 0 or an empty string.
	 */
	private static Object getValueFromMethod(String name, BaseObject object)
	{
		Object result = null;
		if(object != null)
		{
			result = object.getValueFromObjectWithFieldName(name); 
		}

		return result;
	}
	
	/**
	 * Comma-joined id list for the NOT IN clause; for the array [3,5] it returns "3,5", and an
	 * empty array gives an empty string.
	 */
	private static String getValideIds(JSONArray jsonIds)
	{
		StringBuilder ids = new StringBuilder(1024);
		int count = jsonIds.length();
		
		for (int i = 0; i < count; i++) 
		{
			if(ids.length() > 0)
			{
				ids.append(",");
			}	
			
			ids.append(JSON.getIntFromJSONArray(jsonIds, i));
		}
		return ids.toString();
	}
	
	/**
	 * Same ids as getValideIds, kept as numbers for the in-memory comparison.
	 */
	private static ArrayList<Integer> getValideIdsArrayList(JSONArray jsonIds)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int count = jsonIds.length();
		for (int i = 0; i < count; i++) 
		{			
			ids.add(JSON.getIntFromJSONArray(jsonIds, i));
		}
		
		return ids;
	}
	
	/**
	 * Field filter shared with the INSERT and UPDATE loops: names that do not start with a letter
	 * and static, native or transient fields are skipped. The three filters must stay identical,
	 * or the table columns and the written fields would no longer match.
	 */
	private void loopFields(Field[] velden, StringBuilder stringbuilder, String mainIdFieldOfClass)
	{
		Field field;
		
		int veldenCount = velden.length;
		
		for (int v = 0; v < veldenCount; v++)
		{
			field = velden[v];
			
			if(Character.isLetter(field.getName().charAt(0)))
			{
				int modifiers = field.getModifiers();
				
				if(!Modifier.isStatic(modifiers) && !Modifier.isNative(modifiers) && !Modifier.isTransient(modifiers))
				{
					stringbuilder.append(addFieldToQuery(field, mainIdFieldOfClass));
				}
			}
		}
	}
	
	private static void loopFieldsForToevoegQuery(Field[] velden, String loopVeldType, StringBuilder stringbuilder, BaseObject object)
	{
		Field field;
		
		int veldenCount = velden.length;
		
		for (int v = 0; v < veldenCount; v++)
		{
			field = velden[v];
			
			if(Character.isLetter(field.getName().charAt(0)))
			{
				int modifiers = field.getModifiers();
				
				if(!Modifier.isStatic(modifiers) && !Modifier.isNative(modifiers) && !Modifier.isTransient(modifiers))
				{
					// Any other loopVeldType value appends nothing.
					switch (loopVeldType)
					{
						case "veldwaarde" :
							stringbuilder.append(addFieldValueToToevoegQuery(field, object));
							break;
							
						case "veldnaam" :
							stringbuilder.append(addFieldNameToToevoegQuery(field));
							break;
					}
				}
			}
		}
	}
	
	private static void loopFieldsForUpdateQuery(Field[] velden, StringBuilder stringbuilder, BaseObject object)
	{
		Field field;
		
		int veldenCount = velden.length;
		
		for (int v = 0; v < veldenCount; v++)
		{
			field = velden[v];
			
			if(Character.isLetter(field.getName().charAt(0)))
			{
				int modifiers = field.getModifiers();
				
				if(!Modifier.isStatic(modifiers) && !Modifier.isNative(modifiers) && !Modifier.isTransient(modifiers))
				{
					stringbuilder.append(addFieldToUpdateQuery(field, object));
				}
			}
		}
	}

	/**
	 * Starts the worker lazily on the first enqueue while no worker thread exists.
	 */
	private static void startRunnable()
	{
		if(thread == null)
		{
			runnable = new DatabaseRunnable();
			thread = new Thread(runnable, "DatabaseRunnable");
			thread.start();
		}
	}

	
	
	/**
	 * Background writer: drains the queue in batches, each batch in one transaction, then sleeps
	 * until notified, and stops when its flag is cleared or the queue is null.
	 */
	private static class DatabaseRunnable implements Runnable
	{
		/**
		 * Written from other threads through setAllowedToRun and read by the worker in its loop
		 * and before it waits.
		 */
		private boolean isAllowedToRun = true;

		@Override
		public void run()
		{
			// Stays set for the whole life of the thread and is cleared just before cleanUp.
			BaseModel.setDatabaseStillNeeded(true);
			
			BaseObject object = null;
			
			while (isAllowedToRun)
			{
				if(data != null)
				{
					if (data.size() > 0)
					{
						// The inner loop rechecks the size, so objects queued during a drain join
						// the same transaction.
						BaseModel.beginTransaction();

						while (data.size() > 0)
						{
							synchronized (syncObject)
							{
								// Takes the oldest object first, so writes run in the order they
								// were queued.
								object = data.remove(0);
							}

							try
							{
								// Objects with any other action string are removed from the queue
								// without writing anything.
								if(object.getDatabaseAction().equals("DATABASE_ACTION_DELETE"))
								{
									Database.deleteWithObjectInDatabasePrivate(object);
								}
								else if(object.getDatabaseAction().equals("DATABASE_ACTION_ADD") || object.getDatabaseAction().equals("DATABASE_ACTION_UPDATE"))
								{
									Database.addOrUpdateWithObjectInDatabasePrivate(object);
								}
							}
							catch (RuntimeException e)
							{
								// A write that fails is logged and skipped, so the batch is still
								// committed and the worker keeps running.
								e.printStackTrace();
							}
						}

						// Committed even when some writes failed; those writes were skipped, and
						// the others in the batch are kept.
						BaseModel.setTransactionSuccessful();
						BaseModel.endTransaction();
					}

					// Rechecks the flag so an onAppClose that arrives during a batch does not
					// leave the thread waiting. Checked under the lock, so no notify can come
					// between the check and the wait.
					synchronized (syncObject)
					{
						if (data.size() == 0 && isAllowedToRun)
						{
							try
							{
								syncObject.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					// With no queue there is nothing to wait for, so the worker ends and cleans
					// up.
					isAllowedToRun = false;
				}
				
			}
			
			BaseModel.setDatabaseStillNeeded(false);
			
			// Discards anything still queued and resets the static state, so the next enqueue
			// starts a fresh worker.
			cleanUp();
		}


		/**
		 * The notify wakes a worker that is waiting, so it reads the new flag at once instead of
		 * waiting for the next enqueue.
		 */
		public void setAllowedToRun(boolean isAllowedToRun)
		{
			this.isAllowedToRun = isAllowedToRun;
			
			if(data != null)
			{
				synchronized (syncObject)
				{
					syncObject.notify();
				}
			}
		}
		
		
		/**
		 * Empties the queue, sets it to null, and clears the thread and runnable so that
		 * startRunnable creates new ones.
		 */
		private void cleanUp()
		{
			if(data != null)
			{
				data.clear();
			}
			
			data = null;
			
			Database.thread = null;
			Database.runnable = null;
		}
		
	}
	

	
	

}
