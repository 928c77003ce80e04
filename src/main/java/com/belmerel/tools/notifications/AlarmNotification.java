/*
 * Schedules and cancels alarms that send a broadcast Intent carrying a given action string. Each
 * alarm is identified by its action alone: getPendingIntent builds a broadcast PendingIntent with
 * the same request code and flags for every action, so the action decides which alarm is meant.
 * deleteAlarm cancels by that PendingIntent, and registerAlarm goes through initAlarm, which
 * cancels first.
 */
package com.belmerel.tools.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmNotification {

	private static AlarmNotification updateAlarm;
	
	public static AlarmNotification getInstance(){
		if(updateAlarm==null)
		{
			updateAlarm = new AlarmNotification();
		}
		return AlarmNotification.updateAlarm;
	}
	
	public void registerAlarm(Context context, String action, long time){
		initAlarm(context, action,  time);
	}
	
	/**
	 * Borra la alarma de la accion cancelando su PendingIntent
	 */
	public void deleteAlarm(Context context, String action){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context, action));
	}

	private void initAlarm(Context context, String action, long difference){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels any alarm pending for this action first, so at most one is left per action. Here
		// difference is an offset from now, e.g. 60000 fires about a minute later.
		deleteAlarm(context, action);
		am.set(AlarmManager.RTC, System.currentTimeMillis()+difference, getPendingIntent(context, action));
	}

	protected void initAlarmInterval(Context context, String action, long difference, AlarmManager am, long interval) {
		// Repeating variant that does not cancel first. The system may shift each firing to batch
		// alarms, and RTC alarms do not wake a sleeping device.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + difference, interval, getPendingIntent(context, action));
	}

	protected PendingIntent getPendingIntent(Context context, String action) {
		Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
}
