/*
 * Posts the reminder notification and removes it, always under one fixed id, so a new reminder
 * replaces the last one and clearNotification can cancel it; tapping the notification starts the
 * game's launch activity and dismisses it.
 */
package com.yx.general;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The reminder's one notification, which opens the game.
 */
public class NotificationHelper {
	private static final int ID = 1;
	private static final String CHANNEL = "reminder";

	public static void showNotification(Context context, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists makes no second channel, so this can run on
		// every call before the builder uses CHANNEL.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		nm.notify(ID, new Notification.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentText(text)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build());
	}

	public static void clearNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(ID);
	}
}
