/*
 * Starts MainActivity through Robolectric and checks the work of its base class by the log lines
 * it leaves: tag Unity holds each message sent to Unity, tag Platform each platform call and
 * handled handler message, and tag Store each consumed purchase. Posts to the platform handler are
 * checked either while still queued, with hasMessages, or by their effect after idle().
 */
package com.yx.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.yx.catapult.MainActivity;
import com.yx.uabridge.UnityHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The jobs of AbsUnityActivity, run through MainActivity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Platform.getHandler caches one static handler, so this is also the handler a restarted
	 * activity posts to.
	 */
	private Handler platform;

	@Before
	public void start() {
		// setup() creates, starts and resumes the activity, so each test begins from a resumed
		// activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		platform = Platform.getHandler(activity);
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/**
	 * Gives the line UnityPlayer logs; for example, unity("onPurchaseSuccess", 0) gives
	 * "AndroidBridge.onPurchaseSuccess(0)".
	 */
	private static String unity(String method, Object message) {
		return UnityHandler.GAME_OBJECT + "." + method + "(" + message + ")";
	}

	/**
	 * Runs what has been posted to the main looper; until then those messages stay queued, which
	 * the hasMessages checks rely on.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void lifecycleReachesUnityAndPlatform() {
		assertTrue(keepsScreenOn());
		controller.pause().stop().destroy();
		// Comparing whole lists fixes the order and rules out any other Unity message; Platform
		// gets only containsAll because it also logs its onCreate and handler messages.
		assertEquals(List.of(unity("onCreate", ""), unity("onStart", ""), unity("onResume", ""),
				unity("onPause", ""), unity("onStop", ""), unity("onDestroy", "")), log("Unity"));
		assertTrue(log("Platform").containsAll(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy")));
		assertFalse(keepsScreenOn());
	}

	@Test
	public void fullScreenAdsShowHideAndTellUnityWhenClosed() {
		// Each line reads what, arg1, arg2 and obj: startup has already posted 4, which makes the
		// small ad ready, and 0.
		assertTrue(log("Platform").containsAll(List.of("message 4 0 0 null", "message 0 0 0 null")));
		assertTrue(activity.isFullScreenSmallIsReady());
		activity.showAds();
		idle();
		assertTrue(activity.isFullScreenSmallIsShowing());
		activity.hideAds();
		idle();
		assertFalse(activity.isFullScreenSmallIsShowing());
		activity.showExitAds();
		idle();
		assertTrue(activity.isFullScreenShowing());
		// Asked again while the exit ad is showing, the activity posts no second 17.
		activity.showExitAds();
		assertFalse(platform.hasMessages(17));
		activity.hideExitAds();
		idle();
		assertFalse(activity.isFullScreenShowing());
		// Both hides closed a showing ad, so the close listener told Unity twice.
		assertEquals(2, log("Unity").stream().filter(unity("onFullScreenClosed", "")::equals).count());
	}

	@Test
	public void featureViewSendsOnlyForItsPositions() {
		// Each of these positions posts a 5; idle() then runs it, so the queue is empty again when
		// the next position, and later position 4, is checked.
		for (int position : new int[] {1, 2, 3, 11, 12}) {
			activity.showFeatureviewRect(position);
			assertTrue(platform.hasMessages(5));
			idle();
		}
		activity.showFeatureviewRect(4);
		assertFalse(platform.hasMessages(5));
		activity.showFeatureview();
		assertTrue(platform.hasMessages(5));
		activity.hideFeatureview();
		assertTrue(platform.hasMessages(6));
		activity.moreGames();
		assertTrue(platform.hasMessages(2));
	}

	@Test
	public void rateOpensStorePageAndVersionIsTheDevicesOwn() {
		activity.rate("com.example.game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.game", intent.getDataString());
		// 35 is the SDK level these tests run at.
		assertEquals(35, activity.getAndroidVersion());
	}

	@Test
	public void prefsAreStoredAsFlags() {
		assertFalse(activity.getPref("sound"));
		activity.setPref("sound", true);
		assertTrue(activity.getPref("sound"));
		activity.setPref("sound", false);
		assertFalse(activity.getPref("sound"));
	}

	@Test
	public void paidPurchaseTellsUnityAndAdFreeHoldsAfterRestart() {
		activity.purchase(0);
		idle();
		// idle() ran the billing handler's message, which started the store intent carrying sku0;
		// while it is unpaid, Unity hears nothing.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.PACKAGE_NAME + ".sku0", request.intent.getStringExtra("sku"));
		assertFalse(log("Unity").contains(unity("onPurchaseSuccess", 0)));

		// Handing the request's own intent back as the paid result returns its sku extra, which
		// the store matches to a product.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
		assertTrue(log("Unity").contains(unity("onPurchaseSuccess", 0)));
		assertTrue(log("Store").contains("consumed " + MainActivity.PACKAGE_NAME + ".sku0"));
		// sku0 does not make the game ad-free; sku3 does below.
		assertFalse(activity.getAdFree());

		// Request code 1 is not the store's 10001, so even a paid result with a valid sku reports
		// nothing.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("sku", MainActivity.PACKAGE_NAME + ".sku3"));
		assertFalse(log("Unity").contains(unity("onPurchaseSuccess", 3)));

		activity.purchase(3);
		idle();
		request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
		assertTrue(log("Unity").contains(unity("onPurchaseSuccess", 3)));
		assertTrue(activity.getAdFree());

		// Clearing the log leaves only what the restarted activity writes.
		ShadowLog.clear();
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With ad-free stored, startup posts no 4, so the small ad is never ready and showAds
		// posts no 9 to the shared handler.
		assertFalse(log("Platform").contains("message 4 0 0 null"));
		assertFalse(restarted.isFullScreenSmallIsReady());
		restarted.showAds();
		assertFalse(platform.hasMessages(9));
	}

	@Test
	public void serverTimeReachesUnityOnlyWhenFetched() {
		activity.getTime();
		assertTrue(log("Platform").contains("getServerTime"));
		assertFalse(log("Platform").contains("getTestServerTime"));
		// The pattern requires a positive number, because the platform answers 0 when there is no
		// connected network.
		assertTrue(log("Unity").stream().anyMatch(m -> m.matches(".*\\.onGetServerTime\\([1-9]\\d*\\)")));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the answer is 0, and the activity passes nothing on to Unity.
		shadowOf(cm).setActiveNetworkInfo(null);
		int sent = log("Unity").size();
		activity.getTime();
		assertEquals(sent, log("Unity").size());
	}

	@Test
	public void deviceAnswers() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(activity.isNetworkOk());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// With neither mobile nor Wi-Fi info, the network counts as down.
		assertFalse(activity.isNetworkOk());

		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("4711");
		assertTrue(activity.getUuid().startsWith("4711"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), activity.getStorageRoot());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// When external storage is not mounted, the storage root falls back to the download cache
		// directory.
		assertEquals(Environment.getDownloadCacheDirectory().toString(), activity.getStorageRoot());
	}

	@Test
	public void dailyReminderOpensTheGameAndIsCleared() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Two setups register the alarm twice, yet only one remains: Register reuses the same
		// PendingIntent, which replaces the alarm already set with it.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		// Firing the alarm broadcasts ACTION; idle() delivers it to the receiver, which posts the
		// notification.
		alarm.operation.send();
		idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The notification's tap intent is the game's launch intent, so it opens MainActivity.
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		activity.clearNotification();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
