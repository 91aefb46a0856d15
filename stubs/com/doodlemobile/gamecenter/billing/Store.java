package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Stand-in for the billing SDK's store. It starts a purchase as a store would, but nothing on this
 * machine answers it: it stays unpaid unless a caller hands onActivityResult a paid result.
 */
public class Store {
	static final int REQUEST_CODE = 10001;

	private final Goods[] goods;
	private Activity activity;

	public Store(String key, Goods... goods) {
		this.goods = goods;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void onDestroy() {
		activity = null;
	}

	/**
	 * A message's what is the index of the Goods to buy.
	 */
	public Handler getBillingHandler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
						.putExtra("sku", goods[msg.what].sku), REQUEST_CODE);
			}
		};
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE)
			return false;
		String sku = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("sku") : null;
		for (Goods g : goods) {
			if (g.sku.equals(sku)) {
				Purchase purchase = new Purchase(g.sku);
				g.onPurchaseSuccess(purchase);
				Platform.startConsume(new IabHelper(), purchase,
						p -> Log.d("Store", "consumed " + p.getSku()));
			}
		}
		return true;
	}
}
