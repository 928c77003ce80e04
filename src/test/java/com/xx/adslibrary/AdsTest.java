/*
 * Checks BannerFactory and InterstitialFactory from com.xx.adslibrary against the com.google.ads
 * classes in this build, whose loadAd answers onReceiveAd through the main looper, so each test
 * idles the looper before reading events. Heard records listener calls as words in call order.
 * Recorded sits between an InterstitialAd and the listener the factory set on it, logging each
 * call and passing it on. The factories keep their ads in static lists, which the tests read
 * directly.
 */
package com.xx.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.xx.adslibrary.utils.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets a freshly resumed activity.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static class Heard implements AdListener {
		final List<String> events = new ArrayList<String>();

		public void onReceiveAd(Ad ad) { events.add("receive"); }
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) { events.add("fail"); }
		public void onPresentScreen(Ad ad) { events.add("present"); }
		public void onDismissScreen(Ad ad) { events.add("dismiss"); }
		public void onLeaveApplication(Ad ad) { events.add("leave"); }
	}

	@Test
	public void bannerIsAddedAndLoaded() {
		FrameLayout frame = new FrameLayout(activity);
		AdView banner = BannerFactory.getAdView(activity, AdSize.BANNER, "banner-id", frame);
		Heard heard = new Heard();
		BannerFactory.setAdListener(heard, banner);
		BannerFactory.startAnimationOut(banner);
		// getAdView has put the banner into the given frame and into BannerFactory.ads.
		assertSame(banner, frame.getChildAt(0));
		assertTrue(BannerFactory.ads.contains(banner));
		// Idling delivers the posted onReceiveAd; exactly one event is heard.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[receive]", heard.events.toString());
		// destroyAllAds empties the static list as well.
		BannerFactory.destroyAllAds();
		assertTrue(BannerFactory.ads.isEmpty());
	}

	/** the factory's own listener, with what it hears recorded on the way */
	static class Recorded extends Heard {
		/**
		 * Listener the factory set, read by reflection from InterstitialAd's private adListener
		 * field before it is replaced.
		 */
		final AdListener factory;

		Recorded(InterstitialAd ad) throws Exception {
			Field field = InterstitialAd.class.getDeclaredField("adListener");
			field.setAccessible(true);
			factory = (AdListener) field.get(ad);
			// From here InterstitialAd calls this recorder, which logs each event and passes it on
			// to the factory's listener.
			ad.setAdListener(this);
		}

		public void onReceiveAd(Ad ad) { super.onReceiveAd(ad); factory.onReceiveAd(ad); }
		public void onPresentScreen(Ad ad) { super.onPresentScreen(ad); factory.onPresentScreen(ad); }
		public void onDismissScreen(Ad ad) { super.onDismissScreen(ad); factory.onDismissScreen(ad); }
		public void onLeaveApplication(Ad ad) { super.onLeaveApplication(ad); factory.onLeaveApplication(ad); }
	}

	/** one interstitial at most per timeToWait, shown once it has loaded */
	@Test
	public void interstitialIsShownAtMostOncePerWait() throws Exception {
		// A timeToWait of 1000 ms; one ad is created and kept.
		AdsManager.initInterstitial(activity, "interstitial-id", 1000);
		assertEquals(1, InterstitialFactory.ads.size());
		Recorded heard = new Recorded(InterstitialFactory.ads.get(0));
		// Idling delivers onReceiveAd, the factory's listener then calls show, and show reports
		// onPresentScreen back through the recorder, giving "present".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[receive, present]", heard.events.toString());

		// A second call within the 1000 ms adds no ad.
		AdsManager.initInterstitial(activity, "interstitial-id", 1000);
		assertEquals(1, InterstitialFactory.ads.size());
		// After a 1050 ms sleep, past the 1000 ms wait, the next call adds a second ad.
		Thread.sleep(1050);
		AdsManager.initInterstitial(activity, "interstitial-id", 1000);
		assertEquals(2, InterstitialFactory.ads.size());
		// the user closes the first one, which is then no longer kept
		InterstitialAd first = InterstitialFactory.ads.get(0);
		// The recorder is called by hand, as the SDK would on close, and passes the call on; the
		// factory then drops that ad.
		heard.onDismissScreen(first);
		assertEquals(1, InterstitialFactory.ads.size());
		assertTrue(!InterstitialFactory.ads.contains(first));
		// The remaining ad never got a recorder, but the first ad's factory listener removes
		// whichever ad it is handed, so the list ends empty.
		heard.onLeaveApplication(InterstitialFactory.ads.get(0));
		assertTrue(InterstitialFactory.ads.isEmpty());
	}
}
