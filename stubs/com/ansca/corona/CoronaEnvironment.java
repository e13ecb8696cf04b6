// Stand-in for the Corona engine's CoronaEnvironment: the current activity and the runtime listeners.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity activity;

	private CoronaEnvironment() {}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
