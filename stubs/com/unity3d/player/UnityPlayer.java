package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: what Unity would receive is written as one log line (tag "Unity").
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
