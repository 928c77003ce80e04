/*
 * Builds home-screen widget views and pushes them through AppWidgetManager. setWidgetListener
 * reads every stored widget from the database and takes its type's layout. It gives each button an
 * image and a tap broadcast that carries the home widget and button ids. initDefault gives the
 * listed ids one shared default view. toBitmap turns button drawables into bitmaps for
 * setImageViewBitmap.
 */
package com.beltaren.INeedSpace.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.broadcastReceiver.BroadcastReceiverInitDefaultWidget;
import com.beltaren.INeedSpace.broadcastReceiver.BroadcastReceiverOnClickListener;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;

/**
 * Draws the home widgets and wires their buttons.
 */
public class Utils {

	/**
	 * FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
	 * code, and FLAG_IMMUTABLE keeps the receiver of the intent from altering them.
	 */
	private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	/**
	 * Draws every stored widget that has a home widget id in its type's layout, with the first icon
	 * of each button (button_off where it holds no app), and sends <i>action</i> to
	 * {@link BroadcastReceiverOnClickListener} on a tap.
	 * 
	 * @return true when at least one widget was set
	 */
	public static boolean setWidgetListener(Context context, String action) {
		DBCreatorWidget.init(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		boolean set = false;
		for (WidgetINeedSpace widget : QueryWidget.getInstance().fetchWidgets()) {
			Integer homeWidgetId = widget.getIdHomeWidget();
			Integer layout = WidgetINeedSpace.getWidgetResource(widget.getType());
			// Widgets not yet placed on the home screen, or of a type with no layout, are skipped
			// and do not count toward the result.
			if (homeWidgetId == null || layout == null) {
				continue;
			}
			RemoteViews views = new RemoteViews(context.getPackageName(), layout);
			for (ButtonDao button : widget.getButtons()) {
				int number = button.getNumber();
				int imageView = WidgetINeedSpace.getButtonResource(number);
				Drawable drawable = widget.getDrawable(number, context);
				if (drawable != null) {
					views.setImageViewBitmap(imageView, toBitmap(drawable));
				} else {
					views.setImageViewResource(imageView, R.drawable.button_off);
				}
				Intent intent = new Intent(action);
				intent.setClass(context, BroadcastReceiverOnClickListener.class);
				intent.putExtra("NU_ID_home_widget", homeWidgetId.intValue());
				intent.putExtra("_id", button.getId().intValue());
				// The button row id is the request code, so each button keeps its own
				// PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would make every button
				// carry the last button's extras.
				views.setOnClickPendingIntent(imageView, PendingIntent.getBroadcast(context, button.getId(), intent, FLAGS));
			}
			appWidgetManager.updateAppWidget(homeWidgetId, views);
			set = true;
		}
		return set;
	}

	/**
	 * Each given widget gets the default view, the app's name on button_off, whose tap sends
	 * <i>action</i> to {@link BroadcastReceiverInitDefaultWidget}.
	 */
	public static void initDefault(Context context, int[] appWidgetIds, String action) {
		if (appWidgetIds == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.setClass(context, BroadcastReceiverInitDefaultWidget.class);
		// One PendingIntent with request code 0 serves every id, since the intent carries no
		// per-widget extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, FLAGS);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_default);
			views.setOnClickPendingIntent(R.id.widget_default, pendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, and a bitmap needs at least 1 by 1 pixels,
		// so each side is clamped to 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
