/*
 * Connects a Corona Lua script to the ironSource ad mediation SDK on Android, forwarding Lua calls
 * to the SDK and SDK callbacks back to Lua as "ironSource" events. The init function stores a Lua
 * listener reference and a runtime dispatcher, starts the chosen ad units, and installs offerwall,
 * interstitial and rewarded-video listeners. Each listener callback queues a task that builds an
 * event table with phase, type and isError fields and passes it to that listener on the Corona
 * runtime thread. Banner calls share static state: one banner layout, a reusable root FrameLayout,
 * and hidden and loaded flags. The load function creates the banner invisible, show attaches it
 * and makes it visible, hide sets its alpha to 0, and destroyBanner releases it, with each view
 * change posted to the UI thread. SDK pause and resume follow the Corona runtime's suspend, resume
 * and exit events.
 */
package plugin.ironSource;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;

/**
 * Entry object for the Lua library: invoking it registers the Lua-callable functions, and as a
 * runtime listener it relays lifecycle events to the SDK. The function classes below are inner
 * (non-static) classes, so they read and write this instance's fields such as initLis and
 * initDispatcher.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Created by init from the calling Lua state; every offerwall, interstitial and rewarded-video
	 * callback sends its event task through it, so those callbacks need init to have run first.
	 */
	private CoronaRuntimeTaskDispatcher initDispatcher;
	/**
	 * Registry reference to the Lua listener passed as init's first argument; every event dispatch
	 * targets it, and load copies its current value for banner events.
	 */
	private int initLis;
	/**
	 * Kept across calls: a later init whose options table lacks a string androidAppKey reuses the
	 * key from an earlier init, or null if none was ever given.
	 */
	private String appKey = null;
	/**
	 * Set and cleared only inside banner event tasks on the runtime thread and by destroyBanner;
	 * isLoaded returns it for "banner".
	 */
	private boolean isBannerLoaded = false;
	/**
	 * Set only when load is given a boolean "tablet" option, so the choice sticks for later loads
	 * and getSize calls that omit it.
	 */
	private boolean isTablet = false;
	/**
	 * Static flag shared by hide, show and destroyBanner: true after hide, which makes the next
	 * show only restore alpha instead of laying the banner out again.
	 */
	private static Boolean isHidden = false;
/**
 * Static container built once from the application context when the class initialises; show moves
 * it into the activity's content view and places the banner inside it.
 */
private static final FrameLayout rootLayout = new FrameLayout(CoronaEnvironment.getApplicationContext());

	/**
	 * Placement passed to loadBanner; static and only overwritten when a load call supplies a
	 * string placement.
	 */
	private static String bannerPlacement;
	/**
	 * Registering here means the lifecycle callbacks below start firing as soon as the loader
	 * object exists, before any Lua function has been called.
	 */
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L) {
		// Every Lua-visible function is one NamedJavaFunction whose getName gives the Lua key; a
		// new function class must be added to this array to be reachable.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] { new init(), new load(), new show(),
				new hide(), new isLoaded(), new setProperties(), new getRewardedVideoPlacementInfo(),
				new getOfferwallCredits(), new getSize(), new getAdId(), new destroyBanner(), new debugMode()
		};

		// The library name is the first argument passed to this loader, so the table is registered
		// under whatever name the script required.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		// Returning 1 hands the library table that register leaves on the stack back to the caller
		// as the module value.
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
		// Called when the Corona runtime has been created and the plugin is available to be
		// used by the Lua script running in the runtime.
		// Typically, this method listener is not used by a plugin.
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		// Called after the Corona runtime has been started and is running the Lua script.
		// Typically, this method listener is not used by a plugin.
	}

	/**
	 * Pauses the SDK whenever the Corona runtime is suspended, pairing with onResume below.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
		IronSource.onPause(CoronaEnvironment.getCoronaActivity());

	}

	/**
	 * Resumes the SDK when the runtime resumes; this is the only place onResume is called.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
		IronSource.onResume(CoronaEnvironment.getCoronaActivity());

	}

	/**
	 * Exiting pauses the SDK as suspend does; no other teardown of SDK or banner state happens
	 * here.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		IronSource.onPause(CoronaEnvironment.getCoronaActivity());
	}

	/**
	 * Picks its branch from the type at stack slot -2: when that is a number it reads index with
	 * toNumber and formats the double with String.valueOf, so 3 gives "3.0"; otherwise it returns
	 * toString(index).
	 */
	static String getStringFrom(LuaState L, int index) {
		String resultString;
		switch (L.type(-2)) {
			case NUMBER:
				resultString = String.valueOf(L.toNumber(index));
				break;
			default:
				resultString = L.toString(index);
		}
		return resultString;
	}

		/**
		 * Reads the platform's "navigation_bar_height" dimension from the "android" package and
		 * converts it to pixels; show uses the result as the bottom margin for
		 * "bottomAboveNavigationBar".
		 */
		public static int getSoftButtonsBarSizePort() {
			Resources resources = CoronaEnvironment.getApplicationContext().getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the resource is not found, so devices without it yield
			// a 0-pixel margin.
			if (resourceId> 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
			return 0;
		}

		/**
		 * Treats a device as having an on-screen navigation bar unless it reports both a hardware
		 * back key and a hardware home key; for example back present and home absent gives true.
		 */
		public boolean isNavigationBarAvailable () {
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			return (!(hasBackKey && hasHomeKey));
		}
		private static int  bottomBanner = 0;
		/**
		 * Caches the navigation bar height after the first "bottomAboveNavigationBar" show; while
		 * it stays 0 the lookup is repeated on each such show.
		 */
		private static int  bottomNavBanner = 0;
		/**
		 * The single current banner, shared by load, show, hide, getSize and destroyBanner; null
		 * before the first load and after destroyBanner.
		 */
		private static IronSourceBannerLayout mIronSourceBannerLayout;
		/**
		 * Banner height in device pixels that getSize scales into content units; getSize assigns
		 * it 250 or 180 on each call depending on isTablet.
		 */
		private static double bannerHeight;

		/**
		 * Lua init(listener, options): stores the listener, starts the SDK for the enabled ad
		 * units and installs the full-screen ad listeners, returning nothing.
		 */
		private class init implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override		
      public int invoke(LuaState L) {
				// Whatever value sits at argument 1 is stored in the registry; each later init
				// replaces both the reference and the dispatcher, so events go to the most recent
				// listener.
				initLis= CoronaLua.newRef( L, 1 );
				// The dispatcher is bound to the Lua state of this call, so SDK callbacks arriving
				// on other threads can queue work for the runtime thread that owns that state.
				initDispatcher = new CoronaRuntimeTaskDispatcher(L);

				// Defaults when the options table or a key is absent: client-side callbacks off
				// and all four ad units enabled.
				Boolean callback = false, bannerEnabled = true, offerEnabled = true, interEnabled = true, videoEnabled = true;

		          // Every key is read with getField and followed by pop(1), so the stack is
		          // balanced after each option; a key of the wrong type is ignored and keeps its
		          // default.
		          if(L.isTable( 2 )) {
							//android App Key
							L.getField(2, "androidAppKey");
							if ( L.type( -1 ) == LuaType.STRING ) {
								appKey = L.toString( -1 );
							}
							L.pop( 1 );
							//client side callbacks
							L.getField(2, "clientSideCallback");
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								callback=L.toBoolean(-1);
							}
							L.pop( 1 );
							//android GDPR
							L.getField(2, "GDPR");
							// Consent is passed to the SDK right away, before IronSource.init runs
							// below, and only when GDPR is a boolean.
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								IronSource.setConsent(L.toBoolean(-1));
							}
							L.pop( 1 );

							//enable banner
							L.getField(2, "enableBanner");
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								bannerEnabled=L.toBoolean(-1);
							}
							L.pop( 1 );
							//enable offerwall
							L.getField(2, "enableOfferwall");
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								offerEnabled=L.toBoolean(-1);
							}
							L.pop( 1 );
							//enable interstitial
							L.getField(2, "enableInterstitial");
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								interEnabled=L.toBoolean(-1);
							}
							L.pop( 1 );
							//enable rewarded video
							L.getField(2, "enableRewardedVideo");
							if ( L.type( -1 ) == LuaType.BOOLEAN ) {
								videoEnabled=L.toBoolean(-1);
							}
							L.pop( 1 );
					}
					//Enable client side callbacks
					if (callback) {
							// Applied to the SDK configuration before IronSource.init is called
							// below; leaving clientSideCallback out or false leaves this setting
							// untouched.
							SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
					}


					// Each mix of enabled ad units initialises exactly those units; with all four
					// disabled SDK initialisation is skipped while the listeners below are still
					// installed.
					if (bannerEnabled && offerEnabled && interEnabled && videoEnabled) {
						// With all four units enabled (the default), the activity, the possibly
						// null appKey and all four ad units go to the SDK in one call.
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
					} else if (!bannerEnabled && offerEnabled && interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
					} else if (!bannerEnabled && !offerEnabled && interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
					} else if (!bannerEnabled && !offerEnabled && !interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
					} else if (bannerEnabled && !offerEnabled && interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
					} else if (bannerEnabled && !offerEnabled && !interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
					} else if (bannerEnabled && !offerEnabled && !interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.BANNER);
					} else if (bannerEnabled && offerEnabled && !interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
					 } else if (bannerEnabled && offerEnabled && interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
					} else if (!bannerEnabled && offerEnabled && !interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL);
					} else if (!bannerEnabled && offerEnabled && interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL);
					} else if (bannerEnabled && !offerEnabled && interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
					} else if (bannerEnabled && offerEnabled && !interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.BANNER);
					} else if (!bannerEnabled && offerEnabled && !interEnabled && videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.REWARDED_VIDEO);
					} else if (!bannerEnabled && !offerEnabled && interEnabled && !videoEnabled) {
						IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
					}


					// The three listeners are installed on every init call whichever ad units were
					// enabled, and each replaces the one set by an earlier init.
					IronSource.setOfferwallListener(new OfferwallListener() {
						/**
						 * Called after the offerwall has changed its availability.
						 *
						 * @param hasOfferwall the offerwall availability.
						 */
						 @Override
						 public void onOfferwallAvailable(final boolean hasOfferwall) {
							// The Lua state is only touched inside the task, which the dispatcher
							// runs on the Corona runtime thread rather than on the SDK's callback
							// thread.
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
										final LuaState L = runtime.getLuaState();
										// newEvent pushes a table whose name field is
										// "ironSource"; the setField(-2, ...) calls below each add
										// one field to that table on top of the stack.
										CoronaLua.newEvent( L, "ironSource");
										L.pushString("wallAvailable");
										L.setField(-2, "phase");
										L.pushString("offerwall");
										L.setField(-2, "type");
										L.pushBoolean(false);
										L.setField(-2, "isError");
										// Only the availability event carries "available", the
										// boolean received from the SDK.
										L.pushBoolean(hasOfferwall);
										L.setField(-2, "available");

										try {
											 // Sends the event to the listener referenced by
											 // initLis; any exception from the dispatch is
											 // swallowed so the task always completes.
											 CoronaLua.dispatchEvent( L, initLis, 0 );
										} catch (Exception ignored) {
										}
								}
							});
						 }

						/**
						 * Called after the offerwall has opened.
						 */
						 @Override
						 public void onOfferwallOpened() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("wallOpened");
									L.setField(-2, "phase");
									L.pushString("offerwall");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");

									try {
											CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Called after the offerwall has closed.
						 */
						 @Override
						 public void onOfferwallClosed() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("wallClosed");
									L.setField(-2, "phase");
									L.pushString("offerwall");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");

									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Called if showing the offerwall fails.
						 */
						 @Override
						 public void onOfferwallShowFailed(final IronSourceError ironSourceError) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("wallShowFailed");
									L.setField(-2, "phase");
									L.pushString("offerwall");
									L.setField(-2, "type");
									L.pushBoolean(true);
									L.setField(-2, "isError");
									// Failure events set isError true and add the SDK's error
									// message under "error".
									L.pushString(ironSourceError.getErrorMessage());
									L.setField(-2, "error");
									try {
											CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Called when the user is credited for an offer.
						 *
						 * @param credits              The number of credits given.
						 * @param totalCredits         The total credits received so far.
						 * @param totalCreditsFlag     The total credits flag.
						 * @return always true.
						 */
						 @Override
						 public boolean onOfferwallAdCredited(final int credits,final int totalCredits,final boolean totalCreditsFlag) {
							// The Lua event is only queued here; the method returns true to the
							// SDK at once, before the Lua listener has seen the credits.
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("wallCredited");
									L.setField(-2, "phase");
									L.pushString("offerwall");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									// "credits", "totalCredits" and "totalCreditsFlag" carry the
									// three callback values unchanged as integers and a boolean.
									L.pushInteger(credits);
									L.setField(-2, "credits");
									L.pushInteger(totalCredits);
									L.setField(-2, "totalCredits");
									L.pushBoolean(totalCreditsFlag);
									L.setField(-2, "totalCreditsFlag");
									try {
											CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
							return true;
						}

						/**
						 * Called if fetching the credits fails.
						 */
						 @Override
						 public void onGetOfferwallCreditsFailed(final IronSourceError ironSourceError) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("wallCreditsFailed");
									L.setField(-2, "phase");
									L.pushString("offerwall");
									L.setField(-2, "type");
									L.pushBoolean(true);
									L.setField(-2, "isError");
									L.pushString(ironSourceError.getErrorMessage());
									L.setField(-2, "error");
									try {
											CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }
					 });

					 // Interstitial events share type "interstitial"; phases are adReady,
					 // adLoadFailed, adOpened, adClosed, adShowSucceeded, adShowFailed and
					 // adClicked.
					 IronSource.setInterstitialListener(new InterstitialListener() {
						/**
						 * Invoked when the Interstitial Ad is ready to be shown.
						 */
						 @Override
						 public void onInterstitialAdReady() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adReady");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						}

						/**
						 * Invoked when the Interstitial Ad failed to load.
						 */
						 @Override
						 public void onInterstitialAdLoadFailed(final IronSourceError error) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adLoadFailed");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									// The error message is set before isError here, unlike the
									// other failure events; field order does not change the table
									// Lua receives.
									L.pushString(error.getErrorMessage());
									L.setField(-2, "error");
									L.pushBoolean(true);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when the Interstitial Ad has opened.
						 */
						 @Override
						 public void onInterstitialAdOpened() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adOpened");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when the Interstitial Ad has closed.
						 */
						@Override
						public void onInterstitialAdClosed() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adClosed");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						}

						/**
						 * Invoked when the Interstitial Ad was shown.
						 */
						 @Override
						 public void onInterstitialAdShowSucceeded() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adShowSucceeded");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when the ad fails to show.
						 *
						 * @param error - the reason of the show failure.
						 */
						@Override
						public void onInterstitialAdShowFailed(final IronSourceError error) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adShowFailed");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(true);
									L.setField(-2, "isError");
									L.pushString(error.getErrorMessage());
									L.setField(-2, "error");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when the end user clicked on the interstitial ad.
						 */
						 @Override
						 public void onInterstitialAdClicked() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adClicked");
									L.setField(-2, "phase");
									L.pushString("interstitial");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }
					 });

					 // Rewarded-video events share type "rewardedVideo"; phases are adOpened,
					 // adClosed, availabilityChanged, adStarted, adEnded, adRewarded, adShowError
					 // and didClickRewardedVideo.
					 IronSource.setRewardedVideoListener(new RewardedVideoListener() {
						/**
						 * Invoked when the RewardedVideo ad view has opened.
						 */
						 @Override
						 public void onRewardedVideoAdOpened() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adOpened");
									L.setField(-2, "phase");
									L.pushString("rewardedVideo");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when the RewardedVideo ad view has closed.
						 */
						 @Override
						 public void onRewardedVideoAdClosed() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adClosed");
									L.setField(-2, "phase");
									L.pushString("rewardedVideo");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						/**
						 * Invoked when there is a change in the ad availability status.
						 *
						 * @param available - true when rewarded videos are available.
						 */
						@Override
						public void onRewardedVideoAvailabilityChanged(final boolean available) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									// "available" mirrors the SDK flag, so Lua sees both
									// transitions, to true and to false.
									L.pushBoolean(available);
									L.setField(-2, "available");
									L.pushString("availabilityChanged");
									L.setField(-2, "phase");
									L.pushString("rewardedVideo");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

						@Override
						public void onRewardedVideoAdStarted() {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushString("adStarted");
									L.setField(-2, "phase");
									L.pushString("rewardedVideo");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						}
					 @Override
					 public void onRewardedVideoAdEnded() {
						initDispatcher.send(new CoronaRuntimeTask() {
							@Override
											 public void executeUsing(CoronaRuntime runtime) {
													 final LuaState L = runtime.getLuaState();
													 CoronaLua.newEvent( L, "ironSource");
													 L.pushString("adEnded");
													 L.setField(-2, "phase");
													L.pushString("rewardedVideo");
													L.setField(-2, "type");
													 L.pushBoolean(false);
													 L.setField(-2, "isError");
													 try {
																		 CoronaLua.dispatchEvent( L, initLis, 0 );
													 } catch (Exception ignored) {
													 }
												}
						});
					 }

					 /**
						Invoked when the user should be rewarded.
						@param placement - the Placement object which contains the reward data
						 */
						@Override
						public void onRewardedVideoAdRewarded(final Placement placement) {
							initDispatcher.send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									// The reward amount and name are read from the Placement when
									// the task runs on the runtime thread, not when the SDK calls
									// back.
									L.pushInteger(placement.getRewardAmount());
									L.setField(-2, "rewardAmount");
									L.pushString(placement.getRewardName());
									L.setField(-2, "rewardName");
									L.pushString("adRewarded");
									L.setField(-2, "phase");
									L.pushString("rewardedVideo");
									L.setField(-2, "type");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									try {
										 CoronaLua.dispatchEvent( L, initLis, 0 );
									} catch (Exception ignored) {
									}
								}
							});
						 }

							 /**
								The rewarded video ad failed to show.
								@param error   - the reason why show failed
								*/
								@Override
								public void onRewardedVideoAdShowFailed(final IronSourceError error) {
									initDispatcher.send(new CoronaRuntimeTask() {
										@Override
										public void executeUsing(CoronaRuntime runtime) {
											final LuaState L = runtime.getLuaState();
											CoronaLua.newEvent( L, "ironSource");
											L.pushString(error.getErrorMessage());
											L.setField(-2, "error");
											L.pushBoolean(true);
											L.setField(-2, "isError");
											// A rewarded-video show failure uses phase
											// "adShowError", while interstitial failures use
											// "adShowFailed", so Lua handlers must check the phase
											// per type.
											L.pushString("adShowError");
											L.setField(-2, "phase");
											L.pushString("rewardedVideo");
											L.setField(-2, "type");
											try {
												 CoronaLua.dispatchEvent( L, initLis, 0 );
											} catch (Exception ignored) {
											}
										}
									});
								 }

									 /**
										Invoked when the rewarded video ad was clicked.
										@param placement - the Placement the user clicked on
										*/
										@Override
										public void onRewardedVideoAdClicked(final Placement placement) {
											initDispatcher.send(new CoronaRuntimeTask() {
												@Override
												public void executeUsing(CoronaRuntime runtime) {
													final LuaState L = runtime.getLuaState();
													CoronaLua.newEvent( L, "ironSource");
													L.pushBoolean(false);
													L.setField(-2, "isError");
													// The click event carries no placement data,
													// although the callback receives a Placement.
													L.pushString("didClickRewardedVideo");
													L.setField(-2, "phase");
													L.pushString("rewardedVideo");
													L.setField(-2, "type");
													try {
														 CoronaLua.dispatchEvent( L, initLis, 0 );
													} catch (Exception ignored) {
													}
												}
											});
										 }
									 });

						// init returns no values to Lua; every outcome reaches the script only as
						// an event sent to the stored listener.
						return 0;
			}

		}

		 /**
		  * Lua show(type, options): "banner" attaches and reveals the loaded banner on the UI
		  * thread, and "interstitial", "rewardedVideo" and "offerwall" show the ad for an optional
		  * placement; other types do nothing.
		  */
		 private class show implements NamedJavaFunction {

		 @Override
		 public String getName() {
			 return "show";
		 }

		 @Override
		 public int invoke(LuaState L) {
		 // Each type string is matched exactly, so callers must spell the type as shown.
		 if ( L.toString( 1 ).equals("banner") )
		 {
			 String layout = null;
			 // This default is replaced whenever layout becomes "y", so it never reaches the
			 // margin calculation.
			 int yPos = -10000;

			 if ( L.isTable( 2 ) )
			 {

				 L.getField( 2, "position" );
				 // A Lua number also passes isString, so a numeric position first sets layout to
				 // its text and is then overridden by the isNumber check below; that check must
				 // stay second.
				 if ( L.isString( -1 ) )
				 {
					 layout = L.toString( -1 );
				 }
				 if ( L.isNumber( -1 ) )
				 {
					 layout = "y";
					 yPos = L.toInteger( -1 );
				 }
				 L.pop( 1 );

			 }

			 // Final copies let the UI-thread runnable read the options parsed from the Lua stack
			 // during this call.
			 final int yPosFinal = yPos;
			 final String layoutFinal = layout;
			 // Builds the layout when the banner is visible or new, and only restores alpha when a
			 // previous hide set isHidden.
			 Runnable runnableActivity = new Runnable ()
			 {
				 public void run ()
				 {
					 // After a hide, the next show only restores alpha; later shows lay the banner
					 // out again.
					 if (! isHidden) {

						 // android.R.id.content is the activity's content frame; rootLayout is
						 // added to it so the banner sits over the Corona view.
						 FrameLayout insertionPoint = CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
						 insertionPoint.getRootView();
						 FrameLayout.LayoutParams adViewParams;

						 if ( layoutFinal != null && layoutFinal.equals( "top" ) )
						 {
							 // "top" pins the full-width banner to the top edge, and on Android 9
							 // (API 28) and later it also offsets it below any display cutout.
							 adViewParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP );
							 WindowManager.LayoutParams attrs = CoronaEnvironment.getCoronaActivity().getWindow().getAttributes();
							 // DisplayCutout and layoutInDisplayCutoutMode only exist from API 28,
							 // hence the version check.
							 if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
							 {
								 attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
								 WindowInsets wi = CoronaEnvironment.getCoronaActivity().getWindow().getDecorView().getRootView().getRootWindowInsets();
								 DisplayCutout dc = wi.getDisplayCutout();
								 if ( dc != null )
								 {
									 // The safe top inset becomes the top margin; for example a
									 // 90-pixel notch moves the banner down 90 pixels.
									 adViewParams.topMargin = dc.getSafeInsetTop();
								 }
							 }
						 }
						 else if ( layoutFinal != null && layoutFinal.equals( "y" ) )
						 {
							 // A numeric position places the banner with no gravity, offset from
							 // the top of rootLayout by the converted y value.
							 adViewParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY );
							 // The Corona content y is converted to Android pixels and 25 is
							 // subtracted; for example, if (0, 100) converts to y = 300, the top
							 // margin is 275 pixels.
							 adViewParams.topMargin = CoronaEnvironment.getCoronaActivity().convertCoronaPointToAndroidPoint( 0, yPosFinal ).y - 25;
						 }
			 else if ( layoutFinal != null && layoutFinal.equals( "bottomAboveNavigationBar" ) ) {
							 // Bottom-aligned like the default case, but lifted by the cached
							 // navigation bar height.
							 adViewParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM );
							 if ( bottomNavBanner == 0) {
								 bottomNavBanner = getSoftButtonsBarSizePort();
							 }
							 adViewParams.bottomMargin = bottomNavBanner;

						 } else {
							 // Any other or missing position, including "bottom", uses plain
							 // bottom gravity.
							 adViewParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM );
						 }

						 // A view can only have one parent, so the banner is detached before being
						 // added again with the new parameters.
						 if ( mIronSourceBannerLayout != null && mIronSourceBannerLayout.getParent() != null ) {
							 	rootLayout.removeView( mIronSourceBannerLayout );
							 }
							 if (mIronSourceBannerLayout != null) {
							 	// Index 0 puts the banner first among rootLayout's children; with
							 	// no banner, rootLayout is still attached but stays empty.
							 	rootLayout.addView( mIronSourceBannerLayout, 0, adViewParams );
							 }


						 // rootLayout is static and may still sit in an earlier content view, so
						 // it is removed first to avoid adding a view that already has a parent.
						 if ( rootLayout.getParent() != null )
						 {
							 ((ViewGroup) rootLayout.getParent()).removeView( rootLayout );

						 }

						 // Re-adding on each show places rootLayout last in the content frame,
						 // drawn above earlier children.
						 insertionPoint.addView( rootLayout );

						 // load leaves the banner at alpha 0, so this is the step that makes a
						 // newly shown banner visible.
						 if (mIronSourceBannerLayout != null && mIronSourceBannerLayout.getParent() != null) {
							 mIronSourceBannerLayout.setAlpha(1);
						 }
					 }
					 else {
							 // The banner is still attached after hide, so restoring alpha and
							 // clearing isHidden is enough to show it again.
							 mIronSourceBannerLayout.setAlpha(1);
							 isHidden = false;
					 }


				 }

			 };

			 // View changes must run on the Android UI thread, while this function runs on the Lua
			 // thread; the runnable executes later, after show has already returned.
			 CoronaEnvironment.getCoronaActivity().runOnUiThread( runnableActivity );

		 }

		 else if ( L.toString( 1 ).equals("interstitial") )
		 {
			 // show stays false unless a string placement was given, and then the unnamed
			 // showInterstitial call is skipped.
			 Boolean show = false;

			 if ( L.isTable( 2 ) ) {

				 L.getField(2, "placement");

				 if ( L.type( -1 ) == LuaType.STRING ) {
					 // The placement name goes straight to the SDK; a non-string placement falls
					 // through to the default call below.
					 IronSource.showInterstitial( L.toString( -1 ) );
					 show = true;
				 }

				 L.pop( 1 );

			 }

				// Reached when no options table or no string placement was given, for example
				// show("interstitial").
				if (show == false){
					IronSource.showInterstitial();
				}


		 }
		 else if ( L.toString( 1 ).equals("rewardedVideo") )
		 {
			 Boolean show = false;

			 if ( L.isTable( 2 ) ) {

				 L.getField(2, "placement");

				 if ( L.type( -1 ) == LuaType.STRING ) {
					 // Same pattern as interstitial: a string placement selects the named
					 // placement, otherwise the default show runs.
					 IronSource.showRewardedVideo( L.toString( -1 ) );
					 show = true;
				 }

				 L.pop( 1 );

			 }

				if (show == false){
					IronSource.showRewardedVideo();
				}

		 }

		else if ( L.toString( 1 ).equals("offerwall") )
		{
			Boolean show = false;

			if ( L.isTable( 2 ) ) {

				L.getField(2, "placement");

				if ( L.type( -1 ) == LuaType.STRING ) {
					// Offerwall follows the same placement rule; outcomes arrive as wallOpened,
					// wallClosed or wallShowFailed events.
					IronSource.showOfferwall( L.toString( -1 ) );
					show = true;
				}

				L.pop( 1 );

			}

			 if (show == false){
				 IronSource.showOfferwall();
			 }

		}

	return 0;

		}

}

		/**
		 * Content-area sizes read from the Lua "display" global on each getSize call; stored in
		 * static fields, but used only within that call.
		 */
		private static double actualHeight;
		private static double actualWidth;

		/**
		 * Lua getSize() returns the banner height and width in Corona content units, converting
		 * pixels with the ratio of content size to screen pixels.
		 */
		private class getSize implements NamedJavaFunction {

		 @Override
		 public String getName() {
			 return "getSize";
		 }

		 @Override
		 public int invoke(LuaState L) {
			 // Returns nothing to Lua when no banner has been created, or after destroyBanner.
			 if (mIronSourceBannerLayout != null) {


		 // Looks up display.actualContentHeight through the global table; each lookup pushes the
		 // display table and the value, and neither is popped before returning.
		 L.getGlobal( "display" );
		 L.pushString( "actualContentHeight" );
		 L.getTable( -2 );
		 actualHeight = L.toNumber( -1 );

		 L.getGlobal( "display" );
		 L.pushString( "actualContentWidth" );
		 L.getTable( -2 );
		 actualWidth = L.toNumber( -1 );

		 // The default display metrics give the screen size in pixels, the denominator of both
		 // scale ratios.
		 DisplayMetrics metrics = new DisplayMetrics();
		 CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 int androidHeight = metrics.heightPixels;
		 int androidWidth = metrics.widthPixels;

			// The height is a fixed pixel value chosen by the same isTablet flag that picked LARGE
			// or SMART size in load, not a measurement of the view.
			if (isTablet) {
				bannerHeight=250.0;
			} else {
				bannerHeight=180.0;
			}


		 // Height is content units per pixel times the pixel height: with actualHeight 480,
		 // heightPixels 1920 and a phone banner of 180, Lua gets 480 / 1920 × 180 = 45.
		 L.pushNumber( (actualHeight/androidHeight) * bannerHeight );
		 // Width uses the view's laid-out width, which is 0 until the banner has been laid out;
		 // for example 320 / 1080 × 1080 = 320.
		 L.pushNumber( (actualWidth/androidWidth) * mIronSourceBannerLayout.getWidth() );

		 // Two return values in the order height, width.
		 return 2;
		 }

		 return 0;

		}

		 }

	 /**
	  * Lua getOfferwallCredits() only triggers the SDK request and returns nothing; the code here
	  * has no path for credit values other than the offerwall listener events installed by init.
	  */
	 private class getOfferwallCredits implements NamedJavaFunction {
		 @Override
		 public int invoke(LuaState L) {
			 IronSource.getOfferwallCredits();
			 return 0;
			}

			@Override
			public String getName() {
				return "getOfferwallCredits";
			}
		}

		 /**
		  * Lua getRewardedVideoPlacementInfo(name) returns a table with rewardAmount, rewardName
		  * and isRewardedVideoPlacementCapped for the named placement.
		  */
		 private class getRewardedVideoPlacementInfo implements NamedJavaFunction {
			 @Override
			 public int invoke(LuaState L) {
				 //Get the placement info object by placement name
				 String placementName = L.toString(1);
				 // A null result for an unknown name leaves the defaults, 0 and null, which are
				 // reported as nil below.
				 Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
				 String rewardName = null;
				 int rewardAmount = 0;
				 if (placement != null) {
					 rewardName = placement.getRewardName();
					 rewardAmount = placement.getRewardAmount();
				 }

					// Pre-sizes the table for its three fields; the table is the single value
					// returned.
					L.newTable(0, 3);

					// An amount of 0 is reported as nil, the same as a missing placement, so Lua
					// cannot tell the two apart by this field.
					if (rewardAmount!=0){
						 L.pushInteger(rewardAmount);
					} else {
						 L.pushNil();
					}
					 L.setField(-2, "rewardAmount");

					 if (rewardName!=null){
							L.pushString(rewardName);
					 } else {
							L.pushNil();
					 }
					 L.setField(-2, "rewardName");
					 // The capped flag is queried separately and always present, even when the
					 // placement lookup returned null.
					 L.pushBoolean(IronSource.isRewardedVideoPlacementCapped(placementName));
					 L.setField(-2, "isRewardedVideoPlacementCapped");

			 return 1;
			}

			@Override
			public String getName() {
				return "getRewardedVideoPlacementInfo";
			}
		}

		 /**
		  * Lua setProperties(table) forwards dynamicUserId, userId, mediationSegment and
		  * mediationType to the SDK when each is a string; a non-table argument does nothing.
		  */
		 private class setProperties implements NamedJavaFunction {
			 @Override
			 public int invoke(LuaState L) {

			// Each field read is followed by pop(1) so the properties table stays at index 1 for
			// the next getField.
			if ( L.isTable( 1 ) ) {
					L.getField(1, "age");
					if ( L.type( -1 ) == LuaType.NUMBER ) {
						//not implemented
					}
					L.pop( 1 );

					L.getField(1, "dynamicUserId");
					if ( L.type( -1 ) == LuaType.STRING ) {
						// Applied only when the value is a string; a numeric id is ignored.
						IronSource.setDynamicUserId(L.toString(-1));
					}
					L.pop( 1 );

					L.getField(1, "gender");
					if ( L.type( -1 ) == LuaType.STRING ) {
						//not implemented
					}
					L.pop( 1 );

					L.getField(1, "userId");
					if ( L.type( -1 ) == LuaType.STRING ) {
						// The user id is set with whatever string is given; this function makes no
						// check of its content.
						IronSource.setUserId(L.toString(-1));
					}
					L.pop( 1 );

					L.getField(1, "mediationSegment");
					if ( L.type( -1 ) == LuaType.STRING ) {
						IronSource.setMediationSegment(L.toString(-1));
					}
					L.pop( 1 );

			L.getField(1, "mediationType");
			if ( L.type( -1 ) == LuaType.STRING ) {
				IronSource.setMediationType(L.toString(-1));

			}
			L.pop( 1 );



			}

			return 0;
    }

			@Override
			public String getName() {
				return "setProperties";
			}
		}


		/**
		 * Lua isLoaded(type) returns one boolean for "banner", "interstitial", "rewardedVideo" or
		 * "offerwall", and no value for anything else.
		 */
		private class isLoaded implements NamedJavaFunction {
			@Override
      public String getName() {
				return "isLoaded";
			}

			@Override		
			public int invoke(LuaState L) {
				if ( L.toString( 1 ).equals("banner") )
				{
					// Reflects the last banner load callback; destroyBanner clears it.
					L.pushBoolean(isBannerLoaded);
					return 1;
				}
				else if ( L.toString( 1 ).equals("interstitial") )
				{
					// The three full-screen types ask the SDK directly rather than keeping a
					// plugin-side flag.
					L.pushBoolean(IronSource.isInterstitialReady());
					return 1;
				}

				else if ( L.toString( 1 ).equals("rewardedVideo") )
				{
					L.pushBoolean(IronSource.isRewardedVideoAvailable());
					return 1;
				}
				else if ( L.toString( 1 ).equals("offerwall") )
				{
					L.pushBoolean(IronSource.isOfferwallAvailable());
					return 1;
				}


				// No values returned, so Lua receives nil for an unrecognised type.
				return 0;
			}
		}

		/**
		 * Lua hide(type) acts only on "banner", making it transparent on the UI thread; other
		 * types do nothing.
		 */
		private class hide implements NamedJavaFunction {

			@Override
			public String getName() {
				return "hide";
			}

			@Override
      public int invoke(LuaState L) {
					if ( L.toString( 1 ).equals("banner") )
					{

							Runnable runnableActivity = new Runnable ()
							{
								public void run ()
								{
									// Alpha 0 keeps the banner attached and laid out, which is why
									// show's isHidden branch can reveal it just by restoring
									// alpha; with no banner the flag is left unchanged.
									if (mIronSourceBannerLayout != null) {
										mIronSourceBannerLayout.setAlpha(0);
										isHidden = true;
									}

								}
							};

							// Runs asynchronously on the UI thread, so isHidden changes after hide
							// has returned to Lua.
							CoronaEnvironment.getCoronaActivity().runOnUiThread( runnableActivity );


					} else if ( L.toString( 1 ).equals("interstitial") ) {
					}
	
			return 0;

			}
		}




		 /**
		  * Lua load(type, options): "banner" creates, wires and loads a new banner kept invisible
		  * until show, and "interstitial" asks the SDK to load one; other types do nothing.
		  */
		 private class load implements NamedJavaFunction {
		 @Override
		 public String getName() {
			 return "load";
		 }

		 @Override
		 public int invoke(LuaState L) {
		 if ( L.toString( 1 ).equals("banner") )
		 {
			 // Banner events use a dispatcher made from this call's Lua state rather than
			 // initDispatcher, so they work even if the SDK listeners from init were never
			 // installed.
			 final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher( L );
			 // The listener reference is copied now, so later init calls do not redirect events of
			 // a banner that is already loaded.
			 final int listener = initLis;

			 if ( L.isTable( 2 ) ) {
				 // Only a string placement updates the static bannerPlacement; otherwise the
				 // earlier value, possibly null, is reused.
				 L.getField(2, "placement");
				 if ( L.type( -1 ) == LuaType.STRING ) {
					 bannerPlacement =  L.toString( -1 );
				 }

				 // Read after the placement field without popping it, so "tablet" is checked at
				 // the new stack top.
				 L.getField(2, "tablet");
				 if ( L.isBoolean( -1 ) ) {
						// Sets isTablet for this and later loads and for getSize's height choice.
						isTablet = L.toBoolean( -1 );
				 }

				 L.pop( 1 );
			}
			 // A new banner replaces the previous one, which is destroyed first.
			 if (mIronSourceBannerLayout != null) {
				 new destroyBanner().invoke(L);
			 }
			 // Tablet mode asks for the LARGE banner size, otherwise SMART; the size is fixed when
			 // the layout is created.
			 if (isTablet) {
						mIronSourceBannerLayout = IronSource.createBanner( CoronaEnvironment.getCoronaActivity(), ISBannerSize.LARGE);
					}

			else {
						mIronSourceBannerLayout = IronSource.createBanner( CoronaEnvironment.getCoronaActivity(), ISBannerSize.SMART);
					}

				// Banner events use type "banner"; phases are adLoaded, adLoadedFailed, adClicked,
				// adScreenPresented, adScreenDismissed and adLeftApplication.
				mIronSourceBannerLayout.setBannerListener(new BannerListener() {
					 @Override
					 public void onBannerAdLoaded() {
						 dispatcher.send(new CoronaRuntimeTask() {
							 @Override
               public void executeUsing(CoronaRuntime runtime) {
								 	// The loaded flag flips on the runtime thread when this task
								 	// runs, so isLoaded("banner") turns true only after the SDK
								 	// callback has been processed.
								 	isBannerLoaded = true;
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
									L.pushBoolean(false);
									L.setField(-2, "isError");
									L.pushString("adLoaded");
									L.setField(-2, "phase");
									L.pushString("banner");
									L.setField(-2, "type");
								 try
								 {
									 CoronaLua.dispatchEvent( L, listener, 0 );
								 }
								 catch (Exception ignored)
								 {
								 }
              }
					 			});
							}

					/**
					 * The Banner has failed to load.
					 * error - error object contains the error reason
					 */
					 @Override
					 public void onBannerAdLoadFailed(final IronSourceError error) {
						 dispatcher.send(new CoronaRuntimeTask() {
							 @Override
               public void executeUsing(CoronaRuntime runtime) {
									final LuaState L = runtime.getLuaState();
									CoronaLua.newEvent( L, "ironSource");
								 // A failed load clears the flag, so a banner that loaded earlier
								 // reports false after a later failure.
								 isBannerLoaded = false;
								 L.pushBoolean(true);
								 L.setField(-2, "isError");
								 // The failure phase is spelled "adLoadedFailed", which Lua
								 // handlers must match exactly.
								 L.pushString("adLoadedFailed");
								 L.setField(-2, "phase");
									L.pushString(error.getErrorMessage());
									L.setField(-2, "error");
									L.pushString("banner");
									L.setField(-2, "type");
								 try
								 {
									 CoronaLua.dispatchEvent( L, listener, 0 );
								 }
								 catch (Exception ignored)
								 {
								 }
              }
					 			});
							}

					/**
					 * This method will be called when Banner is clicked
					 */
					@Override
					public void onBannerAdClicked() {
						dispatcher.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent( L, "ironSource");
								L.pushBoolean(false);
								L.setField(-2, "isError");
								L.pushString("adClicked");
								L.setField(-2, "phase");
								L.pushString("banner");
								L.setField(-2, "type");
								try
								{
									CoronaLua.dispatchEvent( L, listener, 0 );
								}
								catch (Exception ignored)
								{
								}
							}
						});
					}

					/**
					 * This method will be called when Banner is presented the screen
					 */
					@Override
					public void onBannerAdScreenPresented() {
						dispatcher.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent( L, "ironSource");
								L.pushBoolean(false);
								L.setField(-2, "isError");
								L.pushString("adScreenPresented");
								L.setField(-2, "phase");
								L.pushString("banner");
								L.setField(-2, "type");
								try
								{
									 CoronaLua.dispatchEvent( L, listener, 0 );
								}
								catch (Exception ignored)
								{
								}
							}
						});
					}

					/**
					 * This method will be called when Banner is dismissed from the screen
					 */
					@Override
					public void onBannerAdScreenDismissed() {
						dispatcher.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent( L, "ironSource");
								L.pushBoolean(false);
								L.setField(-2, "isError");
								L.pushString("adScreenDismissed");
								L.setField(-2, "phase");
								L.pushString("banner");
								L.setField(-2, "type");
								try
								{
									 CoronaLua.dispatchEvent( L, listener, 0 );
								}
								catch (Exception ignored)
								{
								}
							}
						});
					}

					@Override
					public void onBannerAdLeftApplication() {
						dispatcher.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent( L, "ironSource");
								L.pushBoolean(false);
								L.setField(-2, "isError");
								L.pushString("adLeftApplication");
								L.setField(-2, "phase");
								L.pushString("banner");
								L.setField(-2, "type");
								try
								{
									 CoronaLua.dispatchEvent( L, listener, 0 );
								}
								catch (Exception ignored)
								{
								}
							}
						});
					}
				 });

			 // Uses the placement from the most recent load that gave one; bannerPlacement is static
			 // and stays null until some load call passes a string placement.
			 IronSource.loadBanner(mIronSourceBannerLayout, bannerPlacement);



			 if (mIronSourceBannerLayout != null) {
					// A new banner starts transparent; it stays hidden until show sets alpha to 1.
					mIronSourceBannerLayout.setAlpha(0);
			 }

		 } else if ( L.toString( 1 ).equals("interstitial") ) {
			 // Only triggers loading; readiness arrives as the interstitial adReady or
			 // adLoadFailed event, or through isLoaded("interstitial").
			 IronSource.loadInterstitial();
		 }


 		return 0;

	 	}
 }

		/**
		 * Lua getAdId() returns the device advertising id as a string, or nil when it cannot be
		 * obtained.
		 */
		private class getAdId implements NamedJavaFunction {
			@Override
			public String getName() {
				return "getAdId";
			}

			@Override
			public int invoke(LuaState L) {
				AdvertisingIdClient.Info adInfo;
				try {
					// getAdvertisingIdInfo blocks while it contacts Google Play services and
					// throws IllegalStateException when called on the main thread, a case handled
					// below by returning nil.
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CoronaEnvironment.getApplicationContext());
				} catch (IOException | GooglePlayServicesNotAvailableException e) {
					adInfo = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					adInfo = null;
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
					adInfo = null;
				}
				// Every failure case above leaves adInfo null, so Lua gets nil rather than an
				// error.
				if (adInfo != null) {
					L.pushString(adInfo.getId());
				} else {
					L.pushNil();
				}
				return 1;
			}
		}

		/**
		 * Lua destroyBanner() detaches and destroys the current banner and resets banner state;
		 * load also calls it before creating a replacement.
		 */
		private class destroyBanner implements NamedJavaFunction {
			@Override
			public String getName() {
				return "destroyBanner";
			}

			@Override
			public int invoke(LuaState L) {
				// The reference is cleared, so a later show or getSize no longer reaches the
				// destroyed banner; view changes must run on the UI thread.
				final IronSourceBannerLayout destroyed = mIronSourceBannerLayout;
				mIronSourceBannerLayout = null;
				Runnable runnableActivity = new Runnable ()
				{
					public void run ()
					{
						// Works on the captured reference, so when load calls this and then
						// creates a new banner, only the old one is destroyed once the runnable
						// runs.
						IronSource.destroyBanner(destroyed);
						rootLayout.removeView(destroyed);
						isHidden = false;
					}
				};
				CoronaEnvironment.getCoronaActivity().runOnUiThread( runnableActivity );
				// Cleared on the calling thread at once, so isLoaded("banner") returns false as
				// soon as destroyBanner returns, before the UI work runs.
				isBannerLoaded = false;
				return 0;
			}
		}

		/**
		 * Lua debugMode() runs the SDK's integration check against the current activity and
		 * returns nothing.
		 */
		private class debugMode implements NamedJavaFunction {
			@Override
			public String getName() {
				return "debugMode";
			}

			@Override
			public int invoke(LuaState L) {
				// validateIntegration's findings go to the SDK's own output; nothing is returned
				// to Lua.
				IntegrationHelper.validateIntegration(CoronaEnvironment.getCoronaActivity());
				return 0;
			}
		}

}
