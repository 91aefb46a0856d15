package com.yx.general;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Daily reminder. The game's receiver, declared in its manifest for ACTION, supplies the text.
 */
public abstract class AbsAlarmReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.yx.general.ALARM";

	protected abstract String getText(Context context);

	/**
	 * Sets one daily alarm, a day from now; a new call replaces the old one.
	 */
	public static void Register(Context context) {
		PendingIntent operation = PendingIntent.getBroadcast(context, 0,
				new Intent(ACTION).setPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, operation);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelper.showNotification(context, getText(context));
	}
}
