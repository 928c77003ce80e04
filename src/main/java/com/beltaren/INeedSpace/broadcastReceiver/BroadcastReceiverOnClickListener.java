package com.beltaren.INeedSpace.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.dao.ButtonDao;
import com.beltaren.INeedSpace.dao.IconINeedSpace;
import com.beltaren.INeedSpace.db.INeedSpace.DBCreatorWidget;
import com.beltaren.INeedSpace.db.INeedSpace.QueryWidget;

import java.util.SortedSet;

/**
 * Counts repeated taps on a widget button, and the Nth tap launches the Nth package. All state is
 * static, so it is shared by every receiver instance.
 */
public class BroadcastReceiverOnClickListener extends BroadcastReceiver {
	/* MIN_TIME_TO_WAIT_FOR_ANOTHER_START_ACTIVITY contains the minimal time diference 
	* (in milliseconds) between one star activity and other */
	public static final int MIN_TIME_TO_WAIT_FOR_ANOTHER_START_ACTIVITY = 500;
	/* MAX_TIME_TO_WAIT contains the time of milliseconds that must wait from the last time
	 * pressed to launch an click action */
	public static final int MAX_TIME_TO_WAIT = 250;
	/**
	 * NO_INIT (-1) marks "no value". An initial lastTimeActivityStarted of -1 makes the guard
	 * below pass on the first tap.
	 */
	public static final int NO_INIT = -1;
	static int lastButtonId = NO_INIT;
	static volatile long lastTimePushed = NO_INIT;
	static long lastTimeActivityStarted = NO_INIT;
	static ThreadWaitForClick threadWaitForClick;
	static int numberOfClicks = NO_INIT;
	static long actualTime = NO_INIT;

	@Override
	public void onReceive(Context context, Intent intent) {

		// The next cycles avoids to the user to run two activities inadvertently
		if (lastTimeActivityStarted + MIN_TIME_TO_WAIT_FOR_ANOTHER_START_ACTIVITY <= System.currentTimeMillis()) {
			Log.d("tag", "1.- numberOfClicks " + numberOfClicks);
			if (numberOfClicks == NO_INIT)
				numberOfClicks = 0;
			numberOfClicks++;
			int widgetId = intent.getIntExtra("NU_ID_home_widget", NO_INIT);
			int buttonDBId = intent.getIntExtra("_id", NO_INIT);
			String[] iconsPackage = intent.getStringArrayExtra("TX_app_package");
			
			// When the intent carries no package list, the packages of the stored button's icons
			// are used, in the icons' sort order.
			if (iconsPackage == null){
				ButtonDao button = getButton( context, buttonDBId);
				if (button != null){
					SortedSet<IconINeedSpace> icons = button.getIcons();
					if (icons != null){
						iconsPackage = new String[icons.size()];
						int i = 0;
						for (IconINeedSpace iconINeedSpace : icons){
							iconsPackage[i] = iconINeedSpace.getPackageName();
							i++;
						}
					}
				}
			}
			
			if (iconsPackage != null){
				int iconsSize = iconsPackage.length;
				// With a single package there is nothing to choose, so it launches at once.
				if (iconsSize == 1){
					startActivity(context, iconsPackage, numberOfClicks);
				}
				else if (iconsSize > 1){
					// Once the taps on this button reach the package count, no later tap can
					// select another package, so it launches now. With 3 packages, the third tap
					// launches the third one. A tap on another button goes on to restart the count.
					if (iconsSize <= numberOfClicks && lastButtonId == buttonDBId){
						startActivity(context, iconsPackage, numberOfClicks);
					}
					else{
						// The waiting thread starts only on the first tap of a button. Later taps
						// only move lastTimePushed and keep the count.
						boolean mustRunNewThread = evaluateClick(iconsPackage, widgetId, buttonDBId );
						if (mustRunNewThread){
							threadWaitForClick = new ThreadWaitForClick(context, iconsPackage);
							threadWaitForClick.start();
						}
					}
				}
			}
		}
	}
	/**
	 * Get the {@link ButtonDao} stored with the given id (<i>buttonId</i>).
	 * 
	 * @param context is the context in which the widget is running
	 * @param buttonId is the button Id associated to actual button for which the {@link IconINeedSpace} need to be recovered
	 * @return the {@link ButtonDao}, or null when it is not found
	 */
	private ButtonDao getButton(Context context, int buttonId) {
		ButtonDao out = QueryWidget.getInstance().fetchButton(buttonId);
		if (out == null){
			// Not found: initialize the database and try again
			DBCreatorWidget.init(context);
			out = QueryWidget.getInstance().fetchButton(buttonId);
		}
		
		return out;
	}

	/**
	 * Manage how to start the activity in function of the number of clicks.
	 * @param context the actual widget context
	 * @param packageApp is the array of application packages to manage
	 * @param numberOfClicks has to be a number greater than 0
	 */
	private void startActivity(Context context, String[] packageApp, int numberOfClicks) {
		// The last push time, when there is one, is taken as the start time of this activity
		lastTimeActivityStarted = lastTimePushed == NO_INIT ? System.currentTimeMillis() : lastTimePushed;
		
		resetClickCounter();
		// The parameter shadows the static counter, which resetClickCounter has just set to
		// NO_INIT. The value is 1-based and is clamped to the array, so 5 taps on 3 packages pick
		// the last one.
		int index = numberOfClicks - 1;
		if (index < 0)
			index = 0;
		if (index >= packageApp.length)
			index = packageApp.length - 1;
		// index is negative only when the array is empty.
		if (index >= 0){
			String packageName = packageApp[index];
			if ( packageName != null){
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				if (intent != null) {
					context.startActivity(intent);
				}
				else{
					Toast.makeText(context, R.string.there_is_no_app, Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText(context, 
						context.getString(R.string.there_is_no_app_for_these_number_of_clicks) + " " + numberOfClicks, 
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reset the click event counter
	 */
	private void resetClickCounter() {
		// Deactivating stops a pending thread from launching again after this launch.
		if (threadWaitForClick != null) {
			threadWaitForClick.setActive(false);
			threadWaitForClick = null;
		}
		lastTimePushed = NO_INIT;
		lastButtonId = NO_INIT;
		numberOfClicks = NO_INIT;
	}
	/**
	 * 
	 * @param packageApp is the array of application packages to manage
	 * @param widgetId is the actual widget Id
	 * @param buttonId is the actual button Id
	 * @return TRUE when a new thread to wait for the click actions need to be run or FALSE in other cases
	 */
	private boolean evaluateClick(String[] packageApp, int widgetId, int buttonId) {
		boolean mustRunNewThread = false;
		// Each tap moves the deadline of the running thread forward.
		lastTimePushed = System.currentTimeMillis();
		// Evaluate need of clicks
		if (lastButtonId != buttonId) {
			lastButtonId = buttonId;
			// When the button is changed, the counter is deactivated for the last button 
			if (threadWaitForClick != null)
				threadWaitForClick.setActive(false);
			mustRunNewThread = true;
			// A different button restarts the count at 1 and drops the taps counted for the
			// previous button.
			numberOfClicks = 1;
		}
		Log.d("tag", "lastButtonId " + lastButtonId + ", mustRunNewThread " + mustRunNewThread + ", numberOfClicks = " + numberOfClicks);
		return mustRunNewThread;
	}

	/**
	 * Thread configured to wait for the click events and run the specific action in function of the clicks received
	 */
	public class ThreadWaitForClick extends Thread {

		volatile boolean active = true;
		Context context;
		String [] iconsPackage;
		Handler handler;

		public ThreadWaitForClick(Context context, String [] iconsPackage) {
			this.context = context;
			this.iconsPackage = iconsPackage;
			// The Handler binds to the looper of the creating thread, so the launch is posted back
			// to the receiver's thread.
			handler = new Handler();
			this.setPriority(Thread.MAX_PRIORITY);
		}

		public void run() {
			actualTime = System.currentTimeMillis();
			// Waits until MAX_TIME_TO_WAIT ms after the latest tap. Taps at t=0 and t=200 launch
			// at about t=450.
			while (lastTimePushed + MAX_TIME_TO_WAIT > actualTime && active) {
				try {
						sleep(lastTimePushed + MAX_TIME_TO_WAIT - actualTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				actualTime = System.currentTimeMillis();
			}
			if (active) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					// Reads the static counter at the time the post runs, not when the thread
					// started, unless a launch in between has deactivated this thread.
					if (active) {
						startActivity(context, iconsPackage, numberOfClicks);
					}
					}
				});
			}
		}

		public boolean isActive() {
			return active;
		}
		public void setActive(boolean active) {
			this.active = active;
		}
	}
}
