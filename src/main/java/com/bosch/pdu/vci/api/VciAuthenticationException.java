/*
 * VciException subtype built from a message alone, with no cause.
 */
package com.bosch.pdu.vci.api;

import com.bosch.divaa.base.exception.VciException;

public class VciAuthenticationException extends VciException
{
  public VciAuthenticationException(String message)
  {
    super(message);
  }
  
}
