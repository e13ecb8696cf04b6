// Stand-in for Facebook's SDK (AppEventsLogger) and its servers: each call is logged under the tag
// "Facebook", parameters as {key="string", key=number}.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.StringJoiner;
import java.util.TreeSet;

public class AppEventsLogger {
	private AppEventsLogger() {}

	private static void log(String message) {
		Log.i(FacebookSdk.TAG, message);
	}

	private static String format(Bundle parameters) {
		StringJoiner out = new StringJoiner(", ", "{", "}");
		for (String key : new TreeSet<>(parameters.keySet())) {
			Object value = parameters.get(key);
			out.add(key + "=" + (value instanceof String ? "\"" + value + "\"" : value));
		}
		return out.toString();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		log("activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		log("deactivateApp " + context.getPackageName());
	}

	public static void setUserID(String userID) {
		log("setUserID " + userID);
	}

	public static void clearUserID() {
		log("clearUserID");
	}

	public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
		log("updateUserProperties " + format(properties));
		// The callback runs at once on the calling thread with an empty response, whereas the real
		// SDK calls it only after its Graph request completes.
		callback.onCompleted(new GraphResponse());
	}

	public void logEvent(String eventName) {
		log("logEvent " + eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		log("logEvent " + eventName + " " + format(parameters));
	}

	public void logEvent(String eventName, double valueToSum) {
		log("logEvent " + eventName + " " + valueToSum);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		log("logEvent " + eventName + " " + valueToSum + " " + format(parameters));
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		log("logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
