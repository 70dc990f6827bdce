/*
 * Mutable record of device details, filled and read through public fields whose boxed numbers and
 * strings may hold null. The enum lists the supported kinds of link. toString prints everything
 * from connectionType to cableId but leaves out properties and enabled, so two instances that
 * differ only there print the same.
 */
package com.bosch.pdu.vci.api;

import java.util.Properties;

public final class DeviceInfo
{  
  public enum ConnectionType
  {
    COM,
    USB,
    BLUETOOTH,
    BLUETOOTH_LE,
    LAN
  };
  
  public ConnectionType connectionType;
  public String         deviceName;
  public String         firmwareVersion;
  public String         deviceSerialNumber;
  public Double         batteryVoltage;
  public Integer        uboxId;
  public Integer        adapterId;
  public Integer        cableId;
  public Properties properties;
  private boolean enabled = true;
  
  @Override
  public final String toString()
  {
    return "DeviceInfo [connectionType=" + connectionType
        + ", deviceName=" + deviceName
        + ", firmwareVersion=" + firmwareVersion
        + ", deviceSerialNumber=" + deviceSerialNumber
        + ", batteryVoltage=" + batteryVoltage
        + ", uboxId=" + uboxId
        + ", adapterId=" + adapterId
        + ", cableId=" + cableId + "]";
  }
}
