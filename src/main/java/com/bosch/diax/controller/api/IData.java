package com.bosch.diax.controller.api;

import com.bosch.diax.json.JSONObject;

/**
 * Read access to data items by primary key; DiaxController hands one to IDataUpdate.update.
 */
public interface IData {

	/**
	 * Progress states of the connection.
	 */
	public enum PROGRESS_STATE { DISCONNECTED, VCICONNECTING, VCICONNECTED, IDLE, ECUCONNECTED, ECUCOMMUNICATION, NOTREADY };

	public void reset();
	
	/**
	 * Checks if the primary key item exists.
	 * @param key The primary key
	 * @return true if the item exists. 
	 */
	public boolean contains(String key);
	
	public String getString(String key);
	
	public Integer getInteger(String key);
	
	public Number getNumber(String key);

	public JSONObject getJson(String key);

}
