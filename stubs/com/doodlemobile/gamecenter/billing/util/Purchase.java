package com.doodlemobile.gamecenter.billing.util;

/**
 * Stand-in for the billing SDK's purchase: the product's sku.
 */
public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
