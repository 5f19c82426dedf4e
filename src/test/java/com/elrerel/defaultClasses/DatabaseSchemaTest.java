/*
 * Checks, under Robolectric, the schema that Database builds on a new start and after onUpgrade
 * from older versions. Every test begins from the new database that the Application opened.
 * openAsVersion rolls that file back by dropping what later steps add and stamping an old version
 * number. upgrade then reopens the file through BaseModel, compares the result with onCreate run
 * on an in-memory database, and saves a School row into it.
 */
package com.elrerel.defaultClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrerel.schoolpraatdekomeet.dataClasses.School;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start and the upgrade of an older database, through the database that the Application
 * class opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest
{
	// What each onUpgrade step from version 10 on adds, as "Table" or "Table.column", by version.
	private static final String[][] ADDED_BY_STEP = {
		{"School.menu_nietactief_bg", "School.menu_nietactief_tekst", "School.menu_actief_bg", "School.menu_actief_tekst", "School.placeholder_kleur", "School.placeholder_afbeelding", "School.placeholder_afbeeldingApp", "School.epochplaceholder_afbeelding", "Nieuws.afbeeldingOnline2", "Nieuws.afbeeldingOnline3", "Nieuws.afbeelding2App", "Nieuws.afbeelding3App", "Nieuws.epochAfbeelding2", "Nieuws.epochAfbeelding3", "Agenda.kalender_accentkleur", "PushBericht"},
		{"BlogBericht", "BlogBerichtMediaItem", "School.blogger_module", "School.inlogvoorpush"},
		{"ChatGesprek", "ChatGesprekBericht", "ScholenAccounts", "ScholenAccountsValues"},
		{"School.overblijfvoorwaarden", "School.overblijfregeling", "School.groepsniveau_aantal", "School.groepsniveau_1_titel", "School.groepsniveau_1_inleiding", "School.groepsniveau_2_titel", "School.groepsniveau_2_inleiding", "School.groepsniveau_3_titel", "School.groepsniveau_3_inleiding", "PushGroepen.groepsniveau_1", "PushGroepen.groepsniveau_2", "PushGroepen.groepsniveau_3", "GroepNiveau"},
		{"School.whitelist"},
		{"BlogBerichtBestandObject"},
		{"BlogBerichtBestandObject.bestandepoch"},
	};

	@Test
	public void startCreatesSettingsRowDataTablesAndKindidIndexes()
	{
		// The settings table is expected to hold exactly one row, with an empty gekozenScholen and
		// gekozenSchool 0; query already leaves the cursor on that row, so there is no
		// moveToFirst.
		Cursor cursor = BaseModel.database.query("SELECT gekozenScholen, gekozenSchool FROM gekozenScholen", null);
		assertEquals(1, cursor.getCount());
		assertEquals("", cursor.getString(0));
		assertEquals(0, cursor.getInt(1));
		cursor.close();

		Map<String, Set<String>> schema = schema(BaseModel.database.getReadableDatabase());
		// Taken out first so that the remaining keys are only tables; android_metadata is the
		// locale table that Android adds itself.
		Set<String> indexes = schema.remove("indexes");
		schema.keySet().removeAll(Set.of("android_metadata", "gekozenScholen"));
		assertEquals(20, schema.size());
		for (String table : schema.keySet())
		{
			// schema() tags the key column with " primary key", so this checks that every table is
			// keyed by veldid.
			assertTrue(table, schema.get(table).contains("veldid primary key"));
			boolean hasIndex = !table.equals("School") && !table.equals("Teksten");
			// Index names follow Table_kindid, for example Menu_kindid.
			assertEquals(table, hasIndex, indexes.contains(table + "_kindid"));
		}
		// 20 tables minus School and Teksten leave 18, so any extra index fails here.
		assertEquals(18, indexes.size());
	}

	/**
	 * openAsVersion(9) undoes steps 16 down to 10, just as for version 10, and then stamps the
	 * file 9. The expected result is a full rebuild that drops all rows and every table, even
	 * epochs, which no schema declares.
	 */
	@Test
	public void version9IsDroppedAndBuiltAnew()
	{
		SQLiteDatabase old = openAsVersion(9);
		old.execSQL("CREATE TABLE epochs(epoch INT)");
		old.execSQL("INSERT INTO Menu(veldid, titel) VALUES(1, 'oud')");
		// Expected to come back as 0, which shows that the settings row was recreated as well.
		old.execSQL("UPDATE gekozenScholen SET gekozenSchool = 5");
		Map<String, Set<String>> upgraded = upgrade(old);

		assertEquals(0, count("SELECT COUNT(*) FROM Menu"));
		assertEquals(1, count("SELECT COUNT(*) FROM gekozenScholen WHERE gekozenSchool = 0"));
		assertFalse(upgraded.containsKey("epochs"));
	}

	/**
	 * Same rolled-back schema as the version-9 case but stamped 10: rows are expected to survive,
	 * with only School's epoch reset from 99 to 0.
	 */
	@Test
	public void version10RunsEveryLaterStepAndKeepsItsRows()
	{
		SQLiteDatabase old = openAsVersion(10);
		old.execSQL("INSERT INTO School(veldid, epoch) VALUES(1, 99)");
		old.execSQL("UPDATE gekozenScholen SET gekozenSchool = 5");
		upgrade(old);

		assertEquals(1, count("SELECT COUNT(*) FROM School WHERE veldid = 1 AND epoch = 0"));
		assertEquals(1, count("SELECT COUNT(*) FROM gekozenScholen WHERE gekozenSchool = 5"));
	}

	@Test
	public void version15CreatesTheBestandTableWithItsEpoch()
	{
		// Undoes step 16, the bestandepoch column, and then step 15, its table; upgrade checks
		// that both return.
		upgrade(openAsVersion(15));
	}

	@Test
	public void version16AddsTheBestandEpoch()
	{
		// Only step 16 is undone, so only the bestandepoch column must come back onto an existing
		// table.
		upgrade(openAsVersion(16));
	}

	/**
	 * Turns the app's new database into one of the given version: the tables and columns that
	 * later steps add are dropped again.
	 */
	private SQLiteDatabase openAsVersion(int version)
	{
		// Closed first, so that only the raw handle below touches the file while it is rolled
		// back.
		BaseModel.database.close();
		// The same file that the app opened, found by the name Schoolpraat.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("Schoolpraat").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Walks from the newest step down, so later additions are undone first; for version 12,
		// steps 16 to 12 run, which are indexes 6 to 2. Versions below 10 are clamped to 10, so
		// all seven steps are undone.
		for (int step = 16; step >= Math.max(version, 10); step--)
		{
			for (String added : ADDED_BY_STEP[step - 10])
			{
				// A dot splits Table.column into two parts and gives ALTER TABLE ... DROP COLUMN;
				// a bare name gives DROP TABLE.
				String[] parts = added.split("\\.");
				db.execSQL(parts.length == 1 ? "DROP TABLE " + added : "ALTER TABLE " + parts[0] + " DROP COLUMN " + parts[1]);
			}
		}
		// Stamps the old number so that the next open through BaseModel takes the upgrade path.
		db.setVersion(version);
		return db;
	}

	/**
	 * Opens the old database as the app does, checks that its tables and columns are those of a new
	 * database and that the app can save into them, and returns its schema.
	 */
	private Map<String, Set<String>> upgrade(SQLiteDatabase old)
	{
		// Closed so that the new Database opened through BaseModel is the only handle on the file.
		old.close();
		// Opening a new Database over the stamped file is what makes the upgrade run.
		BaseModel.openDatabase(RuntimeEnvironment.getApplication());
		Map<String, Set<String>> upgraded = schema(BaseModel.database.getReadableDatabase());

		// create(null) gives an in-memory database, so onCreate builds the reference schema
		// without touching the app's file.
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		BaseModel.database.onCreate(fresh);
		// Both maps are sorted, so the comparison covers every table, column, primary-key tag and
		// index name regardless of creation order.
		assertEquals(schema(fresh), upgraded);
		fresh.close();

		School school = new School();
		school.whitelist = "a";
		// whitelist comes from a late School step, so saving into it shows that the upgraded table
		// accepts the app's own save path.
		Database.addOrUpdateWithObjectInDatabaseForced(school);
		assertEquals(1, count("SELECT COUNT(*) FROM School WHERE whitelist = 'a'"));
		return upgraded;
	}

	private static int count(String sql)
	{
		Cursor cursor = BaseModel.database.query(sql, null);
		// Relies on query leaving the cursor on the first row, which a COUNT(*) always has.
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Table name to its column names, "veldid primary key" for the key; under "indexes" the names
	 * of the indexes.
	 */
	private static Map<String, Set<String>> schema(SQLiteDatabase db)
	{
		Map<String, Set<String>> schema = new TreeMap<>();
		schema.put("indexes", new TreeSet<>());
		// Names starting with sqlite_ are SQLite's internal tables and automatic indexes; they are
		// left out so only the app's objects count.
		Cursor master = db.rawQuery("SELECT type, name FROM sqlite_master WHERE name NOT LIKE 'sqlite_%'", null);
		while (master.moveToNext())
		{
			String name = master.getString(1);
			// Rows of type index go into the indexes set; every other row is read as a table.
			if (master.getString(0).equals("index"))
			{
				schema.get("indexes").add(name);
				continue;
			}
			Set<String> columns = new TreeSet<>();
			Cursor info = db.rawQuery("PRAGMA table_info(" + name + ")", null);
			while (info.moveToNext())
			{
				// Column 1 of table_info is the name and column 5 the key position; 1 marks the
				// first key column, giving for example "veldid primary key".
				columns.add(info.getString(1) + (info.getInt(5) == 1 ? " primary key" : ""));
			}
			info.close();
			schema.put(name, columns);
		}
		master.close();
		return schema;
	}
}
