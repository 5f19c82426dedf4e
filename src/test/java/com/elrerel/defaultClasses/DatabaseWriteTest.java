/*
 * Exercises Database's save path, its background writer thread, the sync clean-up that deletes
 * rows the server no longer lists, the close and reopen cycle, and BaseModel.executeQuery, all on
 * the database that the Application opened. The writer runs on a thread named DatabaseRunnable.
 * After each test, onAppClose stops it and joinWriter waits for it, so no writer outlives its
 * test.
 */
package com.elrerel.defaultClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elrerel.schoolpraatdekomeet.dataClasses.Agenda;
import com.elrerel.schoolpraatdekomeet.dataClasses.Menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saving, the background writer, sync clean-up, close and read, through the database that the
 * Application class opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseWriteTest
{
	@After
	public void stopWriter() throws InterruptedException
	{
		Database.onAppClose();
		joinWriter();
	}

	@Test
	public void saveInsertsANewIdAndUpdatesAKnownOne()
	{
		// The apostrophe checks that quotes survive the save; count binds its arguments, so the
		// stored text must match exactly.
		Database.addOrUpdateWithObjectInDatabaseForced(menu(1, 0, "Juf's rooster"));
		assertEquals(1, count("SELECT COUNT(*) FROM Menu WHERE veldid = ? AND titel = ?", "1", "Juf's rooster"));

		// Same veldid again: the save's select finds the row and updates it, so the count stays 1.
		Database.addOrUpdateWithObjectInDatabaseForced(menu(1, 0, "Nieuw"));
		assertEquals(1, count("SELECT COUNT(*) FROM Menu"));
		assertEquals(1, count("SELECT COUNT(*) FROM Menu WHERE titel = ?", "Nieuw"));

		// A class without a table makes the forced save throw SQLiteException straight to the
		// caller.
		assertThrows(SQLiteException.class, () -> Database.addOrUpdateWithObjectInDatabaseForced(new ZonderTabel()));
		// Shows that the failing save still ended its transaction, so later writes are not caught
		// inside it.
		assertFalse(BaseModel.database.getWritableDatabase().inTransaction());
	}

	@Test
	public void writerSavesAndDeletesQueuedObjectsAndSkipsOtherActions() throws InterruptedException
	{
		// Row 5 exists before the queue runs, so the queued delete has something to remove.
		Database.addOrUpdateWithObjectInDatabaseForced(menu(5, 0, "weg"));
		Menu unknown = menu(6, 0, "niets");
		unknown.setDatabaseAction("DATABASE_ACTION_NONE");
		Menu delete = menu(5, 0, "weg");
		delete.setDatabaseAction("DATABASE_ACTION_DELETE");
		Agenda agenda = new Agenda();
		agenda.veldid = 3;

		// The failing object and the unknown-action object are queued first; the writer is
		// expected to go on past both to the later jobs.
		Database.executeQueryWithObjectInDatabase(new ZonderTabel());
		Database.executeQueryWithObjectInDatabase(unknown);
		Database.executeQueryWithObjectInDatabase(menu(1, 0, "een"));
		Database.executeQueryWithObjectInDatabase(agenda);
		Database.executeQueryWithObjectInDatabase(delete);
		// The delete was queued last, so the test takes its effect as the sign that the earlier
		// jobs have run.
		waitForCount(0, "SELECT COUNT(*) FROM Menu WHERE veldid = ?", "5");

		assertEquals(1, count("SELECT COUNT(*) FROM Menu WHERE veldid = ?", "1"));
		assertEquals(1, count("SELECT COUNT(*) FROM Agenda WHERE veldid = ?", "3"));
		// DATABASE_ACTION_NONE is none of the three actions, so menu 6 is never written.
		assertEquals(0, count("SELECT COUNT(*) FROM Menu WHERE veldid = ?", "6"));
	}

	@Test
	public void syncDeletesRowsMissingFromTheServerAndReturnsTheirPositions() throws Exception
	{
		// List positions 0 to 3 hold veldid 3, 4, 5 and 7, all saved.
		ArrayList<BaseObject> list = saveMenus(new int[] {3, 4, 5, 7}, 0);

		// An empty server array is expected to return every position yet delete nothing, as the
		// count of 4 shows.
		assertEquals(List.of(0, 1, 2, 3), Database.getIndexesToRemoveAndDeleteEntriesInDatabase(new JSONArray(), list, "veldid", Menu.class));
		assertEquals(4, count("SELECT COUNT(*) FROM Menu"));

		// The server lists 4 and 7, so positions 0 (veldid 3) and 2 (veldid 5) are returned and
		// those rows deleted, leaving 2.
		assertEquals(List.of(0, 2), Database.getIndexesToRemoveAndDeleteEntriesInDatabase(new JSONArray("[4,7]"), list, "veldid", Menu.class));
		assertEquals(2, count("SELECT COUNT(*) FROM Menu WHERE veldid IN (?, ?)", "4", "7"));
		assertEquals(2, count("SELECT COUNT(*) FROM Menu"));
	}

	@Test
	public void syncWithKindidDeletesOnlyRowsOfThatKindid() throws Exception
	{
		ArrayList<BaseObject> list = saveMenus(new int[] {3, 4}, 1);
		saveMenus(new int[] {5}, 2);

		// Only kindid 1 rows are compared: veldid 3 at position 0 is missing from [4] and deleted,
		// while veldid 5 under kindid 2 stays although the array lacks it.
		assertEquals(List.of(0), Database.getIndexesToRemoveAndDeleteEntriesInDatabaseWithKindid(new JSONArray("[4]"), list, "veldid", Menu.class, 1));
		assertEquals(0, count("SELECT COUNT(*) FROM Menu WHERE veldid = ?", "3"));
		assertEquals(2, count("SELECT COUNT(*) FROM Menu"));
	}

	@Test
	public void closeStopsTheWriterUntilANewDatabaseOpens() throws InterruptedException
	{
		// First shows that a writer runs and saves.
		Database.executeQueryWithObjectInDatabase(menu(1, 0, "een"));
		waitForCount(1, "SELECT COUNT(*) FROM Menu WHERE veldid = ?", "1");
		Database.onAppClose();
		joinWriter();

		// onAppActive alone does not bring the writer back: the job queued next is expected to
		// stay unwritten.
		Database.onAppActive();
		Database.executeQueryWithObjectInDatabase(menu(2, 0, "twee"));
		joinWriter();
		assertEquals(0, count("SELECT COUNT(*) FROM Menu WHERE veldid = ?", "2"));

		// Opening a new Database is what lets queued writes run again.
		BaseModel.openDatabase(RuntimeEnvironment.getApplication());
		Database.executeQueryWithObjectInDatabase(menu(2, 0, "twee"));
		waitForCount(1, "SELECT COUNT(*) FROM Menu WHERE veldid = ?", "2");
	}

	@Test
	public void executeQueryGivesACursorOnItsFirstRowOrNullWhenEmpty()
	{
		Cursor cursor = BaseModel.executeQuery("SELECT gekozenScholen, gekozenSchool FROM gekozenScholen");
		assertEquals(0, cursor.getInt(1));
		cursor.close();
		// An empty query string is expected to give null rather than a cursor.
		assertNull(BaseModel.executeQuery(""));
	}

	/**
	 * A data class without a table, so that each write of it fails.
	 */
	public static class ZonderTabel extends BaseObject
	{
		public int veldid = 1;
	}

	private static Menu menu(int veldid, int kindid, String titel)
	{
		Menu menu = new Menu();
		menu.veldid = veldid;
		menu.kindid = kindid;
		menu.titel = titel;
		return menu;
	}

	private static ArrayList<BaseObject> saveMenus(int[] ids, int kindid)
	{
		ArrayList<BaseObject> list = new ArrayList<>();
		for (int id : ids)
		{
			list.add(menu(id, kindid, "titel"));
			// The forced save writes at once, so every row exists before the list is returned, in
			// the same order as ids.
			Database.addOrUpdateWithObjectInDatabaseForced(list.get(list.size() - 1));
		}
		return list;
	}

	private static int count(String sql, String... args)
	{
		// Relies on query leaving the cursor on the first row of the COUNT(*).
		Cursor cursor = BaseModel.database.query(sql, args);
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	private static void waitForCount(int expected, String sql, String... args) throws InterruptedException
	{
		// Polls every 10 ms for up to 5 s, then asserts once more, so a timeout fails with the
		// last count seen.
		long end = System.currentTimeMillis() + 5000;
		while (count(sql, args) != expected && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
		}
		assertEquals(expected, count(sql, args));
	}

	/**
	 * Waits for the background writer, if one runs, to stop.
	 */
	private static void joinWriter() throws InterruptedException
	{
		// The writer is found by thread name; if no thread has that name, there is nothing to wait
		// for.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("DatabaseRunnable"))
			{
				thread.join(5000);
				// Fails if the writer has not stopped within the 5 s join.
				assertFalse(thread.isAlive());
			}
		}
	}
}
