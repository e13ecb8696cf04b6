// Stand-in for the ironSource SDK: an error that a listener is given.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the SDK's IronSourceError, this carries no error code, only a message.
 */
public class IronSourceError {
	private final String errorMessage;

	public IronSourceError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
