package plugin.facebookAnalytics;

import android.os.Bundle;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Implements the Lua interface for a Corona plugin.
 * <p>
 * Only one instance of this class will be created by Corona for the lifetime of the application.
 * This instance will be re-used for every new Corona activity that gets created.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/** Lua registry ID of a listener function; -1 when none is held. */
	private int fListener;

	/**
	 * Constructs this object and creates an ID for storing Lua function references.
	 */
	@SuppressWarnings("unused")
	public LuaLoader() {
		fListener = -1;

		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * <p>
	 * Note that this method will be called everytime a new CoronaActivity has been launched.
	 * This means that you'll need to re-initialize this plugin here.
	 * <p>
	 * Warning! This method is not called on the main UI thread.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.

		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),
			new logEvent(),
			new setUserID(),
			new setUserProperties(),
			new logPurchase(),
			new debug(),
			new limitEventUsage()
		};
		// require() passes the module name at index 1. register() leaves the new library table on
		// the stack, which is the single value returned.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		return 1;
	}

	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L){
			FacebookSdk.sdkInitialize(CoronaEnvironment.getApplicationContext());
			AppEventsLogger.activateApp(CoronaEnvironment.getApplicationContext());
			return 0;
		}
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param runtime Reference to the CoronaRuntime object that has been loaded.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {}

	/**
	 * Called just after the Corona runtime has executed the main.lua file.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {}

	/**
	 * Called just after the Corona runtime has been suspended which pauses all rendering, audio, timers,
	 * and other Corona related operations. This can happen when another Android activity (ie: new video,
	 * camera, etc) has been displayed or when the device has been locked.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
		// Pairs with the suspend event so the SDK sees the app leave the foreground.
		AppEventsLogger.deactivateApp(CoronaEnvironment.getApplicationContext());
	}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
		AppEventsLogger.activateApp(CoronaEnvironment.getApplicationContext());
	}

	/**
	 * Called just before the Corona runtime terminates.
	 * <p>
	 * This happens when the Corona activity is being destroyed which happens when the user presses the Back button
	 * on the activity, when the native.requestExit() method is called in Lua, or when the activity's finish()
	 * method is called. This does not mean that the application is exiting.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Remove the Lua listener reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// Back to -1 so the field again means no listener is held.
		fListener = -1;
	}

	// Lua: facebookAnalytics.logEvent('name' [, value [, params]]) or facebookAnalytics.logEvent('name', params)
	private class logEvent implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logEvent";
		}

		@Override
		public int invoke(LuaState L) {
			String eventName = null;
			double eventValue = 0;
			final AppEventsLogger logger = AppEventsLogger.newLogger(CoronaEnvironment.getApplicationContext());

			if (L.checkString(1) != null) {
				Bundle parameters = new Bundle();
				String k = "";
				String v = "";
				// The parameters are at index 2, or at 3 after a value.
				int paramsIndex = L.isTable(2) ? 2 : 3;
				// The nil is the starting key for next(), so the traversal begins at the first
				// entry of the table.
				L.pushNil();
				if (L.isTable(paramsIndex))  {
					while (L.next(paramsIndex)) {
						v = getStringFrom(L,-1);
						if (L.isBoolean(-1)) {
							L.checkBoolean(-1);
						}

						k = getStringFrom(L,-2);

						// Only number and string values are stored in the Bundle; booleans, tables
						// and other types are skipped. A number value keeps its double type
						// instead of the string in v.
						if (L.type(-1) == LuaType.NUMBER) {
							parameters.putDouble(k, L.toNumber(-1));
						}else if (L.type(-1) == LuaType.STRING) {
							parameters.putString(k, v);
						}
						// Pops only the value and leaves the key for the next call to next(),
						// which pops it once the table is exhausted.
						L.pop(1);
					}
				} // else error; should be a table
				// A table at index 2 logs name plus parameters, a number logs a valued event, and
				// anything else logs the name alone.
				if (L.isTable(2)) {
					eventName = L.checkString(1);
					logger.logEvent(eventName, parameters);
				} else if (L.isNumber(2)) {
					eventValue = L.checkNumber(2);
					if (L.isTable(3)) {
						logger.logEvent(L.checkString(1), eventValue, parameters);
					}else {
						logger.logEvent(L.checkString(1), eventValue);
					}
				} else  {
					logger.logEvent(L.checkString(1));
				}
			}
			return 0;
		}

	}

	// Lua: facebookAnalytics.logPurchase(value, CurrencyCode)
	private class logPurchase implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logPurchase";
		}

		@Override
		public int invoke(LuaState L) {
			final AppEventsLogger logger = AppEventsLogger.newLogger(CoronaEnvironment.getApplicationContext());
			// Currency.getInstance accepts only an ISO 4217 code such as "USD" and throws
			// IllegalArgumentException otherwise.
			logger.logPurchase(BigDecimal.valueOf(L.checkNumber(1)), Currency.getInstance(L.checkString(2)));

			return 0;
		}

	}

	// Lua: facebookAnalytics.setUserProperties({ "k" = "v", "k2" = "v2", etc })
	private class setUserProperties implements NamedJavaFunction {
		@Override
		public String getName() {
			return "setUserProperties";
		}

		@Override
		public int invoke(LuaState L) {
			Bundle parameters = new Bundle();
			String k = "";
			String v = "";
			L.pushNil();
			if (L.isTable(1)) {
				while (L.next(1)) {
					v = getStringFrom(L, -1);
					if (L.isBoolean(-1)) {
						L.checkBoolean(-1);
					}

					k = getStringFrom(L, -2);

					// Same rule as in logEvent: only number and string values become user
					// properties.
					if (L.type(-1) == LuaType.NUMBER) {
						parameters.putDouble(k, L.toNumber(-1));
					} else if (L.type(-1) == LuaType.STRING) {
						parameters.putString(k, v);
					}
					L.pop(1);
				}
			}
			// The Graph response is ignored, so a failed update is never reported back to Lua.
			AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {}
			});
			return 0;
		}

	}

	// Lua: facebookAnalytics.setUserID(clientID or nil to clear)
	private class setUserID implements NamedJavaFunction {
		@Override
		public String getName() {
			return "setUserID";
		}

		@Override
		public int invoke(LuaState L) {
			AppEventsLogger.newLogger(CoronaEnvironment.getApplicationContext());
			// Any argument that is not a string, including nil or no argument at all, clears the
			// user ID.
			if (L.isString(1)) {
				AppEventsLogger.setUserID(L.checkString(1));
			} else {
				AppEventsLogger.clearUserID();
			}
			return 0;
		}
	}

	private class debug implements NamedJavaFunction {
		@Override
		public String getName() {
			return "debug";
		}

		@Override
		public int invoke(LuaState L) {
			// Only ever enables debug output and APP_EVENTS logging; nothing here disables them.
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			return 0;
		}
	}

	private class limitEventUsage implements NamedJavaFunction {
		@Override
		public String getName() {
			return "limitEventUsage";
		}

		@Override
		public int invoke(LuaState L) {
			// Only ever turns the limit on; no Lua function here turns it off.
			FacebookSdk.setLimitEventAndDataUsage(CoronaEnvironment.getCoronaActivity(), true);
			return 0;
		}
	}

	static String getStringFrom(LuaState L, int where) {
		// Returns the value at the given index as a string; numbers are formatted without converting the stack value.
		String temp = "";
		LuaType type = L.type(where);
		switch (type) {
			case NUMBER:
				// Formats a number from a copy instead of calling toString on the stack slot,
				// which in Lua would turn a number key into a string in place and break the next()
				// traversal. A key of 5 yields "5.0".
				temp = String.valueOf(L.toNumber(where));
				break;
			default:
				temp = L.toString(where);
				break;
		}

		return temp;
	}


}
