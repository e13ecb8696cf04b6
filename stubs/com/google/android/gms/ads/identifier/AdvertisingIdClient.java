// Stand-in for Google Play services' advertising ID client on the device: the device's advertising ID
// is a random UUID made on first use and then kept. Each call is logged under the tag "PlayServices".
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static String deviceId;

	/**
	 * Unlike Play services, this never throws on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
		}
		Log.i("PlayServices", "getAdvertisingIdInfo " + context.getPackageName());
		return new Info(deviceId);
	}

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
