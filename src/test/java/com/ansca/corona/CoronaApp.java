package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.naef.jnlua.LuaState;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/** Runs Lua as a Corona app does: a main.lua launched by the stand-in host, then more chunks in its runtime. */
@RunWith(RobolectricTestRunner.class)
public abstract class CoronaApp {
	/** Launches a CoronaActivity with the given main.lua and runs what the main looper has queued. */
	protected static ActivityController<CoronaActivity> start(String mainLua) throws IOException {
		// The runtime reads main.lua from the path in the launch intent, so the source has to be
		// written to a real file first.
		File file = File.createTempFile("main", ".lua");
		file.deleteOnExit();
		Files.write(file.toPath(), mainLua.getBytes());
		ActivityController<CoronaActivity> app =
				Robolectric.buildActivity(CoronaActivity.class, new Intent().putExtra("main.lua", file.getPath())).setup();
		// Work that main.lua posted to the main looper, such as the availability events after
		// IronSource.init, runs here, before the test looks at it.
		idle();
		return app;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a chunk in the current app's runtime, then the main looper; returns the chunk's first result as a string. */
	protected static String lua(String chunk) {
		LuaState L = CoronaEnvironment.getCoronaActivity().runtime.getLuaState();
		// A chunk name starting with "=" is used as it stands, so errors read "test:1: ...".
		L.load(chunk, "=test");
		L.call(0, 1);
		// A Lua error in the chunk throws out of call; a chunk that returns nothing gives null
		// here.
		String result = L.toString(-1);
		L.pop(1);
		// Idles afterwards so that events the chunk posted have reached the listener before the
		// caller reads them.
		idle();
		return result;
	}

	/** The sorted keys of the Lua table that the expression gives, joined with commas. */
	protected static String keys(String table) {
		// Sorted because the order of pairs is not fixed, e.g. {b=1, a=2} gives "a,b".
		return lua("local names = {} for name in pairs(" + table + ") do names[#names + 1] = name end "
				+ "table.sort(names) return table.concat(names, ',')");
	}

	/** The messages logged under the tag since the test began. */
	protected static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
	}
}
