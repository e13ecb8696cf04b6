// Stand-in for the ironSource SDK's offerwall adapter settings: logs what is set, under the tag "IronSource".
package com.ironsource.adapters.supersonicads;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class SupersonicConfig {
	private static final SupersonicConfig config = new SupersonicConfig();

	public static SupersonicConfig getConfigObj() {
		return config;
	}

	public void setClientSideCallbacks(boolean clientSideCallbacks) {
		Log.i(IronSource.TAG, "setClientSideCallbacks " + clientSideCallbacks);
	}
}
