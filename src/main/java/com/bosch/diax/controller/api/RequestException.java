/*
 * Signals a failed controller request with a category code and an optional JSON data payload.
 */
package com.bosch.diax.controller.api;

import com.bosch.diax.json.JSONObject;

public class RequestException extends ControllerException {
	
    public enum ReqExCode { NONE, CONTROLLER_NOT_RUNNING, STATE_NOT_READY, REQUEST_ERROR, REQUIRES_CONFIRMATION, REDIRECT }
	/**
	 * The first two constructors leave this unset, so it stays null there.
	 */
	public JSONObject data;
	public final ReqExCode code;
	
	public RequestException(ReqExCode code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}
	
	public RequestException(ReqExCode code, String detailMessage, Exception cause) {
		super(detailMessage,cause);
		this.code = code;
	}
	
	/**
	 * Copies code and data from a nested RequestException; any other cause becomes REQUEST_ERROR
	 * with no data.
	 */
	public RequestException(Exception cause) {
		super("Request Exception",cause);
		if (cause instanceof RequestException) {
			code = ((RequestException)cause).code;
			data = ((RequestException)cause).data;
		} else {
			code = ReqExCode.REQUEST_ERROR;
			data = null;
		}
	}
}
