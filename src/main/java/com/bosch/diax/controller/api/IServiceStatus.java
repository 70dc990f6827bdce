package com.bosch.diax.controller.api;

/**
 * onStarted comes once, before onActive, only after connect() started the service itself.
 */
public interface IServiceStatus {
	
	/**
	 * Signals that the service was started by the controller.
	 */
	public void onStarted();
	
	/**
	 * As long as the service is active the client is counted as connected.
	 */
	public void onActive();
	
	/**
	 * Signals that the service became inactive or the connection to it was lost.
	 */
	public void onInactive();


}
