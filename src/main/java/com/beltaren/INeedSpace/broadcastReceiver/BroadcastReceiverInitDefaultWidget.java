/*
 * Receives any broadcast, ignores the intent's contents, and asks Utils.setWidgetListener to
 * register the widget click action, discarding its boolean result.
 */
package com.beltaren.INeedSpace.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltaren.INeedSpace.AppWidgetProviders.GenericAppWidgetProvider;
import com.beltaren.INeedSpace.util.Utils;

public class BroadcastReceiverInitDefaultWidget extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.setWidgetListener(context, GenericAppWidgetProvider.ACTION_ON_CLICK_BUTTON);
	}

}
