/*
 * Callbacks Platform invokes: server time, purchase consumption, ad closed.
 */
package com.doodlemobile.gamecenter.fullscreen;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Stand-in for the ad SDK's listener types.
 */
public class Resources {

	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface InAppBillingStartConsumeListener {
		void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase,
				IabHelper.OnConsumeFinishedListener mConsumeFinishedListener);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
