package plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Corona host's part for the example: launches the stand-in CoronaActivity with
 * example/main.lua (or -Dmain.lua=PATH), runs what the main looper has queued, then suspends, resumes
 * and exits the app, with the log printed to stdout. Named so that the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	@Test
	public void run() {
		// Sends the log to stdout so that the run shows each SDK call the plug-in made.
		ShadowLog.stream = System.out;
		Intent launch = new Intent().putExtra("main.lua", System.getProperty("main.lua", "example/main.lua"));
		ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The second resume is the first one that the runtime listeners hear; destroy gives them
		// onExiting.
		app.pause().resume().destroy();
	}
}
