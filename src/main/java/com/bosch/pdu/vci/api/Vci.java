/*
 * Contract for a VCI: observers follow its state, connect and disconnect drive it, and it hands
 * out channels through CllFactory, as well as OBD2 protocol scanners and sensor sources.
 */
package com.bosch.pdu.vci.api;

import com.bosch.divaa.base.exception.VciException;

import java.io.Closeable;

import unnamed.CllStateListener;
import unnamed.CllFactory;
import unnamed.VciStateObserver;
import unnamed.Obd2ProtocolScanner;
import unnamed.SensorSource;

public interface Vci extends CllFactory, Closeable
{
  void addListener(VciStateObserver listener);
  void removeListener(VciStateObserver listener);
  void addCllStateListener(CllStateListener listener);
  
  DeviceInfo getDeviceInfo() throws VciException;
  
  void connect() throws VciException, InterruptedException;
  void disconnect();
  /**
   * Redeclared without IOException, so try-with-resources on a Vci needs no catch.
   */
  @Override
  void close();
  
  Obd2ProtocolScanner createObd2ProtocolScanner();
  SensorSource getSensors();
}
