/*
 * Base Unity activity that each game subclass configures through the abstract getters and flags,
 * and that bridges the Android lifecycle, ads, billing and preferences to Unity. Each lifecycle
 * callback calls super first, sends the matching UnityHandler message, and forwards to Platform
 * when isPlatform() is true. Ads are shown by posting numbered messages to Platform's handler and
 * are gated by isAdFree, which onCreate loads from SharedPreferences and setAdFree changes after
 * qualifying purchases. Most Platform and store calls sit in try/catch blocks that log and carry
 * on, so one failing part does not stop the rest.
 */
package com.yx.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.unity3d.player.UnityPlayerActivity;
import com.yx.hardware.AndroidVersion;
import com.yx.uabridge.UnityHandler;

import java.io.File;
import java.util.Map;

/**
 * 启动Unity 基类
 */
public abstract class AbsUnityActivity extends UnityPlayerActivity {
	/*
	 * 横竖屏 广告位置常量
	 */
	public final static int LAND_BOTTOM = 1 , LAND_BOTTOM_LEFT = 2, LAND_TOP_RIGHT = 3;
	/**
	 * Position codes accepted by showFeatureviewRect; any other value sends nothing.
	 */
	public final static int PORT_BOTTOM = 11, PORT_TOP = 12;

	/**
	 * Gates the show methods but not the hide methods, so ads that are already visible can still
	 * be hidden after ad-free is turned on.
	 */
	protected boolean isAdFree;

	/**
	 * Name of the SharedPreferences file used by getPref, setPref and setAdFree; because it is a
	 * mutable static, changing it switches every instance to a different file.
	 */
	public static String PACKAGE_NAME = "com.yx.catapult";

	public abstract boolean isLandscape(); //设置屏幕横竖屏
	public abstract boolean isTestTime();
	public abstract boolean isPlatform();
	public abstract boolean isFlurry();
	public abstract boolean isTapjoy();
	public abstract String getPurchaseId(); //设置IAP Id;
	public abstract String getFlurryId();
	public abstract String getAdmobId();
	public abstract String getTapjoyAppId();
	public abstract String getTapjoySecretKey();
	public abstract String getGAId();

	/**
	 * Must return at least 13 entries, because indices 0 through 12 are read when the store field
	 * is initialised during construction, before onCreate runs.
	 */
	public abstract String[] getSkuId();

	/*
	 * 发送和处理unity message
	 */
	protected UnityHandler unityHandler = UnityHandler.getInstance();

	/*
	 * 初始化Platform，FeatureView
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Alarm
		 */
		AbsAlarmReceiver.Register(this);

		/*
		 * Clear Notification
		 */
		NotificationHelper.clearNotification(this);

		// The store is started in its own try block, so a billing failure is logged and the
		// Platform setup below still runs.
		try{
			if(isPlatform()) {

				store.onCreate(this);
			}
		}catch(Exception e){
			Log.d("purchase e", e.getMessage());
		}

		unityHandler.sendMessage(UnityHandler.Message.onCreate);

		if(isFlurry()) {
		}

		try {
			if (isPlatform()) {
				Platform.setFull_Admob_ID(getAdmobId());

				// Called before any listener is registered or any handler message is sent, since
				// those steps use the Platform that this call sets up.
				Platform.onCreate( this,isLandscape(),true);

				// Must be set before the ad messages below are sent. getAdFree reads the stored
				// flag, so ad-free holds after a restart.
				isAdFree = getAdFree();

				Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

					@Override
					public void onServerTimeRecived(long servertime) {
						// A non-positive time counts as a failed fetch and is only logged; only
						// positive times reach Unity.
						if(servertime <= 0){
							Log.e("ServerTime", "Get ServerTime failed, you should ues local time instead.");
						}else{
							Log.d("ServerTime", "Get ServerTime:" + servertime);
							unityHandler.onGetServerTime(servertime);
						}
					}
				});

				Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {

					@Override
					public void onInAppBillingStartConsume(IabHelper mHelper,
														   Purchase purchase,
														   IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
						// Consumption starts only when the helper, the purchase and the callback
						// are all present; an IllegalStateException from consumeAsync is printed
						// and swallowed, so the purchase simply stays unconsumed.
						if (mHelper != null && purchase != null
								&& mConsumeFinishedListener != null) {
							try {
								mHelper.consumeAsync(purchase,
										mConsumeFinishedListener);
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					}
				});

				if(!isAdFree) {
					Platform.getHandler(this).sendEmptyMessage(4);
					Platform.getHandler(this).sendEmptyMessage(0);
				}

			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		if(isTapjoy()) {
		}
		
		// Keeps the display awake while this activity lives; onDestroy clears the same flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	@Override
	protected void onStart() {
		super.onStart();

		unityHandler.sendMessage(UnityHandler.Message.onStart);

		
		try{
			if(isPlatform()) {
				Platform.onStart();
				// 添加插屏广告监听
				if(!isAdFree) {
					Platform
							.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

								@Override
								public void onFullSCreenClosed() {
									Log.e("Platform", "onFullSCreenClosed");

									unityHandler.sendMessage(UnityHandler.Message.onFullScreenClosed);
								}
							});
				}
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	/*
	 * generate unity messages
	 */
	@Override
	protected void onResume() {
		super.onResume();

		unityHandler.sendMessage(UnityHandler.Message.onResume);

		try{
			if(isPlatform())
				Platform.onResume();
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		unityHandler.sendMessage(UnityHandler.Message.onPause);
		try {
			if (isPlatform())
				Platform.onPause();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			if (isFlurry()) {
			}
		} catch (Exception e) {

		}

		unityHandler.sendMessage(UnityHandler.Message.onStop);
		try {
			if (isPlatform())
				Platform.onStop();
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unityHandler.sendMessage(UnityHandler.Message.onDestroy);
		try {
			if (isPlatform()) {
				Platform.onDestroy();

				// Matches onCreate, where the store is also started only when isPlatform() is
				// true.
				store.onDestroy();
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void logEvent(final String key ){
	}


	public void logEvent(final String key, final Map<String, String> map){
	}

	/*
	 * Platform API
	 * isFullScreenSmallIsReady
	 */

	public boolean isFullScreenSmallIsReady() {
		// Returns false when Platform is off, when ad-free is on, or when the call throws.
		try{
			if(isPlatform() && !isAdFree)
				return Platform.isFullScreenSmallIsReady();
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
		return false;
	}

	public boolean isFullScreenSmallIsShowing(){
		try{
			if(isPlatform())
				return Platform.isFullScreenSmallShowing();
		} catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
		return false;
	}

	public boolean isFullScreenShowing(){
		try{
			if(isPlatform())
				return Platform.isFullScreenShowing();
		} catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
		return false;
	}

	public void showExitAds() {
		try {
			// Skipped while a full-screen ad is already showing; the message carries what 17 with
			// a Boolean true payload.
			if (isPlatform() && !isFullScreenShowing() && !isAdFree) {
				Message msg = Platform.getHandler(this).obtainMessage(17, true);
				Platform.getHandler(this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public void hideExitAds() {
		try {
			if (isPlatform()) {
				// Sends exactly the same message as hideAds.
				Message msg = Platform.getHandler(this).obtainMessage(16, true);
				Platform.getHandler(this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	public void showAds() {
		try {
			// Checks the small full-screen state rather than isFullScreenShowing, as showExitAds
			// does, and posts what 9 with a Boolean false payload.
			if (isPlatform() && !isFullScreenSmallIsShowing() && !isAdFree) {
				Message msg = Platform.getHandler(this).obtainMessage(9, false);
				Platform.getHandler(this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}
	
	public void hideAds() {
		try {
			if (isPlatform()) {
				Message msg = Platform.getHandler(this).obtainMessage(16, true);
				Platform.getHandler(this).sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("Platform e", e.getMessage());
		}
	}

	/*
	 * Feature API
	 * showFeatureview
	 */
	public void showFeatureview(){
		try{
			if(isPlatform() && !isAdFree){
				final Message msg = Platform.getHandler(this).obtainMessage(5);
				Platform.getHandler(this).sendMessage(msg);
			}
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
	}

	public void showFeatureviewRect( int position ) {
		try{
			if(isPlatform() && !isAdFree){
				// Each case posts what 5 with arg1 14, arg2 12 and a pixel Rect (left, top, right,
				// bottom). For example, LAND_BOTTOM gives a 440 by 80 box from x 180 to 620 at y
				// 400 to 480; the landscape boxes stay within 800 by 480 and the portrait ones
				// within 480 by 800.
				switch ( position ) {
					case LAND_BOTTOM:
						Message.obtain(Platform.getHandler(this), 5, 14, 12, new Rect(180, 400, 620, 480)).sendToTarget();
						break;
					case LAND_BOTTOM_LEFT:
						Message.obtain(Platform.getHandler(this), 5, 14, 12, new Rect(0, 400, 500, 480)).sendToTarget();
						break;
					case LAND_TOP_RIGHT:
						Message.obtain(Platform.getHandler(this), 5, 14, 12, new Rect(350, 0, 800, 80)).sendToTarget();
						break;
					case PORT_BOTTOM:
						Message.obtain(Platform.getHandler(this), 5, 14, 12, new Rect(0, 720, 480, 800)).sendToTarget();
						break;
					case PORT_TOP:
						Message.obtain(Platform.getHandler(this), 5, 14, 12, new Rect(0, 0, 480, 80)).sendToTarget();
					default:
						break;
				}
			}
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
	}

	//隐藏精灵
	public void hideFeatureview(){
		try{
			// Not gated by isAdFree, so the view can be hidden after ad-free is turned on.
			if(isPlatform()){
				final Message msg = Platform.getHandler(this).obtainMessage(6);
				Platform.getHandler(this).sendMessage(msg);
			}
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
	}


	/*
	 *GetAndroid Version
	 */
	public int getAndroidVersion(){
		return AndroidVersion.getVersion();
	}


	/**
	 * Any exception is ignored silently, with no log.
	 */
	public void rate(String packageName){
		try{
			AppHelper.rate(this, packageName);
		}catch(Exception e){

		}
	}

	public void moreGames(){
		try{
			if(isPlatform())
				Platform.getHandler(this).sendEmptyMessage(2);
		}catch(Exception e){
			Log.d("Platform e", e.getMessage());
		}
	}

	/*
	 *SharedPreferences
	 */

	public  boolean getAdFree () {

		// True only when the stored int under "adFree" is 1.
		return getPref("adFree");

	}

	public  void setAdFree (boolean value) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME,
					Context.MODE_PRIVATE);
			sp.edit()
					.putInt("adFree", value ? 1 : 0).commit();
			isAdFree = value;
		} catch (Exception e) {

		}
	}

	public boolean getPref(final String key) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME,
					Context.MODE_PRIVATE);
			// A missing key defaults to 0, so the result is false; any stored value other than 1,
			// such as 2, also reads as false.
			int value = sp.getInt(key, 0);
			if (value == 1)
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public void setPref(final String key, boolean value) {
		try {
			SharedPreferences sp = getSharedPreferences(PACKAGE_NAME,
					Context.MODE_PRIVATE);
			sp.edit()
					.putInt(key, value ? 1 : 0).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Built during construction from getPurchaseId and 13 SKUs. The Goods at index i reports
	 * success as onPurchaseSuccess(i); for example, getSkuId()[4] leads to onPurchaseSuccess(4).
	 */
	private Store store = new Store(getPurchaseId(), new Goods(
			getSkuId()[0]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(0);
		}

	}, new Goods(getSkuId()[1]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(1);
		}
	}, new Goods(getSkuId()[2]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(2);
		}
	}, new Goods(getSkuId()[3]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(3);
		}
	}, new Goods(getSkuId()[4]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(4);
		}
	}, new Goods(getSkuId()[5]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(5);
		}
	}, new Goods(getSkuId()[6]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(6);
		}
	}, new Goods(getSkuId()[7]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(7);
		}
	}, new Goods(getSkuId()[8]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(8);
		}
	}, new Goods(getSkuId()[9]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(9);
		}
	}, new Goods(getSkuId()[10]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(10);
		}
	}, new Goods(getSkuId()[11]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(11);
		}
	}, new Goods(getSkuId()[12]) {
		@Override
		public void onPurchaseSuccess(Purchase p) {
			AbsUnityActivity.this.onPurchaseSuccess(12);
		}
	});

	/**
	 * Must stay declared after store, because field initialisers run in source order and store
	 * would still be null here otherwise.
	 */
	public Handler billHandler = store.getBillingHandler();

	public void purchase(int id) {
		try{
			// The id becomes the message's what value on the billing handler.
			if(isPlatform())
				billHandler.sendEmptyMessage(id);
		}catch(Exception e){
			Log.d("purchase e", e.getMessage());
		}
	}

	public void onPurchaseSuccess(int id) {
		try {
			getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
			if (isPlatform()) {
				// Unity is told about every successful purchase; every id except 0 and 6 also
				// makes the app ad-free for good. For example, id 3 stores adFree as 1, while id 6
				// leaves ads on.
				UnityHandler.getInstance().onPurchaseSuccess(id);

				if(id != 0 && id != 6)
					setAdFree(true);
			}
		} catch (Exception e) {
			Log.d("purchase e", e.getMessage());
		}
	}

	/* 
	 * 处理 Store
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store sees the result first; super handles it only when the store is absent or
		// reports that it did not handle the result.
		if (store == null || !store.onActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Unlike the ad methods, these calls have no try/catch, so a Platform exception reaches the
	 * caller. The time arrives later through the listener set in onCreate.
	 */
	public void getServerTime() {
		if (isPlatform())
			Platform.getServerTime();
	}

	public void getTestServerTime() {
		if (isPlatform())
			Platform.getTestServerTime();
	}

	public void getTime() {
		// isTestTime picks which Platform time source is queried.
		if (isTestTime())
			getTestServerTime();
		else
			getServerTime();
	}

	public  boolean isNetworkOk() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// && binds tighter than ||, so the result is true when either the mobile or the Wi-Fi
		// network is present and CONNECTED.
		if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
				wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;

		}
		return false;
	}

	public String getUuid() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Joins the device id and the MAC address with no separator; a null part becomes the text
		// "null" through string concatenation.
		return tm.getDeviceId() + info.getMacAddress();
	}

	public String getStorageRoot() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); //判断sd卡是否存在
		// Uses external storage only when it is mounted read-write; otherwise it falls back to the
		// download cache directory.
		if (sdCardExist) {
		    sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		} else {
			sdDir = Environment.getDownloadCacheDirectory();
		}
		return sdDir.toString();
	}

	public void clearNotification() {
		// Same call that onCreate makes, exposed so Unity can clear notifications on demand.
		NotificationHelper.clearNotification(this);
	}
}
