/*
 * Fixes the settings AbsUnityActivity reads: landscape, platform on, Flurry and Tapjoy off, and
 * the id strings; getSkuId lists the products that can be bought.
 */
package com.yx.catapult;

import com.yx.general.AbsUnityActivity;

/**
 * The game's activity: its settings for AbsUnityActivity.
 */
public class MainActivity extends AbsUnityActivity {

	@Override
	public boolean isLandscape() {
		return true;
	}

	@Override
	public boolean isTestTime() {
		// False makes getTime ask the platform for getServerTime rather than getTestServerTime, as
		// MainActivityTest checks.
		return false;
	}

	@Override
	public boolean isPlatform() {
		return true;
	}

	@Override
	public boolean isFlurry() {
		return false;
	}

	@Override
	public boolean isTapjoy() {
		return false;
	}

	/**
	 * No key is given here.
	 */
	@Override
	public String getPurchaseId() {
		return "";
	}

	@Override
	public String getFlurryId() {
		return "";
	}

	@Override
	public String getAdmobId() {
		return "";
	}

	@Override
	public String getTapjoyAppId() {
		return "";
	}

	@Override
	public String getTapjoySecretKey() {
		return "";
	}

	@Override
	public String getGAId() {
		return "";
	}

	/**
	 * Runs during construction: uses no fields.
	 */
	@Override
	public String[] getSkuId() {
		// Thirteen ids, PACKAGE_NAME + ".sku0" to ".sku12"; purchase(n) requests the id at index
		// n, so purchase(3) asks for ".sku3".
		String[] ids = new String[13];
		for (int i = 0; i < ids.length; i++)
			ids[i] = PACKAGE_NAME + ".sku" + i;
		return ids;
	}
}
