/*
 * Reports the device's API level from Build.VERSION.SDK_INT, which is 35 under the tests.
 */
package com.yx.hardware;

import android.os.Build;

public class AndroidVersion {

	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
