package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Stand-in for the ad and server-time SDK. It shows no ads: it keeps what it is given, logs each
 * call and message (tag "Platform"), and answers from that state. Its own message rules: 4 makes
 * the small full-screen ad ready, 9 shows it when ready, 17 shows the full-screen (exit) ad, 16
 * hides whichever shows and tells the close listener; 0, 2, 5 and 6 are only logged.
 */
public class Platform {
	private static final String TAG = "Platform";

	private static Activity activity;
	private static Handler handler;
	private static boolean smallReady, smallShowing, fullShowing;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.InAppBillingStartConsumeListener consumeListener;
	private static Resources.FullScreenCloseListener closeListener;

	public static void setFull_Admob_ID(String id) {
		Log.d(TAG, "setFull_Admob_ID " + id);
	}

	public static void onCreate(Activity activity, boolean landscape, boolean feature) {
		Platform.activity = activity;
		smallReady = smallShowing = fullShowing = false;
		closeListener = null;
		Log.d(TAG, "onCreate landscape=" + landscape + " feature=" + feature);
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public static Handler getHandler(Activity activity) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "message " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
					if (msg.what == 4) {
						smallReady = true;
					} else if (msg.what == 9) {
						smallShowing = smallReady;
					} else if (msg.what == 17) {
						fullShowing = true;
					} else if (msg.what == 16 && (smallShowing || fullShowing)) {
						smallShowing = fullShowing = false;
						if (closeListener != null)
							closeListener.onFullSCreenClosed();
					}
				}
			};
		}
		return handler;
	}

	public static boolean isFullScreenSmallIsReady() {
		return smallReady;
	}

	public static boolean isFullScreenSmallShowing() {
		return smallShowing;
	}

	public static boolean isFullScreenShowing() {
		return fullShowing;
	}

	public static void getServerTime() {
		Log.d(TAG, "getServerTime");
		answerServerTime();
	}

	public static void getTestServerTime() {
		Log.d(TAG, "getTestServerTime");
		answerServerTime();
	}

	/**
	 * This machine's clock when the activity has a connected network; 0 (a failed fetch) when not.
	 */
	private static void answerServerTime() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		long time = network != null && network.isConnected() ? System.currentTimeMillis() : 0;
		if (serverTimeListener != null)
			serverTimeListener.onServerTimeRecived(time);
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
		consumeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Called by the store once a purchase is paid.
	 */
	public static void startConsume(IabHelper helper, Purchase purchase,
			IabHelper.OnConsumeFinishedListener listener) {
		if (consumeListener != null)
			consumeListener.onInAppBillingStartConsume(helper, purchase, listener);
	}
}
