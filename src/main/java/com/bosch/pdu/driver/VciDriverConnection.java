/*
 * Driver link contract: connect may throw VciException, and data flows through paired input and
 * output streams.
 */
package com.bosch.pdu.driver;

import com.bosch.divaa.base.exception.VciException;

import java.io.InputStream;
import java.io.OutputStream;

public interface VciDriverConnection
{
  void connect() throws VciException;
  void disconnect();
  
  InputStream getInputStream();
  OutputStream getOutputStream();
}
