package com.bosch.diax.controller.api;

/**
 * The call back from the controller to the application when data gets updated for the current subscription.
 */
public interface IDataUpdate {

	/**
	 * Called when a data item has been updated.
	 * @param key A key that identifies a data item available in the controller. 
	 * @param data Access to the data items.
	 * @return true if the update was handled successfully, otherwise false.
	 */
	public boolean update(String key, IData data);
	
	/**
	 * All requests have been processed. The diagnosis controller is currently not busy anymore.
	 */
	public void onIdle();
	
	/**
	 * Called when a referenced item is missing.
	 * @param key The key to the missing reference content.
	 */
	public void onMissingItem(String key);
	
	/**
	 * Called when the connection to the VCI was lost.
	 */
	public void onLostVci();

}
