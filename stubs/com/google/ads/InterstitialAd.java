/*
 * Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: no network and no
 * ad content, only what com.xx.adslibrary calls.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private AdListener adListener;

	/**
	 * Both arguments are ignored in this stub; the real SDK requests ads for the given ad unit.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	/** answers the listener with onReceiveAd, later, on the main looper */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void show() {
		if (adListener != null) {
			adListener.onPresentScreen(this);
		}
	}
}
