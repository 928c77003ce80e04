/*
 * Limits how often interstitials appear. The first call always requests one. Later calls request
 * one only when more than timeToWait milliseconds have passed since the last request. One static
 * timestamp is shared by all callers.
 */
package com.xx.adslibrary.utils;

import android.app.Activity;

import com.xx.adslibrary.InterstitialFactory;

public class AdsManager {

	private static long lastTimeShowed = 0;
	
	/**
	 * 
	 * @param activity
	 * @param MEDIATION_ID
	 * @param timeToWait Milliseconds to wait between interstitials
	 */
	public static void initInterstitial(Activity activity, String MEDIATION_ID, long timeToWait){
		boolean showInterstitial = false;
		long actualTime = System.currentTimeMillis();
		//Primera ejecución
		if(lastTimeShowed == 0) {
			lastTimeShowed = actualTime;
			showInterstitial = true;
		} else {//Siguientes ejecuciones
			// The comparison is strict. With timeToWait 60000 and a last request at 1000, a call
			// at 61000 is skipped and a call at 61001 shows an interstitial.
			if((lastTimeShowed + timeToWait) < actualTime)
				showInterstitial = true;
		}
		
		if(showInterstitial)
		{
			lastTimeShowed = actualTime;
			InterstitialFactory.getInteristialAd(activity, MEDIATION_ID);
		}
	}
}
