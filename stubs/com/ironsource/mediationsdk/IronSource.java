// Stand-in for the ironSource mediation SDK (IronSource) and its ad servers. It keeps the state that a
// real SDK keeps (the app key and ad units given to the last init, what is loaded, offerwall credits)
// and answers through the listeners; PLACEMENTS stands for the dashboard's settings. Each call is
// logged under the tag "IronSource".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

	/** The dashboard's rewarded video placements: name, reward name, reward amount, capped. */
	private static final Object[][] PLACEMENTS = {
		{"DefaultRewardedVideo", "Virtual Item", 1, false},
		{"Home", "Coins", 10, false},
		{"Capped", "Coins", 5, true},
	};
	/** Credits that one offer completed in the offerwall is worth. */
	private static final int OFFER_CREDITS = 25;

	public static final String TAG = "IronSource";
	private static String appKey;
	private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
	private static boolean interstitialReady;
	private static int newCredits;
	private static int totalCredits;
	private static OfferwallListener offerwallListener;
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;

	private static void log(String message) {
		Log.i(TAG, message);
	}

	private static IronSourceError notInitialised(AD_UNIT unit) {
		return new IronSourceError(unit + " is not initialised");
	}

	private static Object[] placement(String name) {
		for (Object[] placement : PLACEMENTS) {
			if (placement[0].equals(name)) {
				return placement;
			}
		}
		return null;
	}

	/** What validateIntegration reports. */
	public static String integrationState() {
		return "appKey " + appKey + ", initialised " + units;
	}

	public static void init(Activity activity, String key, AD_UNIT... adUnits) {
		log("init " + key + " " + Arrays.toString(adUnits));
		appKey = key;
		units.clear();
		interstitialReady = false;
		if (key == null) {
			return;
		}
		units.addAll(Arrays.asList(adUnits));
		// Availability is posted as soon as the units are set, whereas the real SDK reports it
		// only after its servers answer and ads are fetched.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (units.contains(AD_UNIT.REWARDED_VIDEO)) {
				rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
			}
			if (units.contains(AD_UNIT.OFFERWALL)) {
				offerwallListener.onOfferwallAvailable(true);
			}
		});
	}

	public static void setConsent(boolean consent) {
		log("setConsent " + consent);
	}

	public static void setUserId(String userId) {
		log("setUserId " + userId);
	}

	public static void setDynamicUserId(String dynamicUserId) {
		log("setDynamicUserId " + dynamicUserId);
	}

	public static void setMediationSegment(String segment) {
		log("setMediationSegment " + segment);
	}

	public static void setMediationType(String mediationType) {
		log("setMediationType " + mediationType);
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void setOfferwallListener(OfferwallListener listener) {
		offerwallListener = listener;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		log("createBanner " + size.width + "x" + size.height);
		return new IronSourceBannerLayout(activity, size);
	}

	public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
		log("loadBanner " + placementName);
		if (units.contains(AD_UNIT.BANNER)) {
			banner.showPlaceholder();
			banner.listener.onBannerAdLoaded();
		} else {
			banner.listener.onBannerAdLoadFailed(notInitialised(AD_UNIT.BANNER));
		}
	}

	public static void destroyBanner(IronSourceBannerLayout banner) {
		log("destroyBanner");
		if (banner != null) {
			banner.removeAllViews();
		}
	}

	public static void loadInterstitial() {
		log("loadInterstitial");
		interstitialReady = units.contains(AD_UNIT.INTERSTITIAL);
		if (interstitialReady) {
			interstitialListener.onInterstitialAdReady();
		} else {
			interstitialListener.onInterstitialAdLoadFailed(notInitialised(AD_UNIT.INTERSTITIAL));
		}
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial() {
		showInterstitial("DefaultInterstitial");
	}

	public static void showInterstitial(String placementName) {
		log("showInterstitial " + placementName);
		if (!interstitialReady) {
			interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No interstitial ad is ready"));
			return;
		}
		interstitialReady = false;
		// The whole show runs synchronously inside this call, while the real SDK reports these
		// events later, as the ad opens and the user closes it.
		interstitialListener.onInterstitialAdOpened();
		interstitialListener.onInterstitialAdShowSucceeded();
		interstitialListener.onInterstitialAdClosed();
	}

	public static boolean isRewardedVideoAvailable() {
		// Available whenever the unit was initialised, while the real SDK's answer depends on
		// whether an ad was actually loaded.
		return units.contains(AD_UNIT.REWARDED_VIDEO);
	}

	public static Placement getRewardedVideoPlacementInfo(String placementName) {
		Object[] placement = placement(placementName);
		return placement == null ? null : new Placement((String) placement[1], (Integer) placement[2]);
	}

	public static boolean isRewardedVideoPlacementCapped(String placementName) {
		Object[] placement = placement(placementName);
		return placement != null && (Boolean) placement[3];
	}

	public static void showRewardedVideo() {
		showRewardedVideo("DefaultRewardedVideo");
	}

	public static void showRewardedVideo(String placementName) {
		log("showRewardedVideo " + placementName);
		Placement placement = getRewardedVideoPlacementInfo(placementName);
		if (!isRewardedVideoAvailable() || placement == null) {
			rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("No rewarded video for " + placementName));
			return;
		}
		// All five callbacks fire at once within this call; in the real SDK they follow the
		// playback and the user's actions over time.
		rewardedVideoListener.onRewardedVideoAdOpened();
		rewardedVideoListener.onRewardedVideoAdStarted();
		rewardedVideoListener.onRewardedVideoAdEnded();
		rewardedVideoListener.onRewardedVideoAdRewarded(placement);
		rewardedVideoListener.onRewardedVideoAdClosed();
	}

	public static boolean isOfferwallAvailable() {
		return units.contains(AD_UNIT.OFFERWALL);
	}

	public static void showOfferwall() {
		showOfferwall("DefaultOfferwall");
	}

	public static void showOfferwall(String placementName) {
		log("showOfferwall " + placementName);
		if (!isOfferwallAvailable()) {
			offerwallListener.onOfferwallShowFailed(notInitialised(AD_UNIT.OFFERWALL));
			return;
		}
		offerwallListener.onOfferwallOpened();
		// Each show credits 25 whatever the user does; real credits depend on offers the user
		// completes.
		newCredits += OFFER_CREDITS;
		totalCredits += OFFER_CREDITS;
		offerwallListener.onOfferwallClosed();
	}

	/** Reports the credits since the last report that the listener took, and the total. */
	public static void getOfferwallCredits() {
		log("getOfferwallCredits");
		if (!isOfferwallAvailable()) {
			offerwallListener.onGetOfferwallCreditsFailed(notInitialised(AD_UNIT.OFFERWALL));
		} else if (offerwallListener.onOfferwallAdCredited(newCredits, totalCredits, false)) {
			newCredits = 0;
		}
	}
}
