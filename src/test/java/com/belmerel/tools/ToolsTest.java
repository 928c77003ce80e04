/*
 * Robolectric tests of small tools: a period timer, looping sound with an on-off switch, alarms
 * keyed by action, and typed shared preferences. Each test runs on the test application and
 * checks, through Robolectric shadows, what the tool did to the platform service.
 */
package com.belmerel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.belmerel.tools.notifications.AlarmNotification;
import com.belmerel.tools.preferences.Preferences;
import com.belmerel.tools.sound.Sound;
import com.belmerel.tools.time.Temporizador;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void temporizadorIsTrueAtMostOncePerPeriod() throws Exception {
		// With a 500 ms period, the check is false before the period passes and true once after
		// the 550 ms sleep. It is then false again until the next period or until forced.
		Temporizador temporizador = new Temporizador(500);
		assertFalse(temporizador.comprueba());
		Thread.sleep(550);
		assertTrue(temporizador.comprueba());
		assertFalse(temporizador.comprueba());
		temporizador.hazQueDevuelvaTrueLaProximaComprobacion();
		assertTrue(temporizador.comprueba());
	}

	@Test
	public void soundPlaysUntilSwitchedOff() {
		Uri uri = Uri.parse("file:///sdcard/beep.ogg");
		// The shadow player plays only data sources it knows, so a 1000 ms clip is registered for
		// the uri first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = Sound.play(app, uri, true);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Switching sound off returns false and releases the looping player, leaving it in END.
		// While off, play returns null. Passing null afterwards returns true.
		assertFalse(Sound.setSoundOnOff(false));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(Sound.play(app, uri, false));
		assertTrue(Sound.setSoundOnOff(null));
	}

	@Test
	public void alarmIsSetOnceForAnActionAndDeleted() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		AlarmNotification.getInstance().registerAlarm(app, "com.example.WAKE_UP", 60000);
		// Registering the same action twice still leaves a single alarm.
		AlarmNotification.getInstance().registerAlarm(app, "com.example.WAKE_UP", 60000);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// An RTC alarm is set at least a minute after the time taken before registering.
		assertTrue(alarm.getTriggerAtMs() >= now + 60000);
		assertEquals("com.example.WAKE_UP", shadowOf(alarm.operation).getSavedIntent().getAction());
		AlarmNotification.getInstance().deleteAlarm(app, "com.example.WAKE_UP");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void preferencesKeepEachType() {
		Preferences.setPreferenceString(app, "prefs", "s", "text");
		Preferences.setPreferenceLong(app, "prefs", "l", 5L);
		Preferences.setPreferenceInt(app, "prefs", "i", 7);
		Preferences.setPreferenceBoolean(app, "prefs", "b", true);
		assertEquals("text", Preferences.getPreferenceString(app, "prefs", "s"));
		assertEquals(5L, Preferences.getPreferenceLong(app, "prefs", "l"));
		assertEquals(7, Preferences.getPreferenceInt(app, "prefs", "i"));
		assertTrue(Preferences.getPreferenceBoolean(app, "prefs", "b"));
		// Four keys of four types sit in the one file.
		assertEquals(4, Preferences.getAllPreferences(app, "prefs").size());
		Preferences.deletePreference(app, "prefs", "i");
		// A deleted int reads back as DEFAULT_VALUE_INT, and a string from another file that never
		// had it reads as null.
		assertEquals(Preferences.DEFAULT_VALUE_INT, Preferences.getPreferenceInt(app, "prefs", "i"));
		assertNull(Preferences.getPreferenceString(app, "other", "s"));
	}
}
