/*
 * Controller exception that carries only a detail message, with no code or data.
 */
package com.bosch.diax.controller.api;

public class UrlDecodeException extends ControllerException {
    public UrlDecodeException(String message) {
		super(message);
	}
}
