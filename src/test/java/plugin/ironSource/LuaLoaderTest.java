package plugin.ironSource;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaApp;

import org.junit.Test;

public class LuaLoaderTest extends CoronaApp {
	@Test
	public void requireGivesEveryFunction() throws Exception {
		start("is = require 'plugin.ironSource'");
		assertEquals("debugMode,destroyBanner,getAdId,getOfferwallCredits,getRewardedVideoPlacementInfo,getSize,hide,"
				+ "init,isLoaded,load,setProperties,show",
				keys("is"));
	}
}
