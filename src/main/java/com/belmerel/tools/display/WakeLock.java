/*
 * Static on/off switch for a full wake lock: true fetches the power service and acquires a new
 * lock, and false releases the last lock created. The lock lives in shared static state, so each
 * true call should be paired with one false call.
 */
package com.belmerel.tools.display;

import android.content.Context;
import android.os.PowerManager;

public class WakeLock {

	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	private static String tag = "WakeLockService";
	
	public static void wakeLock(Context context, boolean wakeLockBool){
		
		if (wakeLockBool) {  

			powerManager = (PowerManager) context.
					getSystemService(Context.POWER_SERVICE);

			wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, tag); 
			wakeLock.acquire();

		} else {
			if(wakeLock!=null)
				wakeLock.release();
		}
	}
}
