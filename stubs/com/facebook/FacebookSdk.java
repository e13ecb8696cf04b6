// Stand-in for Facebook's SDK (FacebookSdk) and its servers: each call is logged under the tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	public static final String TAG = "Facebook";

	private FacebookSdk() {}

	public static void sdkInitialize(Context context) {
		Log.i(TAG, "sdkInitialize " + context.getPackageName());
	}

	public static void setIsDebugEnabled(boolean enabled) {
		Log.i(TAG, "setIsDebugEnabled " + enabled);
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		Log.i(TAG, "addLoggingBehavior " + behavior);
	}

	public static void setLimitEventAndDataUsage(Context context, boolean limitEventUsage) {
		Log.i(TAG, "setLimitEventAndDataUsage " + limitEventUsage);
	}
}
