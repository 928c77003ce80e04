/*
 * Hands widget lifecycle callbacks from the system to shared helpers. On an update it registers
 * the click action through Utils.setWidgetListener, or passes the ids and the init action to
 * Utils.initDefault when that call returns false. The static init flag records a successful
 * registration for the whole process, so later updates skip it. On deletion it removes the
 * widgets' database records.
 */
package com.beltaren.INeedSpace.AppWidgetProviders;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;
import com.beltaren.INeedSpace.util.Utils;

public class GenericAppWidgetProvider extends AppWidgetProvider {

	/**
	 * Action sent when a widget button is clicked.
	 */
	public static final String ACTION_ON_CLICK_BUTTON = "com.beltaren.INeedSpace.on_click_button";
	public static final String ACTION_INIT_SPECIFIC_ACTIONS = "com.beltaren.ineedspace.specificactions";
	/**
	 * Static, so it stays set across provider instances until the process ends.
	 */
	public static boolean init = false;

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	public void onEnabled(Context context) {
		super.onEnabled(context);
		
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int size = 0 ;
		if (appWidgetIds != null){
			size = appWidgetIds.length;
		}
		
		// Register the click listener; when that fails, set up the default widgets instead.
		if (!init  ||(appWidgetIds != null && appWidgetIds.length > 1) ){
			if (!Utils.setWidgetListener(context, ACTION_ON_CLICK_BUTTON)){
				Utils.initDefault(context, appWidgetIds, ACTION_INIT_SPECIFIC_ACTIONS);
			}
			else{
				// After this, single-widget updates skip registration, but an update carrying two
				// or more ids still repeats it.
				init = true;
			}
		}
	}

	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Runs after the superclass call and gets the same ids the system reported as deleted.
		QueryWidget.getInstance().deleteDBWidget(context, appWidgetIds);
	}

	public void onDisabled(Context context) {
		super.onDisabled(context);
		
	}

}
