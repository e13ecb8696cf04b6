// Stand-in for the ironSource SDK's integration check: logs what is set up, under the tag "IronSource".
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		Log.i(IronSource.TAG, "validateIntegration: " + IronSource.integrationState());
	}
}
