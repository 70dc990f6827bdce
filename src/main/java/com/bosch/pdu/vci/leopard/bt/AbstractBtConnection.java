/*
 * Extends a driver connection with queries for the Bluetooth name, the MAC text and the connection
 * type, and turns that MAC text into bytes by swapping colons for spaces.
 */
package com.bosch.pdu.vci.leopard.bt;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.driver.VciDriverConnection;
import com.bosch.pdu.vci.api.DeviceInfo;

/**
 * {@link AbstractBtConnection} is an {@link VciDriverConnection} with also BT specific methods.
 */

public abstract class AbstractBtConnection implements VciDriverConnection {

	public abstract String getBluetoothName();

	public abstract String getBluetoothMacAddress();

	public abstract DeviceInfo.ConnectionType getConnectionType();

	public byte[] getBluetoothMAC() {
		// A null address from the subclass makes replace throw a NullPointerException.
		String btMac = getBluetoothMacAddress();
		btMac = btMac.replace(':', ' ');
		ByteArray bArray = new ByteArray(btMac);
		return bArray.toByteArray();
	}

}
