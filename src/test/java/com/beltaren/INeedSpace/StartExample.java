/*
 * Draws the configuration screen, as it looks when a widget is added, into target/start.png. It
 * resets state and installs the fake apps, creates a home widget so there is an id, starts
 * ActivityConfiguration with a configure intent carrying that id, and lets the main looper run for
 * a second before drawing the decor view into a bitmap. Native graphics mode and the fixed screen
 * qualifiers give real pixels at a set size.
 */
package com.beltaren.INeedSpace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beltaren.INeedSpace.AppWidgetProviders.GenericAppWidgetProvider;
import com.beltaren.INeedSpace.views.configuration.ActivityConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the home screen does when a widget is added, in Robolectric as its host, and
 * writes a picture of the screen. Not part of the test run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetHost.setUp());
		int homeWidgetId = shadowOf(appWidgetManager).createWidget(GenericAppWidgetProvider.class, R.layout.widget_type_1);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, homeWidgetId);
		Activity activity = Robolectric.buildActivity(ActivityConfiguration.class, configure).setup().get();
		// idleFor moves the paused looper's clock ahead by one second, so delayed tasks that come
		// due in that second run too, not only those already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has a width or height of zero, which happens when
		// it was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		FileOutputStream output = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		output.close();
		System.out.println("Screen written to " + png);
	}
}
