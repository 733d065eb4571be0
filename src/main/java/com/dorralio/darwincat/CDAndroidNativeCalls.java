/*
 * Bridges Java and the app's native library. Java code reports results to native code through the
 * typed deliver* methods, each tagged with one of the integer message codes. Activity lifecycle
 * steps, GL setup, text, keys, touches, sensors and activity results are forwarded through the
 * remaining native methods. No method has a Java body. Calling any of them before the native
 * library that implements them is loaded throws UnsatisfiedLinkError.
 */
package com.dorralio.darwincat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CDAndroidNativeCalls {
	/**
	 * Message-type codes passed as the first argument of the deliver* methods. Native code
	 * receives only the integer, so a value here means whatever the native side maps it to;
	 * renumbering one changes which message native code sees.
	 */
	public static final int ANDROID_DELIVER_FACEBOOK_ACCESS_TOKEN = 1;
	public static final int ANDROID_DELIVER_FACEBOOK_EXPIRES = 2;
	public static final int ANDROID_DELIVER_FACEBOOK_SUCCESS = 3;
	public static final int ANDROID_DELIVER_FACEBOOK_CANCELED = 4;
	public static final int ANDROID_DELIVER_FACEBOOK_DIALOG_ERROR_MSG = 5;
	public static final int ANDROID_DELIVER_FACEBOOK_ERROR_MSG = 6;
	public static final int ANDROID_DELIVER_FACEBOOK_JOIN_SUCCESS = 7;
	public static final int ANDROID_DELIVER_FACEBOOK_JOIN_CANCELED = 8;
	public static final int ANDROID_DELIVER_PURCHASE_ITEM_LIST_RESPONSE = 9;
	public static final int ANDROID_DELIVER_PURCHASE_ITEM_LIST_DELIVERED = 10;
	public static final int ANDROID_DELIVER_PURCHASE_SDK_AVAILABLE = 11;
	public static final int ANDROID_DELIVER_PURCHASE_CLEAR_ENTITLEMENTS = 12;
	public static final int ANDROID_DELIVER_PURCHASE_ENTITLED_SKU = 13;
	public static final int ANDROID_DELIVER_PURCHASE_END_ENTITLEMENTS = 14;
	public static final int ANDROID_DELIVER_GAMECIRCLE_READY = 15;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_DESCRIPTION = 16;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_TITLE = 17;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_POINTS = 18;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_PROGRESS = 19;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_HIDDEN = 20;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ACHIEVEMENT_UNLOCKED = 21;
	public static final int ANDROID_DELIVER_GAMECIRCLE_FETCH_DONE = 22;
	public static final int ANDROID_DELIVER_GAMECIRCLE_ERROR = 23;
	public static final int ANDROID_DELIVER_GAMECIRCLE_PLAYER_ALIAS = 24;
	public static final int ANDROID_DELIVER_GAMECIRCLE_UPDATE_DONE = 25;
	public static final int ANDROID_DELIVER_EXIT_GAME = 26;
	public static final int ANDROID_DELIVER_PLAYHAVEN_STRING = 27;
	public static final int ANDROID_DELIVER_FACEBOOK_PERMISSION_RESULT = 28;
	public static final int ANDROID_DELIVER_FACEBOOK_PICK_FRIENDS_RESULT = 29;
	public static final int ANDROID_DELIVER_FACEBOOK_PICKED_FRIEND = 30;
	public static final int ANDROID_DELIVER_SOFT_KEYBOARD_RESULT = 31;
	public static final int ANDROID_DELIVER_MY2K_SSO_RESULT = 32;
	public static final int ANDROID_DELIVER_PURCHASE_OBJECT = 34;
	public static final int ANDROID_DELIVER_DEEP_LINK = 35;
	public static final int ANDROID_DELIVER_AMAZON_MESSAGING_DEVICE_ID = 36;
	public static final int ANDROID_DELIVER_GOOGLE_GAME_CONNECTED = 37;
	public static final int ANDROID_DELIVER_GOOGLE_GAME_DISCONNECTED = 38;
	public static final int ANDROID_DELIVER_GOOGLE_GAME_CONNECTION_FAILED = 39;
	public static final int ANDROID_DELIVER_GOOGLE_ACHIEVEMENT = 40;
	public static final int ANDROID_DELIVER_GOOGLE_LOADED_ACHIEVEMENTS = 41;
	public static final int ANDROID_DELIVER_GOOGLE_ACHIEVEMENT_UPDATED = 42;
	public static final int ANDROID_DELIVER_GOOGLE_GAME_FRIEND = 43;
	public static final int ANDROID_DELIVER_GOOGLE_GAME_FRIENDS_DONE = 44;
	public static final int ANDROID_DELIVER_GCM_REGISTERED = 45;
	public static final int ANDROID_DELIVER_GCM_UNREGISTERED = 46;
	public static final int ANDROID_DELIVER_GCM_ERROR = 47;
	public static final int ANDROID_DELIVER_GCM_RECOVERABLE_ERROR = 48;
	public static final int ANDROID_DELIVER_GCM_DELETED = 49;
	public static final int ANDROID_DELIVER_GOOGLE_SIGNED_OUT = 50;
	public static final int ANDROID_DELIVER_GOOGLE_LOGIN_CANCELED = 51;
	public static final int ANDROID_DELIVER_SONY_PSN = 52;
	public static final int ANDROID_DELIVER_XBOX_LIVE = 53;
	public static final int ANDROID_DELIVER_STEAM = 54;
	public static final int ANDROID_DELIVER_EMBEDDED_WEB_VIEW = 55;
	/**
	 * CDEmbeddedVideoView sends this code through deliverBundle with a Bundle holding "isOpen" = 0
	 * when it closes its video.
	 */
	public static final int ANDROID_DELIVER_EMBEDDED_VIDEO_VIEW = 56;

	/**
	 * Billing result codes are a separate numbering from the delivery codes above, so the 1 here
	 * and the 1 above are unrelated values.
	 */
	public static final int ANDROID_BILLING_RESPONSE_RESULT_OK = 0; // success
	public static final int ANDROID_BILLING_RESPONSE_RESULT_USER_CANCELED = 1; // User pressed back or canceled a dialog
	public static final int ANDROID_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; // Billing API version is not supported for the type requested
	public static final int ANDROID_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; // Requested product is not available for purchase
	public static final int ANDROID_BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public static final int ANDROID_BILLING_RESPONSE_RESULT_ERROR = 6; // Fatal error during the API action
	public static final int ANDROID_BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; // Failure to purchase since item is already owned
	public static final int ANDROID_BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; // Failure to consume since item is not owned

	/**
	 * One delivery method per value type, so the same message code can carry a boolean, double,
	 * long, Bundle, String or arbitrary object, depending on what that message needs.
	 */
	public static native void deliverBoolean(int messageType, boolean value);
	public static native void deliverDouble(int messageType, double value);
	public static native void deliverLong(int messageType, long value);
	public static native void deliverBundle(int messageType, Bundle bundle);
	public static native void deliverString(int messageType, String string);
	public static native void deliverObject(int messageType, Object obj);
	/**
	 * Purchase results travel with their own response code, one of the billing codes above, rather
	 * than a delivery code. The quantity is passed as a String.
	 */
	public static native void deliverPurchaseResponse(int responseCode,
			String productId, String quantity, String signature);
	/**
	 * Carries one store item's display details, all as strings, keyed by productId.
	 */
	public static native void deliverPurchaseItemDescription(String productId,
			String priceLocale, String priceString, String title,
			String description, String smallIcon);

	/**
	 * Associates a Java object with a numeric HTTP request id. deliverHTTPResults later reports
	 * that request's raw body, status code, message, headers and source URL under the same id.
	 */
	public static native void setHTTPProcessInstance(long requestId, Object process);

	public static native void deliverHTTPResults(long requestId, byte[] rawData,
			int responseCode, String responseMsg, String headers,
			String sourceURL);

	/**
	 * Reports the outcome of a consumption, tagged by a message code, with the purchase data and
	 * key strings, an object for the SKU, and whether a signature was present.
	 */
	public static native void deliverConsumptionResponse(int messageType,
			String publicKey, String purchaseData, Object sku,
			boolean hasSignature, int consumptionResponse);

	/**
	 * General lifecycle notification. Besides the message code it carries an intent object, an
	 * activity result object, request and result codes, and a width and height.
	 */
	public static native void lifeCycleEvent(int message, Object intent,
			Object activityResult, int requestCode, int resultCode, int resultWidth,
			int resultHeight);
	
	/**
	 * Passes the negotiated GL ES version and the per-channel colour, alpha and depth bit counts
	 * to native code once EGL setup has succeeded.
	 */
	public static native void initalizeEGLSuccessful(
			int glesVersion, 
			int redBits, 
			int greenBits, 
			int blueBits, 
			int alphaBits, 
			int depthBits);

	/**
	 * Sends the whole current text plus the new cursor position, not just the changed characters.
	 */
	public static native void onTextChanged(String text, int newCursorPos);

	/**
	 * Forwards every field of a key event, including the character string for multi-character
	 * events, and hands back the native side's boolean result.
	 */
	public static native boolean onKeyEvent(int action, int code, int repeatCount,
			int metaState, int deviceId,
			int scanCodeInt, int flags, int source, String characters,
			long longCode);
	
	/**
	 * The lifecycle forwards onCreate through onDestroy mirror the Activity callbacks. Only
	 * onCreate and onStart pass the activity itself, so native code gets its reference there.
	 */
	public static native void onCreate(Activity activity, Bundle savedInstanceState);

	public static native void onStart(Activity activity);

	public static native void onResume();

	public static native void onPause();

	public static native void onStop();

	public static native void onDestroy();
	
	/**
	 * The Play billing public key is supplied by native code rather than stored in Java.
	 */
	public static native String returnGooglePlayPublicKey();
	
	public static native void onSaveInstanceState(Bundle saved);
	
	/**
	 * Sensor readings arrive as the sensor type, a timestamp and three float values.
	 */
	public static native void onSensorChanged(int type, long timeStamp, float a, float b, float c);

	/**
	 * The messageType argument lets native code tell which request produced the result alongside
	 * the raw result code and intent.
	 */
	public static native void onActivityResult(Activity activity, int messageType,
			int resultCode, Intent data);

	/**
	 * One call per pointer sample. eventIndex and historyIndex pick the pointer and the historical
	 * sample within a MotionEvent, and longTime carries the event time.
	 */
	public static native boolean onTouchEvent(int type, int eventIndex,
			int historyIndex, int actionType, int pointerId, float x, float y,
			long longTime, boolean keys, int facing, int modifier);

}
