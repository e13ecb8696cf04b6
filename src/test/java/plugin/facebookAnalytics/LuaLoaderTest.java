package plugin.facebookAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.CoronaApp;

import org.junit.Test;

import java.util.List;

public class LuaLoaderTest extends CoronaApp {
	/**
	 * The module goes into a global so that later chunks run through lua() can still reach fb.
	 */
	private static final String FB = "fb = require 'plugin.facebookAnalytics'\n";

	private static List<String> log() {
		return log("Facebook");
	}

	@Test
	public void requireGivesEveryFunction() throws Exception {
		start(FB);
		assertEquals("debug,init,limitEventUsage,logEvent,logPurchase,setUserID,setUserProperties", keys("fb"));
	}

	@Test
	public void initInitialisesTheSdkAndActivatesAppEvents() throws Exception {
		start(FB + "fb.init()");
		// org.robolectric.default is the package name that Robolectric gives the test application,
		// so it shows which context reached the SDK.
		assertEquals(List.of("sdkInitialize org.robolectric.default", "activateApp org.robolectric.default"), log());
	}

	@Test
	public void logEventSendsValueAndNumberOrStringParameters() throws Exception {
		start(FB + "fb.logEvent('a') fb.logEvent('b', {k = 'v', n = 2, flag = true, t = {}})"
				+ " fb.logEvent('c', 4.99) fb.logEvent('d', 5, {k = 'v'})");
		// For 'b', the boolean and table parameters are dropped and the number arrives as a double
		// (2 becomes 2.0). The stub sorts the keys, so k comes before n. A plain number such as
		// 4.99 becomes the value to sum.
		assertEquals(List.of("logEvent a", "logEvent b {k=\"v\", n=2.0}", "logEvent c 4.99", "logEvent d 5.0 {k=\"v\"}"), log());
	}

	@Test
	public void logEventWithoutNameIsLuaError() throws Exception {
		start(FB);
		// pcall catches the error so that its message can be read, and the empty log shows that
		// nothing reached the SDK.
		assertTrue(lua("return select(2, pcall(fb.logEvent))").contains("bad argument #1 (string expected, got nil)"));
		assertEquals(List.of(), log());
	}

	@Test
	public void setUserIdSetsAndClears() throws Exception {
		start(FB + "fb.setUserID('player') fb.setUserID()");
		assertEquals(List.of("setUserID player", "clearUserID"), log());
	}

	@Test
	public void setUserPropertiesSendsNumbersAsNumbers() throws Exception {
		start(FB + "fb.setUserProperties({k = 'v', n = 3})");
		assertEquals(List.of("updateUserProperties {k=\"v\", n=3.0}"), log());
	}

	@Test
	public void logPurchaseTakesOnlyIsoCurrencyCodes() throws Exception {
		start(FB + "fb.logPurchase(4.99, 'USD')");
		// 'dollars' is not an ISO 4217 code, so pcall returns false and only the first purchase is
		// logged.
		assertEquals("false", lua("return tostring(pcall(fb.logPurchase, 1, 'dollars'))"));
		assertEquals(List.of("logPurchase 4.99 USD"), log());
	}

	@Test
	public void debugTurnsOnAppEventsLogging() throws Exception {
		start(FB + "fb.debug()");
		assertEquals(List.of("setIsDebugEnabled true", "addLoggingBehavior APP_EVENTS"), log());
	}

	@Test
	public void limitEventUsageTurnsTheLimitOn() throws Exception {
		start(FB + "fb.limitEventUsage()");
		assertEquals(List.of("setLimitEventAndDataUsage true"), log());
	}

	@Test
	public void suspendDeactivatesAndResumeActivates() throws Exception {
		start(FB).pause().resume().destroy();
		assertEquals(List.of("deactivateApp org.robolectric.default", "activateApp org.robolectric.default"), log());
	}
}
