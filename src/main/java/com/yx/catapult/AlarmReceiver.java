/*
 * Supplies the daily reminder's notification text for AbsAlarmReceiver to show.
 */
package com.yx.catapult;

import android.content.Context;

import com.yx.general.AbsAlarmReceiver;

public class AlarmReceiver extends AbsAlarmReceiver {

	@Override
	protected String getText(Context context) {
		return "Come back and play!";
	}
}
