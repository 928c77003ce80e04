/*
 * Checks DBAdapter's generic row operations and QueryWidget's widget round trip on the SQLite
 * database the app creates. setUp resets the singletons through WidgetHost, sets up
 * DBCreatorWidget and opens that database by DB_NAME. Rows are maps from column names to values,
 * and every fetch returns a list of such maps.
 */
package com.beltaren.INeedSpace.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.beltaren.INeedSpace.WidgetHost;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	DBAdapter adapter;
	SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		DBCreatorWidget.init(WidgetHost.setUp());
		adapter = DBAdapter.getInstance();
		db = adapter.getDb(DBCreatorWidget.DB_NAME);
	}

	/**
	 * Takes alternating column names and values. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private static HashMap<String, Object> row(Object... columnsAndValues) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return row;
	}

	@Test
	public void insertsUpdatesAndFindsRows() {
		long id = adapter.insert(db, DBCreatorWidget.TABLE_WIDGET, row("TX_widget_name", "one", "TX_widget_type", null));
		assertTrue(id > 0);
		// exists gives null for an id that is present and a non-null value for one that is not.
		// existsID gives the _id of the row matching the value, or null.
		assertNull(adapter.exists(db, DBCreatorWidget.TABLE_WIDGET, "_id", id));
		assertNotNull(adapter.exists(db, DBCreatorWidget.TABLE_WIDGET, "_id", id + 1));
		assertEquals((int) id, adapter.existsID(db, DBCreatorWidget.TABLE_WIDGET, "TX_widget_name", "one", "_id"));
		assertNull(adapter.existsID(db, DBCreatorWidget.TABLE_WIDGET, "TX_widget_name", "two", "_id"));

		// The keyed insert adds the row for _id 40 only once. The second call leaves "forty" and
		// home id 8 in place, as the fetch below shows.
		adapter.insert(db, DBCreatorWidget.TABLE_WIDGET, "_id", 40, row("_id", 40, "TX_widget_name", "forty", "NU_ID_home_widget", 8));
		adapter.insert(db, DBCreatorWidget.TABLE_WIDGET, "_id", 40, row("_id", 40, "TX_widget_name", "again"));
		// update changes only the given column and keeps the name and home id.
		adapter.update(db, DBCreatorWidget.TABLE_WIDGET, "_id", 40, row("TX_widget_type", "type_04"));
		List<HashMap<String, Object>> rows = adapter.fetchConcrete(DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_WIDGET, null, "_id = 40", null, null, null);
		assertEquals(1, rows.size());
		assertEquals("forty", rows.get(0).get("TX_widget_name"));
		assertEquals("type_04", rows.get(0).get("TX_widget_type"));
		// A whole number in the int range comes back as an Integer equal to 8, and a column that
		// is not there gives null.
		assertEquals(8, rows.get(0).get("NU_ID_home_widget"));
		assertNull(rows.get(0).get("NU_ID_home_widget_missing"));

		// a time in milliseconds comes back whole
		adapter.update(db, DBCreatorWidget.TABLE_WIDGET, "_id", 40, row("NU_ID_home_widget", 1765000000000L));
		// A value past the int range comes back as a Long with all its digits.
		assertEquals(1765000000000L, adapter.fetchConcrete(DBCreatorWidget.DB_NAME, DBCreatorWidget.TABLE_WIDGET, null, "_id = 40", null, null, null)
				.get(0).get("NU_ID_home_widget"));
		// a write that breaks the button's foreign key is reported, not taken as done
		long button = adapter.insert(db, DBCreatorWidget.TABLE_BUTTON, row("FK_widget", 40));
		for (Runnable write : new Runnable[] {
				() -> adapter.insert(db, DBCreatorWidget.TABLE_BUTTON, row("FK_widget", 41)),
				() -> adapter.update(db, DBCreatorWidget.TABLE_BUTTON, "_id", button, row("FK_widget", 41))}) {
			try {
				write.run();
				fail("a failed write is reported");
			} catch (SQLException expected) {
			}
		}
	}

	@Test
	public void savedWidgetsComeBackWithTheirButtonsAndIcons() {
		// Widget for home id 3 of type 2v, with a and b on button 0 and c on button 1.
		WidgetINeedSpace widget = WidgetHost.saveWidget(3, WidgetINeedSpace.TYPE_2v, new String[] {"a", "b"}, new String[] {"c"});
		ButtonDao first = widget.getButton(0);
		// Removing a before saving again must delete its row and renumber b to 1, as the fetch
		// below shows.
		first.remove(first.getIcon(0));
		widget.setName("renamed");
		QueryWidget.getInstance().updateDBWidget(widget);

		List<WidgetINeedSpace> widgets = new ArrayList<WidgetINeedSpace>(QueryWidget.getInstance().fetchWidgets());
		assertEquals(1, widgets.size());
		WidgetINeedSpace saved = widgets.get(0);
		assertEquals("renamed", saved.getName());
		assertEquals(Integer.valueOf(3), saved.getIdHomeWidget());
		assertEquals(1, saved.getButton(0).getIcons().size());
		assertEquals("b", saved.getButton(0).getIcon(0).getPackageName());
		assertEquals(Integer.valueOf(1), saved.getButton(0).getIcon(0).getNumberOfClicks());
		// fetchButton loads a single button with its icons by id, and an unknown id such as 999
		// gives null.
		assertEquals("c", QueryWidget.getInstance().fetchButton(saved.getButton(1).getId()).getIcon(0).getPackageName());
		assertNull(QueryWidget.getInstance().fetchButton(999));
		// 2147483648 is one past Integer.MAX_VALUE, and it comes back wrapped to
		// Integer.MIN_VALUE, as an int cast gives. A non-number gives null.
		assertEquals(Integer.valueOf(-2147483648), QueryWidget.getInstance().getPossibleLongAsInteger(2147483648L));
		assertNull(QueryWidget.getInstance().getPossibleLongAsInteger("x"));
	}
}
