// Stand-in for the result of a Google Play in-app billing step (billing v3 helper classes); see
// IabHelper.
package com.lorviro.app.inappbilling;

/**
 * Holds a response code and a message; only code 0 counts as success.
 */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// new IabResult(3, "x") prints as "IabResult: x (response: 3)".
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
