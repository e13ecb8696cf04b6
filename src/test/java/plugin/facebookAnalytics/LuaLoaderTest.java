package plugin.facebookAnalytics;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaApp;

import org.junit.Test;

public class LuaLoaderTest extends CoronaApp {
	private static final String KEYS = "local names = {} for name in pairs(fb) do names[#names + 1] = name end "
			+ "table.sort(names) return table.concat(names, ',')";

	@Test
	public void requireGivesEveryFunction() throws Exception {
		start("fb = require 'plugin.facebookAnalytics'");
		assertEquals("debug,init,limitEventUsage,logEvent,logPurchase,setUserID,setUserProperties", lua(KEYS));
	}
}
