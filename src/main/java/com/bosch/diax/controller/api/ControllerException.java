package com.bosch.diax.controller.api;

/**
 * Base of the exceptions that the diagnosis controller reports to the caller of a request.
 */
public class ControllerException extends Exception {

	public ControllerException(String detailMessage) {
		super(detailMessage);
	}

	public ControllerException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
