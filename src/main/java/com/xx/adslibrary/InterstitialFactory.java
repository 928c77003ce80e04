/*
 * Creates interstitial ads that start loading at once and show themselves as soon as they arrive.
 * Pending interstitials are kept in their own static list, separate from the banner list. The
 * listener removes an interstitial from the list when it is dismissed or fails, and clears the
 * whole list when the user leaves the app.
 */
package com.xx.adslibrary;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class InterstitialFactory extends BannerFactory {
	
	/** Interstitials **/
	public static List<InterstitialAd> ads;
	
	public static InterstitialAd getInteristialAd(Activity activity, String mediationId) {
		InterstitialAd interstitialAd = new InterstitialAd(activity, mediationId);  
		AdRequest adRequest = new AdRequest();
		interstitialAd.loadAd(adRequest);  
		// An InterstitialAd argument selects this class's insertAdd overload, so the ad goes into
		// the interstitial list.
		insertAdd(interstitialAd);
		// Every interstitial gets the self-showing listener, so callers never need to call show()
		// themselves.
		setAdListener(new InterstitialFactory.AdListenerInterstitialAdMob(), interstitialAd);
		return interstitialAd;
	}
	
	public static void setAdListener(AdListener adListener, InterstitialAd interstitialAd){
		interstitialAd.setAdListener(adListener);
	}
	
	protected static void insertAdd(InterstitialAd interstitialAd) {
		if(ads == null)
			ads = new ArrayList<InterstitialAd>();
		
		ads.add(interstitialAd);
	}

	private static class AdListenerInterstitialAdMob implements AdListener{

		/**
		 * Evento: se recibe la publicidad y se muestra el interstitial
		 */
		@Override
		public void onReceiveAd(Ad ad) {
			((InterstitialAd)ad).show();	
		}
		
		/**
		 * A closed or failed interstitial is done, so it is no longer tracked.
		 */
		@Override
		public void onDismissScreen(Ad ad) {
			if(InterstitialFactory.ads != null)
				InterstitialFactory.ads.remove(ad);
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			if(InterstitialFactory.ads != null)
				InterstitialFactory.ads.remove(ad);
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			if(InterstitialFactory.ads != null)
				InterstitialFactory.ads.clear();
		}

		@Override
		public void onPresentScreen(Ad ad) {
		}
	}
}
