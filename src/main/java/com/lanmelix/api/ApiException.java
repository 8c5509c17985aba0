/*
 * Checked exception holding its message in a separate field rather than Exception's message, with
 * an optional cause.
 */
package com.lanmelix.api;

public final class ApiException extends Exception {
	private String errorMessage;

	public ApiException(String message) {
		super();
		errorMessage = message;
	}

	public ApiException(String message, Throwable throwable) {
		super(throwable);
		errorMessage = message;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}
}
