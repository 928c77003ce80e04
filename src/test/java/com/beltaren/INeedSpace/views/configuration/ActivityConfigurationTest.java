/*
 * Drives ActivityConfiguration under Robolectric in two modes: as the configure screen a
 * home-screen widget request opens, and as the launcher screen that pages through stored widgets.
 * setUp registers a widget with the shadow AppWidgetManager, and startFromHomeScreen passes its id
 * in an ACTION_APPWIDGET_CONFIGURE intent, keeping the controller so a test can pause the activity
 * later. The list helpers find rows by package name in the adapter of ListViewApplications and
 * read or tap them, so the checks follow the adapter rather than the laid-out screen. Results are
 * checked in three places: the activity's result intent, the view the shadow manager holds for the
 * widget, and the rows QueryWidget.fetchWidgets returns.
 */
package com.beltaren.INeedSpace.views.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaren.INeedSpace.AppWidgetProviders.GenericAppWidgetProvider;
import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.WidgetHost;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.IconINeedSpace;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityConfigurationTest {

	/**
	 * Id the shadow AppWidgetManager gave the widget created in setUp; a fresh one is made before
	 * each test.
	 */
	int homeWidgetId;
	/**
	 * Set only by startFromHomeScreen, so it stays null in a test that builds the activity another
	 * way.
	 */
	ActivityController<ActivityConfiguration> controller;

	@Before
	public void setUp() throws Exception {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetHost.setUp());
		// createWidget registers a GenericAppWidgetProvider widget with the widget_type_1 layout
		// and returns its new id, which both the configure intent and the final home-screen check
		// use.
		homeWidgetId = shadowOf(appWidgetManager).createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_1);
	}

	private Activity startFromHomeScreen() {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, homeWidgetId);
		// setup() takes the activity through create, start and resume, so its views exist as soon
		// as this returns.
		controller = Robolectric.buildActivity(ActivityConfiguration.class, intent).setup();
		return controller.get();
	}

	private static void idle() {
		// Runs everything queued on the paused main looper, so work a click has posted is done
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects getAppName of each adapter item in order; reading the adapter directly counts every
	 * item the filter keeps, whether or not a row is laid out.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((IconINeedSpace) list.getAdapter().getItem(i)).getAppName());
		}
		return names;
	}

	/**
	 * Index of the first adapter item with this package; a missing package fails the test with an
	 * AssertionError naming it, instead of returning -1.
	 */
	private static int position(ListView list, String packageName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (packageName.equals(((IconINeedSpace) list.getAdapter().getItem(i)).getPackageName())) {
				return i;
			}
		}
		throw new AssertionError(packageName);
	}

	private static View row(ListView list, String packageName) {
		// Builds a fresh row with no view to recycle, so its texts reflect the adapter's current
		// state.
		return list.getAdapter().getView(position(list, packageName), null, list);
	}

	private static void tapApp(ListView list, String packageName, boolean longPress) {
		int i = position(list, packageName);
		if (longPress) {
			// The long-click listener is called by hand with a null view and the position also as
			// id, so this works only while the listener ignores the view argument.
			list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		} else {
			// performItemClick also hands a null view to the list's OnItemClickListener.
			list.performItemClick(null, i, i);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the home screen's configure request, from the type grid to the saved widget */
	@Test
	public void createsAWidgetForTheHomeScreen() throws Exception {
		Activity activity = startFromHomeScreen();
		// Type choices are counted over every row of the main grid, giving six before show more is
		// tapped.
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.LinearLayoutMain);
		int gridTypes = 0;
		for (int i = 0; i < main.getChildCount(); i++) {
			gridTypes += ((ViewGroup) main.getChildAt(i)).getChildCount();
		}
		assertEquals(6, gridTypes);
		// Lets a second of posted and delayed main-looper work run before show more is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Show more lists fourteen types in linearLayoutSelectType and hides the main grid; the
		// second click must bring the grid back, because the next step clicks inside it.
		activity.findViewById(R.id.imageButtonShowMore).performClick();
		assertEquals(14, ((ViewGroup) activity.findViewById(R.id.linearLayoutSelectType)).getChildCount());
		assertEquals(View.GONE, main.getVisibility());
		activity.findViewById(R.id.imageButtonShowMore).performClick();

		// The app search panel stays hidden until a type is chosen.
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutSearchApps).getVisibility());
		((ViewGroup) main.getChildAt(1)).getChildAt(1).performClick(); // type_03h
		// The type click's effects are posted, so the looper must idle before the search panel and
		// the help toast appear.
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutSearchApps).getVisibility());
		assertEquals(activity.getString(R.string.help_select_one_button), ShadowToast.getTextOfLatestToast());
		// The chosen layout has ImageView02 and, used below, ImageView03, but no ImageView04.
		ImageView button1 = (ImageView) activity.findViewById(R.id.ImageView02);
		assertNotNull(button1);
		assertNull(activity.findViewById(R.id.ImageView04));

		ListView list = (ListView) activity.findViewById(R.id.ListViewApplications);
		assertTrue(names(list).containsAll(java.util.Arrays.asList(WidgetHost.PACKAGES)));
		// Selecting button 1 and then tapping three apps puts all three on it in tap order.
		button1.performClick();
		tapApp(list, WidgetHost.PACKAGES[0], false);
		tapApp(list, WidgetHost.PACKAGES[1], false);
		tapApp(list, WidgetHost.PACKAGES[2], false);
		assertNotNull(button1.getDrawable());
		// PACKAGES[1], the second app tapped, reads "button 1" and "clicks 2", its place in that
		// button's list counted from one.
		assertEquals("button 1", text(row(list, WidgetHost.PACKAGES[1]), R.id.textViewButtonNumber));
		assertEquals("clicks 2", text(row(list, WidgetHost.PACKAGES[1]), R.id.textViewNumberOfClicks));

		// a long press on an app takes it off; the next ones move up
		tapApp(list, WidgetHost.PACKAGES[1], true);
		// After PACKAGES[1] is long-pressed away, its label is empty and PACKAGES[2] moves up to
		// read "clicks 2".
		assertEquals("", text(row(list, WidgetHost.PACKAGES[1]), R.id.textViewButtonNumber));
		assertEquals("clicks 2", text(row(list, WidgetHost.PACKAGES[2]), R.id.textViewNumberOfClicks));

		// a long press on a button empties it
		ImageView button2 = (ImageView) activity.findViewById(R.id.ImageView03);
		// ImageView03 is selected and given PACKAGES[1], then long-pressed: its drawable goes to
		// null and the app's row loses its button label again.
		button2.performClick();
		tapApp(list, WidgetHost.PACKAGES[1], false);
		button2.performLongClick();
		assertNull(button2.getDrawable());
		assertEquals("", text(row(list, WidgetHost.PACKAGES[1]), R.id.textViewButtonNumber));

		// Save finishes asynchronously: WidgetHost.await waits for isFinishing, and then the
		// result must be RESULT_OK carrying the home widget id; -1 is only the default if the
		// extra were missing.
		activity.findViewById(R.id.imageButtonSave).performClick();
		WidgetHost.await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(homeWidgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		controller.pause();
		View home = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(homeWidgetId);
		assertNotNull(((ImageView) home.findViewById(R.id.ImageView02)).getDrawable());
		// the emptied button shows the button_off placeholder
		assertEquals(0xff9e9e9e, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.ImageView03)).getDrawable())
				.getBitmap().getPixel(0, 0));

		// One widget is stored, for the home id and of type 3h, with three buttons. Button 1 keeps
		// PACKAGES[0] and PACKAGES[2] in tap order, because PACKAGES[1] was taken off, and button
		// 2 has no icons after its long press.
		List<WidgetINeedSpace> widgets = new ArrayList<WidgetINeedSpace>(QueryWidget.getInstance().fetchWidgets());
		assertEquals(1, widgets.size());
		assertEquals(homeWidgetId, widgets.get(0).getIdHomeWidget().intValue());
		assertEquals(WidgetINeedSpace.TYPE_3h, widgets.get(0).getType());
		assertEquals(3, widgets.get(0).getButtons().size());
		ButtonDao saved = widgets.get(0).getButton(1);
		assertEquals(2, saved.getIcons().size());
		assertEquals(WidgetHost.PACKAGES[0], saved.getIcon(0).getPackageName());
		assertEquals(WidgetHost.PACKAGES[2], saved.getIcon(1).getPackageName());
		assertEquals(0, widgets.get(0).getButton(2).getIcons().size());
	}

	@Test
	public void savingBeforeATypeIsChosenSavesNothing() {
		// No type is chosen before save, so save shows error_saving_widget and no row is written.
		Activity activity = startFromHomeScreen();
		activity.findViewById(R.id.imageButtonSave).performClick();
		assertEquals(activity.getString(R.string.error_saving_widget), ShadowToast.getTextOfLatestToast());
		assertTrue(QueryWidget.getInstance().fetchWidgets().isEmpty());
	}

	/** the search box filters the app list by name, ignoring case, literally */
	@Test
	public void searchFiltersTheAppList() {
		Activity activity = startFromHomeScreen();
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.LinearLayoutMain);
		((ViewGroup) main.getChildAt(0)).getChildAt(0).performClick();
		// The first type of the first grid row is chosen so that the search panel and list appear.
		idle();
		ListView list = (ListView) activity.findViewById(R.id.ListViewApplications);
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextViewSearch);
		search.setText("BETA");
		// Each search is applied by the search editor action after its setText.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "BETA" leaves only PACKAGES[1], so the match ignores case.
		assertEquals(java.util.Arrays.asList(WidgetHost.PACKAGES[1]), names(list));
		// "com.example." keeps three apps: the dot is matched as itself.
		search.setText("com.example.");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(3, names(list).size());
		// "com.example.*" keeps none, so "*" is no wildcard; read as a regular expression it would
		// have kept the same three apps.
		search.setText("com.example.*");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(names(list).isEmpty());
	}

	/** from the launcher the stored widgets page by, and a save updates the rows */
	@Test
	public void editsTheStoredWidgets() throws Exception {
		// Two rows are stored before the activity starts: a type 1 widget holding PACKAGES[0], and
		// a type 4 widget with no apps.
		WidgetHost.saveWidget(null, WidgetINeedSpace.TYPE_1, new String[] {WidgetHost.PACKAGES[0]});
		WidgetHost.saveWidget(null, WidgetINeedSpace.TYPE_4);
		// the screen is turned, and the pages come back with it
		Activity activity = Robolectric.buildActivity(ActivityConfiguration.class).setup().recreate().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPagerConfiguration);
		// One page for each stored widget.
		assertEquals(2, pager.getAdapter().getCount());
		// the pages are the pager's own, none left over in the activity from before the turn
		assertEquals(1, ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().size());
		// The first page is the type 1 widget: it has only ImageView01, and its search panel is
		// visible without a type being chosen.
		View page = pager.getChildAt(0);
		assertNotNull(page.findViewById(R.id.ImageView01));
		assertNull(page.findViewById(R.id.ImageView02));
		assertEquals(View.VISIBLE, page.findViewById(R.id.LinearLayoutSearchApps).getVisibility());

		page.findViewById(R.id.ImageView01).performClick();
		ListView list = (ListView) page.findViewById(R.id.ListViewApplications);
		// the app already on the button is listed once, marked
		assertEquals(1, java.util.Collections.frequency(names(list), WidgetHost.PACKAGES[0]));
		// The stored app reads "button 0", the index of ImageView01.
		assertEquals("button 0", text(row(list, WidgetHost.PACKAGES[0]), R.id.textViewButtonNumber));
		// PACKAGES[2] joins PACKAGES[0] on button 0 as its icon 1.
		tapApp(list, WidgetHost.PACKAGES[2], false);
		page.findViewById(R.id.imageButtonSave).performClick();
		// In this mode save ends with the widget_saved toast and leaves the activity open.
		WidgetHost.await(() -> activity.getString(R.string.widget_saved).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());

		List<WidgetINeedSpace> widgets = new ArrayList<WidgetINeedSpace>(QueryWidget.getInstance().fetchWidgets());
		assertEquals(2, widgets.size());
		// The first fetched row now has PACKAGES[2] as icon 1 of button 0, and the type 4 row
		// still has four buttons.
		assertEquals(WidgetHost.PACKAGES[2], widgets.get(0).getButton(0).getIcon(1).getPackageName());
		assertEquals(4, widgets.get(1).getButtons().size());
	}
}
