/*
 * Shared fixture for the widget tests. setUp has to run first in each test: it clears static state
 * that would otherwise carry over between tests in the same JVM, makes AsyncTask work run inline,
 * and registers three launchable packages with icons. saveWidget writes widgets through the app's
 * own DAO, and await waits for work that the app does on its own threads.
 */
package com.beltaren.INeedSpace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.beltaren.INeedSpace.AppWidgetProviders.GenericAppWidgetProvider;
import com.beltaren.INeedSpace.db.DBAdapter;
import com.beltaren.INeedSpace.broadcastReceiver.BroadcastReceiverOnClickListener;
import com.beltaren.INeedSpace.dao.IconINeedSpace;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The home screen's and the package manager's part in the widget tests: launchable apps, fresh
 * singletons, and waiting for the app's own threads.
 */
public class WidgetHost {

	public static final String[] PACKAGES = {"com.example.alpha", "com.example.beta", "com.example.gamma"};

	public static Application setUp() throws Exception {
		// Clears the private static dbAdapter field by reflection, so no adapter instance left by
		// an earlier test stays in it.
		Field adapter = DBAdapter.class.getDeclaredField("dbAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		QueryWidget.queryWidgetINeedMoreSpace = null;
		GenericAppWidgetProvider.init = false;
		// The four click-tracking statics go back to NO_INIT. Fields of type int get it as is, and
		// the others get it widened to long.
		for (String counter : new String[] {"lastButtonId", "lastTimePushed", "lastTimeActivityStarted", "numberOfClicks"}) {
			Field field = BroadcastReceiverOnClickListener.class.getDeclaredField(counter);
			field.setAccessible(true);
			field.set(null, field.getType() == int.class ? (Object) BroadcastReceiverOnClickListener.NO_INIT : (Object) (long) BroadcastReceiverOnClickListener.NO_INIT);
		}
		// AsyncTask work then runs on the thread that starts it, so it is finished when that call
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (int i = 0; i < PACKAGES.length; i++) {
			install(pm, PACKAGES[i]);
			// the first app has an adaptive icon, as most apps have from Android 8 on
			pm.setApplicationIcon(PACKAGES[i], i == 0
					? new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE))
					: new ColorDrawable(Color.RED + i));
		}
		return app;
	}

	/** a widget saved through the app's own DAO, each array holding one button's packages */
	public static WidgetINeedSpace saveWidget(Integer homeWidgetId, String type, String[]... buttons) {
		// Sets the widget database up with the application before the DAO writes to it.
		DBCreatorWidget.init(RuntimeEnvironment.getApplication());
		WidgetINeedSpace widget = new WidgetINeedSpace();
		widget.setButtons(type);
		// A null id leaves the home widget id unset.
		if (homeWidgetId != null) {
			widget.setIdHomeWidget(homeWidgetId);
		}
		// Array i fills button i. Icons are added in order, and ButtonDao.add numbers them from 1,
		// as DaoTest shows.
		for (int button = 0; button < buttons.length; button++) {
			for (String packageName : buttons[button]) {
				IconINeedSpace icon = new IconINeedSpace();
				icon.setPackageName(packageName);
				icon.setAppName(packageName);
				widget.getButton(button).add(icon);
			}
		}
		// After the save, callers read button ids from the returned object, for example to build
		// tap intents.
		QueryWidget.getInstance().updateDBWidget(widget);
		return widget;
	}

	public static void install(ShadowPackageManager pm, String packageName) {
		// The activity is named after the package plus ".Main" and has a MAIN/LAUNCHER filter, so
		// launcher queries for the package find it.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** runs the main looper until the condition holds, for work the app does on its own threads */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Tries up to 200 times, 20 ms apart, which is about 4 s, idling the main looper each time
		// so posted callbacks can run. The last check throws AssertionError if the condition still
		// fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
