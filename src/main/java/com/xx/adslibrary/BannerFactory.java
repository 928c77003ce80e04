/*
 * Creates banner ads, adds each to a caller's layout, starts loading it with a fresh request and
 * keeps every banner made by getAdView in one shared static list so they can be destroyed together
 * later. The list is created on the first insert and emptied by destroyAllAds. A separate helper
 * animates any view into place.
 */
package com.xx.adslibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BannerFactory {
	
	/** Banners **/
	public static List<AdView> ads;
	
	public static AdView getAdView(Activity activity, AdSize size, String mediationId, ViewGroup viewGroup) {
		AdView adView = new AdView(activity, size, mediationId);  
		viewGroup.addView(adView);
		AdRequest adRequest = createAdRequest();
		adView.loadAd(adRequest); 
		insertAdd(adView);  
		return adView;
	}
	
	public static void setAdListener(AdListener adListener, AdView adView){
		adView.setAdListener(adListener);
	}
	
	protected static void insertAdd(AdView adView) {
		// The list stays null until the first banner is inserted, which is why the other methods
		// check for null before using it.
		if(ads == null)
			ads = new ArrayList<AdView>();
		ads.add(adView);
	}

	public static void pauseAllAds(){
		if(ads != null){
			for(AdView adView : ads) 
				adView.destroy();
		}
	}
	
	/** factory request **/
	public static AdRequest createAdRequest(){
		AdRequest adRequest = new AdRequest();
		return adRequest;
	}
	
	/**
	 * Destruye todos los anuncios creados
	 */
	public static void destroyAllAds() {
		if(ads != null){
			for(AdView adView : ads){
				if(adView instanceof AdView)
					adView.destroy();	
			}
			// Clearing after destroying means a later call will not destroy the same views again,
			// and new banners start a fresh set.
			ads.clear();
		}
	}

	public static void startAnimationOut(View viewAd) {
		// Passing true makes both child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true); 
		// Only Y moves: the view starts one of its own heights below its final position and slides
		// up to it over 500 ms.
		Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
		set.addAnimation(animation); 

		animation.setDuration(500);		
        
		Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
		 
        set.addAnimation(animation2); 
        // The fade from transparent to opaque starts 100 ms after the slide, so it ends at 600 ms,
        // while the slide ends at 500 ms.
        animation2.setStartOffset(100);
        animation2.setDuration(500); 
        viewAd.startAnimation(set);  
	}
	
}
