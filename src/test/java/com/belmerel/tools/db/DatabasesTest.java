/*
 * Robolectric tests of the database helpers. They cover a helper that builds its own tables from
 * SQL commands, and the asset copy behind ConsultasGeneric with its typed column readers. They
 * also cover the date parsing those readers rely on. All run against the test application's
 * database folder.
 */
package com.belmerel.tools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

	Application app = RuntimeEnvironment.getApplication();

	/** a calling app's queries */
	static class Personas extends ConsultasGeneric {
		static Cursor todas() {
			return postFetch("SELECT * FROM persona ORDER BY _id");
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** tables made from the given commands, dropped and made again on a version change */
	@Test
	public void ownDatabaseIsRecreatedOnANewVersion() {
		// The first list names the tables and the second holds the commands that create them.
		DatabaseHelper helper = new DatabaseHelper(app, "own.db", 1, Arrays.asList("nota"),
				Arrays.asList("create table nota (_id integer primary key, texto text)"));
		helper.getWritableDatabase().execSQL("insert into nota (texto) values ('hola')");
		assertEquals(1, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "nota"));
		helper.close();
		helper = new DatabaseHelper(app, "own.db", 2, Arrays.asList("nota"),
				Arrays.asList("create table nota (_id integer primary key, texto text)"));
		// Version 2 on the same file drops nota and makes it again, so the earlier row is gone.
		assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "nota"));
		helper.close();
	}

	/** the database shipped in the assets is copied, then written and read */
	@Test
	public void assetDatabaseIsCopiedAndQueried() {
		// The asset is copied on first use, so the file then exists under the app's database path.
		new Personas().initialize(app, "consultas.db", 1, app.getPackageName(), "consultas.db");
		assertTrue(app.getDatabasePath("consultas.db").exists());
		// Dates go in as day-month-year text, and this row gets _id 2, after the row the asset
		// already holds.
		ConsultasGeneric.insertInto("persona", "(nombre, fecha, activo)", "('Luis', '02-03-2026 10:20:30', '1')");
		try {
			// This insert must fail, and the failure reaches the caller as SQLException.
			ConsultasGeneric.insertInto("persona", "(nombre, edad)", "('Eva', 30)");
			fail("a failed insert is reported");
		} catch (SQLException expected) {
		}

		Cursor cursor = Personas.todas();
		// The copied asset brings one row, so one insert makes two.
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Ana", ConsultasGeneric.getString("nombre", cursor));
		assertEquals("2026-12-15 00:00:00", format(ConsultasGeneric.getDate("fecha", cursor)));
		assertTrue(ConsultasGeneric.getBoolean("activo", cursor));
		cursor.moveToNext();
		assertEquals(2, ConsultasGeneric.getInt("_id", cursor));
		assertEquals("2026-03-02 10:20:30", format(ConsultasGeneric.getDate("fecha", cursor)));
		// The stored '1' reads as true.
		assertTrue(ConsultasGeneric.getBoolean("activo", cursor));
		cursor.close();
	}

	@Test
	public void parsesTheKnownDateFormats() {
		Calendar calendar = Calendar.getInstance();
		// The string carries +0000, so the hour is read in UTC. setTimeZone after setTime keeps
		// the instant and changes only the fields read.
		calendar.setTime(ConsultasGeneric.parseaDate("Tue, 15 Dec 2026 10:20:30 +0000"));
		calendar.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		assertEquals(10, calendar.get(Calendar.HOUR_OF_DAY));
		// Day and month may each have one or two digits.
		assertEquals("2026-12-05 10:20:30", format(ConsultasGeneric.parseaDate("5-12-2026 10:20:30")));
		assertEquals("2026-02-15 10:20:30", format(ConsultasGeneric.parseaDate("15-2-2026 10:20:30")));
		// A date with only a trailing space and no time gives midnight.
		assertEquals("2026-12-15 00:00:00", format(ConsultasGeneric.parseaDate("15-12-2026 ")));
		assertEquals("2026-12-15 12:00:00", format(ConsultasGeneric.parseaDate("15-12-2026 12:00:00")));
		// Slashes in year-first order match none of the accepted forms, giving null.
		assertNull(ConsultasGeneric.parseaDate("2026/12/15"));
	}

	@Test
	public void readsTrueOrOneAsTrue() {
		android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"b"});
		// TRUE and 1 read as true, while 0, yes and SQL null read as false.
		for (String value : new String[] {"TRUE", "1", "0", "yes", null}) {
			cursor.addRow(new Object[] {value});
		}
		cursor.moveToFirst();
		assertTrue(ConsultasGeneric.getBoolean("b", cursor));
		cursor.moveToNext();
		assertTrue(ConsultasGeneric.getBoolean("b", cursor));
		cursor.moveToNext();
		assertFalse(ConsultasGeneric.getBoolean("b", cursor));
		cursor.moveToNext();
		assertFalse(ConsultasGeneric.getBoolean("b", cursor));
		cursor.moveToNext();
		assertFalse(ConsultasGeneric.getBoolean("b", cursor));
	}
}
