package plugin.ironSource;

import static org.junit.Assert.assertEquals;
import static plugin.ironSource.LuaLoaderTest.IS;
import static plugin.ironSource.LuaLoaderTest.after;
import static plugin.ironSource.LuaLoaderTest.init;

import com.ansca.corona.CoronaApp;

import org.junit.Test;

/** What holds before any init with an app key or any banner in the process: each test class runs in a new JVM. */
public class NewProcessTest extends CoronaApp {
	@Test
	public void getSizeGivesNothingBeforeABanner() throws Exception {
		start(IS);
		// Gives no values, not nil, so the count is 0.
		assertEquals("0", lua("return select('#', is.getSize())"));
	}

	@Test
	public void initWithoutAppKeyInitialisesNothing() throws Exception {
		// Without androidAppKey the SDK gets no key and keeps no unit; an earlier init with a key
		// in this JVM would leave interstitial on.
		init("");
		assertEquals("interstitial:adLoadFailed{error=INTERSTITIAL is not initialised,isError=true}", after("is.load('interstitial')"));
	}
}
