package com.yx.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {

	/**
	 * Opens the store page of the package.
	 */
	public static void rate(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName)));
	}
}
