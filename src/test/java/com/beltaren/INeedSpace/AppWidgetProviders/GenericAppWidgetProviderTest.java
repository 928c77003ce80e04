/*
 * Tests GenericAppWidgetProvider with Robolectric's AppWidgetManager shadow acting as the home
 * screen. Each test first resets the app's singletons and installs fake launchable apps through
 * WidgetHost.setUp, creates home widgets in the shadow, and stores the app's own widget rows with
 * WidgetHost.saveWidget. It then sends update or delete broadcasts to the provider and idles the
 * main looper so the remote views get applied. Assertions read the inflated view from the shadow,
 * or the rows left in the widget database.
 */
package com.beltaren.INeedSpace.AppWidgetProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.WidgetHost;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.DBAdapter;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class GenericAppWidgetProviderTest {

	Application app;
	ShadowAppWidgetManager homeScreen;

	@Before
	public void setUp() throws Exception {
		app = WidgetHost.setUp();
		homeScreen = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Sends the update broadcast a launcher sends for a single id. Idling lets the provider run
	 * and the shadow apply its views.
	 */
	private void update(int homeWidgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setClass(app, GenericAppWidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {homeWidgetId});
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a saved widget is drawn in its type's layout, with the first icon of each button */
	@Test
	public void drawsTheStoredWidgetOnTheHomeScreen() {
		int homeWidgetId = homeScreen.createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_1);
		// Type 4 with the first button holding alpha, the second holding beta then gamma, and the
		// rest left empty.
		WidgetHost.saveWidget(homeWidgetId, WidgetINeedSpace.TYPE_4, new String[] {WidgetHost.PACKAGES[0]},
				new String[] {WidgetHost.PACKAGES[1], WidgetHost.PACKAGES[2]});
		update(homeWidgetId);

		View view = homeScreen.getViewFor(homeWidgetId);
		// ImageView04 present and ImageView05 absent show that the stored type's four-button
		// layout replaced widget_type_1, which createWidget was given.
		assertNotNull(view.findViewById(R.id.ImageView04));
		assertNull(view.findViewById(R.id.ImageView05));
		// The second button has two apps but shows a single icon, its first one.
		assertNotNull(((ImageView) view.findViewById(R.id.ImageView01)).getDrawable());
		assertNotNull(((ImageView) view.findViewById(R.id.ImageView02)).getDrawable());
		// a button with no app shows the button_off placeholder
		Bitmap empty = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.ImageView03)).getDrawable()).getBitmap();
		assertEquals(0xff9e9e9e, empty.getPixel(0, 0));

		// The tap fires the button's intent. After idling, the started activity belongs to alpha,
		// the only app on that button.
		view.findViewById(R.id.ImageView01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WidgetHost.PACKAGES[0], shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	/** an id with no stored widget gets the default view, the app's name, whose tap draws the widgets again */
	@Test
	public void unconfiguredWidgetGetsTheDefaultView() {
		// No row exists for this id, and the update that createWidget triggers falls back to the
		// default view.
		int homeWidgetId = homeScreen.createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_2h);
		View view = homeScreen.getViewFor(homeWidgetId);
		assertEquals(app.getString(R.string.app_name), ((TextView) view.findViewById(R.id.widget_default)).getText());
		assertNull(view.findViewById(R.id.ImageView01));

		// The row is stored only after the default view is drawn. Tapping that view must redraw
		// from the database, which gives the two-button layout with ImageView02.
		WidgetHost.saveWidget(homeWidgetId, WidgetINeedSpace.TYPE_2v);
		view.findViewById(R.id.widget_default).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(homeScreen.getViewFor(homeWidgetId).findViewById(R.id.ImageView02));
	}

	/** removing the home widget removes its widget, button and icon rows */
	@Test
	public void removingTheWidgetDeletesItsRows() {
		int homeWidgetId = homeScreen.createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_1);
		// A second widget stays stored so the counts below show that deletion touches only the
		// removed id's rows.
		int otherId = homeScreen.createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_1);
		WidgetHost.saveWidget(homeWidgetId, WidgetINeedSpace.TYPE_2h, new String[] {WidgetHost.PACKAGES[0]});
		WidgetHost.saveWidget(otherId, WidgetINeedSpace.TYPE_1, new String[] {WidgetHost.PACKAGES[1]});

		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
		intent.setClass(app, GenericAppWidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, homeWidgetId);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();

		SQLiteDatabase db = DBAdapter.getInstance().getDb(DBCreatorWidget.DB_NAME);
		// One row is left in each table, and the remaining icon row is beta's, which belongs to
		// the widget that was kept.
		assertEquals(1, DBAdapter.getInstance().getListFromDB(db, DBCreatorWidget.TABLE_WIDGET).size());
		assertEquals(1, DBAdapter.getInstance().getListFromDB(db, DBCreatorWidget.TABLE_BUTTON).size());
		assertEquals(1, DBAdapter.getInstance().getListFromDB(db, DBCreatorWidget.TABLE_ICON).size());
		assertTrue(DBAdapter.getInstance().getListFromDB(db, DBCreatorWidget.TABLE_ICON).get(0)
				.containsValue(WidgetHost.PACKAGES[1]));
	}
}
