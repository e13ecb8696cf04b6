package plugin.ironSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaApp;
import com.ansca.corona.CoronaEnvironment;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The plug-in lives once per process, so each test starts with its own init. */
public class LuaLoaderTest extends CoronaApp {
	/** Requires the plug-in; the listener keeps the events, and phases() gives them as type:phase{fields}. */
	static final String IS = "is = require 'plugin.ironSource'\n"
			+ "events = {}\n"
			+ "function listener(e) events[#events + 1] = e end\n"
			+ "function phases()\n"
			+ "  local out = {}\n"
			+ "  for i, e in ipairs(events) do\n"
			+ "    local fields = {}\n"
			+ "    for k, v in pairs(e) do\n"
			+ "      if k ~= 'type' and k ~= 'phase' and (k ~= 'name' or v ~= 'ironSource') and (k ~= 'isError' or v) then\n"
			+ "        fields[#fields + 1] = k .. '=' .. tostring(v)\n"
			+ "      end\n"
			+ "    end\n"
			+ "    table.sort(fields)\n"
			+ "    out[i] = e.type .. ':' .. e.phase .. (#fields > 0 and '{' .. table.concat(fields, ',') .. '}' or '')\n"
			+ "  end\n"
			+ "  events = {}\n"
			+ "  return table.concat(out, ' ')\n"
			+ "end\n"
			+ "function loaded(...)\n"
			+ "  local out = {}\n"
			+ "  for i, adType in ipairs({...}) do out[i] = tostring((is.isLoaded(adType))) end\n"
			+ "  return table.concat(out, ' ')\n"
			+ "end\n";

	/** Starts an app that calls init with the listener and these options; returns the events init gave. */
	static String init(String options) throws IOException {
		start(IS + "is.init(listener, {" + options + "})");
		// start has already idled the main looper, so the availability events that init posted
		// have reached the listener by now.
		return lua("return phases()");
	}

	/** Runs the chunk and returns the events it gave. */
	static String after(String chunk) {
		// lua idles the main looper after the chunk, so events dispatched through it are recorded
		// before phases() reads them.
		lua(chunk);
		return lua("return phases()");
	}

	private static String lastLog() {
		// The log holds every line since the test began, so the last one is the latest SDK call;
		// an empty log throws.
		List<String> log = log("IronSource");
		return log.get(log.size() - 1);
	}

	/** The banner in the current activity's content, or null. */
	private static IronSourceBannerLayout banner() {
		// Expects the plug-in to wrap the banner in a container added to the content view. The
		// search looks only at the first child of each container and returns the first match.
		ViewGroup content = CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof IronSourceBannerLayout) {
				return (IronSourceBannerLayout) ((ViewGroup) child).getChildAt(0);
			}
		}
		return null;
	}

	private static FrameLayout.LayoutParams place(View banner) {
		// Throws ClassCastException if the banner's parent gives it layout params other than
		// FrameLayout's.
		return (FrameLayout.LayoutParams) banner.getLayoutParams();
	}

	@Test
	public void requireGivesEveryFunction() throws Exception {
		start(IS);
		// keys() sorts the names, so the list is alphabetical.
		assertEquals("debugMode,destroyBanner,getAdId,getOfferwallCredits,getRewardedVideoPlacementInfo,getSize,hide,"
				+ "init,isLoaded,load,setProperties,show", keys("is"));
	}

	@Test
	public void initInitialisesExactlyTheEnabledUnitsAndReportsAvailability() throws Exception {
		// With no enable flags, availability still arrives for rewarded video and offerwall, the
		// only units for which the stub posts availability. This shows that those units are on by
		// default.
		assertEquals("rewardedVideo:availabilityChanged{available=true} offerwall:wallAvailable{available=true}",
				init("androidAppKey = 'k', clientSideCallback = true, GDPR = false"));
		// clientSideCallback reaches SupersonicConfig, and GDPR = false becomes setConsent false.
		assertTrue(log("IronSource").containsAll(List.of("setClientSideCallbacks true", "setConsent false")));
		String[] options = {"enableRewardedVideo", "enableInterstitial", "enableOfferwall", "enableBanner"};
		// Bit i of mix turns on options[i]. For example, mix 5 (binary 0101) enables rewarded
		// video and offerwall and expects [REWARDED_VIDEO, OFFERWALL].
		for (int mix = 0; mix < 16; mix++) {
			StringBuilder table = new StringBuilder("androidAppKey = 'k'");
			List<IronSource.AD_UNIT> units = new ArrayList<>();
			for (int i = 0; i < options.length; i++) {
				boolean enabled = (mix >> i & 1) == 1;
				table.append(", ").append(options[i]).append(" = ").append(enabled);
				if (enabled) {
					// Relies on options being listed in the order of AD_UNIT's constants.
					units.add(IronSource.AD_UNIT.values()[i]);
				}
			}
			// Taking the size before the round lets the sublist below hold only this round's
			// lines.
			int logged = log("IronSource").size();
			lua("is.init(listener, {" + table + "}) is.debugMode()");
			List<String> lines = log("IronSource").subList(logged, log("IronSource").size());
			// With mix 0 no unit is enabled and IronSource.init must not be called, so the first
			// new line is debugMode's line instead. Every other mix must begin with the init call.
			assertEquals("mix " + units, mix > 0, lines.get(0).startsWith("init k "));
			if (mix > 0) {
				// debugMode logs the stub's integration state, and the stub keeps its units in an
				// EnumSet, so they print in AD_UNIT order whatever order init received them in.
				assertEquals("validateIntegration: appKey k, initialised " + units, lines.get(1));
			}
		}
	}

	@Test
	public void interstitialLoadsThenShows() throws Exception {
		init("androidAppKey = 'k'");
		// The stub loads interstitials at once, so the ready event is there as soon as lua()
		// returns.
		assertEquals("interstitial:adReady", after("is.load('interstitial')"));
		assertEquals("interstitial:adOpened interstitial:adShowSucceeded interstitial:adClosed",
				after("is.show('interstitial', {placement = 'p'})"));
		// The placement named in the options reaches showInterstitial unchanged.
		assertEquals("showInterstitial p", lastLog());
	}

	@Test
	public void failuresReachTheListenerWithTheirError() throws Exception {
		init("androidAppKey = 'k', enableOfferwall = false");
		// init clears the stub's readiness, so showing without a load fails. isError appears in
		// the output only because it is true.
		assertEquals("interstitial:adShowFailed{error=No interstitial ad is ready,isError=true}", after("is.show('interstitial')"));
		// With the offerwall disabled, the credits query fails with the stub's not-initialised
		// message.
		assertEquals("offerwall:wallCreditsFailed{error=OFFERWALL is not initialised,isError=true}",
				after("is.getOfferwallCredits()"));
	}

	@Test
	public void rewardedVideoShowsAndRewards() throws Exception {
		init("androidAppKey = 'k'");
		// The stub's "Home" placement rewards 10 Coins, which arrive in the adRewarded event.
		assertEquals("rewardedVideo:adOpened rewardedVideo:adStarted rewardedVideo:adEnded "
				+ "rewardedVideo:adRewarded{rewardAmount=10,rewardName=Coins} rewardedVideo:adClosed",
				after("is.show('rewardedVideo', {placement = 'Home'})"));
	}

	@Test
	public void offerwallCreditsTheCompletedOfferOnce() throws Exception {
		init("androidAppKey = 'k'");
		assertEquals("offerwall:wallOpened offerwall:wallClosed", after("is.show('offerwall', {placement = 'p'})"));
		// One offerwall show adds 25 credits, and the first query reports all of them as new.
		assertEquals("offerwall:wallCredited{credits=25,totalCredits=25,totalCreditsFlag=false}", after("is.getOfferwallCredits()"));
		// The listener accepted the first report, so the stub reset its new credits. The second
		// query gives 0 new credits with the total still at 25.
		assertEquals("offerwall:wallCredited{credits=0,totalCredits=25,totalCreditsFlag=false}", after("is.getOfferwallCredits()"));
	}

	@Test
	public void bannerShowsAtTheAskedPosition() throws Exception {
		init("androidAppKey = 'k'");
		assertEquals("banner:adLoaded", after("is.load('banner', {placement = 'p', tablet = false})"));
		lua("is.show('banner', {position = 'top'})");
		assertEquals(Gravity.TOP, place(banner()).gravity);
		// A shown banner has alpha 1; hiding sets alpha 0 rather than removing the view.
		assertEquals(1, banner().getAlpha(), 0);
		lua("is.show('banner', {position = 'bottom'})");
		assertEquals(Gravity.BOTTOM, place(banner()).gravity);
		assertEquals(0, place(banner()).bottomMargin);
		lua("is.show('banner', {position = 'bottomAboveNavigationBar'})");
		assertEquals(Gravity.BOTTOM, place(banner()).gravity);
		// The margin should equal the navigation bar height that LuaLoader computes. The next
		// check ensures that height is non-zero, so the assertion cannot pass with a zero margin.
		assertEquals(LuaLoader.getSoftButtonsBarSizePort(), place(banner()).bottomMargin);
		assertTrue(place(banner()).bottomMargin > 0);
		lua("is.show('banner', {position = 100})");
		// A numeric position drops the gravity and places the banner with a top margin instead.
		assertEquals(Gravity.NO_GRAVITY, place(banner()).gravity);
		assertEquals(75, place(banner()).topMargin);
	}

	@Test
	public void hiddenBannerShowsAgainAndMoves() throws Exception {
		init("androidAppKey = 'k'");
		lua("is.load('banner') is.show('banner', {position = 'bottom'}) is.hide('banner')");
		assertEquals(0, banner().getAlpha(), 0);
		// show without options only brings a hidden banner back.
		lua("is.show('banner')");
		assertEquals(1, banner().getAlpha(), 0);
		lua("is.show('banner', {position = 'top'})");
		assertEquals(Gravity.TOP, place(banner()).gravity);
	}

	@Test
	public void isLoadedAnswersFromTheState() throws Exception {
		init("androidAppKey = 'k', enableRewardedVideo = false");
		// Interstitial is enabled but not loaded, rewarded video is disabled, and offerwall is
		// available. An unknown type gives nil, and the extra parentheses in loaded() keep only
		// isLoaded's first result.
		assertEquals("false false true nil", lua("return loaded('interstitial', 'rewardedVideo', 'offerwall', 'video')"));
		lua("is.load('interstitial') is.load('banner')");
		assertEquals("true true", lua("return loaded('interstitial', 'banner')"));
	}

	@Test
	public void getSizeGivesTheBannerInContentUnits() throws Exception {
		init("androidAppKey = 'k'");
		lua("is.load('banner', {tablet = true}) is.show('banner')");
		assertEquals("250 320", lua("return table.concat({is.getSize()}, ' ')"));
	}

	@Test
	public void destroyedOrReplacedBannerIsGoneAndTheNewOneShows() throws Exception {
		init("androidAppKey = 'k'");
		lua("is.load('banner') is.show('banner') is.hide('banner')");
		IronSourceBannerLayout destroyed = banner();
		lua("is.destroyBanner() is.show('banner')");
		// After destroyBanner the old layout is detached, isLoaded turns false and getSize gives
		// no values.
		assertNull(destroyed.getParent());
		assertEquals("false", lua("return loaded('banner')"));
		assertEquals("", lua("return table.concat({is.getSize()}, ' ')"));
		lua("is.load('banner') is.show('banner')");
		IronSourceBannerLayout replaced = banner();
		lua("is.hide('banner') is.load('banner') is.show('banner')");
		// Loading again while a hidden banner exists replaces the old layout, and the new one
		// shows fully opaque.
		assertNull(replaced.getParent());
		assertEquals(1, banner().getAlpha(), 0);
		lua("is.destroyBanner() is.show('banner')");
		// After a destroy, show adds no banner at all.
		assertNull(banner());
	}

	@Test
	public void bannerShowsInASecondActivity() throws Exception {
		init("androidAppKey = 'k'");
		lua("is.load('banner') is.show('banner')");
		// The second init starts a new activity, and banner() searches the current activity, so
		// the banner must appear in the new one.
		init("androidAppKey = 'k'");
		lua("is.load('banner') is.show('banner')");
		assertEquals(1, banner().getAlpha(), 0);
	}

	@Test
	public void setPropertiesReachTheSdk() throws Exception {
		init("androidAppKey = 'k'");
		lua("is.setProperties({userId = 'u', dynamicUserId = 'd', mediationSegment = 's', mediationType = 't'})");
		List<String> log = log("IronSource");
		// The calls come in a fixed order that does not follow the Lua table, whose pairs order is
		// unspecified.
		assertEquals(List.of("setDynamicUserId d", "setUserId u", "setMediationSegment s", "setMediationType t"),
				log.subList(log.size() - 4, log.size()));
	}

	@Test
	public void placementInfoGivesTheRewardOrOnlyTheCappedFlag() throws Exception {
		// No init is needed, because placement info comes straight from the stub's placement
		// table.
		start(IS);
		assertEquals("Coins 10 false", lua("local p = is.getRewardedVideoPlacementInfo('Home') "
				+ "return p.rewardName .. ' ' .. p.rewardAmount .. ' ' .. tostring(p.isRewardedVideoPlacementCapped)"));
		// For an unknown placement the table holds only the capped flag.
		assertEquals("isRewardedVideoPlacementCapped", keys("is.getRewardedVideoPlacementInfo('nowhere')"));
	}

	@Test
	public void getAdIdGivesTheDevicesId() throws Exception {
		start(IS);
		String id = lua("return is.getAdId()");
		// The stub's device id is a random UUID kept for the process, so only its format is
		// checked, and both calls must give the same id.
		assertTrue(id, id.matches("[0-9a-f-]{36}"));
		assertEquals(id, lua("return is.getAdId()"));
	}

	@Test
	public void debugModeReportsTheIntegration() throws Exception {
		init("androidAppKey = 'k', enableOfferwall = false, enableBanner = false");
		lua("is.debugMode()");
		// Disabling offerwall and banner leaves the two default units, reported in AD_UNIT order.
		assertEquals("validateIntegration: appKey k, initialised [REWARDED_VIDEO, INTERSTITIAL]", lastLog());
	}

	@Test
	public void suspendResumeAndExitReachTheSdk() throws Exception {
		start(IS).pause().resume().destroy();
		assertEquals(List.of("onPause", "onResume", "onPause"), log("IronSource"));
	}
}
