// Stand-in for the Flurry analytics SDK: the served SDK lacks the calls used here
// (onEvent, onStartSession with a key). It sends nothing and only logs each session and event.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/**
	 * The key is ignored here, while the real SDK ties reports to it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void onEvent(String event) {
		Log.i(TAG, event);
	}

	public static void onEvent(String event, Map<String, String> parameters) {
		Log.i(TAG, event + " " + parameters);
	}
}
