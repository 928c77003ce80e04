/*
 * Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: no network and no
 * ad content, only what com.xx.adslibrary calls.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A solid box of the banner's size with the word "Ad" on it.
 */
public class AdView extends TextView implements Ad {

	private AdListener adListener;
	private boolean destroyed;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setBackgroundColor(Color.rgb(0x30, 0x4F, 0xFE));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/** answers the listener with onReceiveAd, later, on the main looper */
	public void loadAd(AdRequest adRequest) {
		// This stub always answers onReceiveAd unless destroy() came first; the real SDK fetches
		// an ad over the network and may answer onFailedToReceiveAd.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null) {
					adListener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void destroy() {
		destroyed = true;
		adListener = null;
	}
}
