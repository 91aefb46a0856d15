/*
 * Sends game events to Unity through one shared instance; every call goes to GAME_OBJECT as a
 * method name plus one string argument.
 */
package com.yx.uabridge;

import com.unity3d.player.UnityPlayer;

/**
 * 发送 unity message：每条消息都发给同一个 Unity 游戏对象
 */
public class UnityHandler {
	/**
	 * The Unity game object that receives every message.
	 */
	public static final String GAME_OBJECT = "AndroidBridge";

	public enum Message {
		/**
		 * Each constant's name is sent unchanged as the Unity method name, so renaming one changes
		 * what Unity must define.
		 */
		onCreate, onStart, onResume, onPause, onStop, onDestroy, onFullScreenClosed
	}

	private static final UnityHandler instance = new UnityHandler();

	public static UnityHandler getInstance() {
		return instance;
	}

	public void sendMessage(Message message) {
		send(message.name(), "");
	}

	public void onGetServerTime(long servertime) {
		send("onGetServerTime", String.valueOf(servertime));
	}

	public void onPurchaseSuccess(int id) {
		send("onPurchaseSuccess", String.valueOf(id));
	}

	private void send(String method, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
	}
}
