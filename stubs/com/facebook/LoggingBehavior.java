// Stand-in for Facebook's SDK: the logging behaviours that can be turned on.
package com.facebook;

public enum LoggingBehavior {
	/**
	 * The SDK's enum has more values.
	 */
	APP_EVENTS
}
