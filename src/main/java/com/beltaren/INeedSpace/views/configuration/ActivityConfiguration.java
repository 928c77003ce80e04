/*
 * Chooses the first screen by how the activity was started. An intent carrying an app widget id
 * opens one configuration for that widget, and any other start opens a pager over every stored
 * widget. On each pause the home widgets are redrawn, so edits show without waiting for a widget
 * update.
 */
package com.beltaren.INeedSpace.views.configuration;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beltaren.INeedSpace.AppWidgetProviders.GenericAppWidgetProvider;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;
import com.beltaren.INeedSpace.util.Utils;

/**
 * Start of the app: the home screen's configure request creates a widget, the launcher edits the
 * stored ones.
 */
public class ActivityConfiguration extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBCreatorWidget.init(this);
		Fragment fragment;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			fragment = new FragmentConfiguration();
			Bundle arguments = new Bundle();
			// The id travels under NU_ID_home_widget, the same key Utils puts on tap intents.
			arguments.putInt("NU_ID_home_widget", extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
			fragment.setArguments(arguments);
		} else {
			FragmentPagerConfiguration fragmentPager = new FragmentPagerConfiguration();
			fragmentPager.setWidgets(QueryWidget.getInstance().fetchWidgets());
			fragment = fragmentPager;
		}
		// Replacing into android.R.id.content uses the activity's own content area, so no layout
		// is set.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.setWidgetListener(this, GenericAppWidgetProvider.ACTION_ON_CLICK_BUTTON);
	}
}
