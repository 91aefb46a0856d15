package com.doodlemobile.gamecenter.billing.util;

import android.util.Log;

/**
 * Stand-in for the billing SDK's helper: consuming a purchase logs it and tells the listener.
 */
public class IabHelper {

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Log.d("IabHelper", "consume " + purchase.getSku());
		listener.onConsumeFinished(purchase);
	}
}
