// Stand-in for the Corona engine's CoronaActivity (the host): once its window is attached, runs the
// main.lua that its launch names (intent extra "main.lua"), and tells the runtime listeners of start,
// suspend, resume and exit. Without a config.lua, content units are pixels.
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class CoronaActivity extends Activity {
	CoronaRuntime runtime;
	private boolean resumedBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		runtime = new CoronaRuntime(metrics.widthPixels, metrics.heightPixels);
	}

	/** Corona runs main.lua once its surface is in the window. */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		runtime.run(getIntent().getStringExtra("main.lua"));
		CoronaEnvironment.listeners.forEach(listener -> listener.onStarted(runtime));
	}

	@Override
	protected void onPause() {
		super.onPause();
		CoronaEnvironment.listeners.forEach(listener -> listener.onSuspended(runtime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumedBefore) {
			CoronaEnvironment.listeners.forEach(listener -> listener.onResumed(runtime));
		}
		resumedBefore = true;
	}

	@Override
	protected void onDestroy() {
		CoronaEnvironment.listeners.forEach(listener -> listener.onExiting(runtime));
		super.onDestroy();
	}

	public Point convertCoronaPointToAndroidPoint(int x, int y) {
		return new Point(x, y);
	}
}
