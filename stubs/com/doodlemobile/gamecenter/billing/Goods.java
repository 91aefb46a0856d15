package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Stand-in for the billing SDK's product: a sku, and what to do once it is paid.
 */
public abstract class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess(Purchase p);
}
