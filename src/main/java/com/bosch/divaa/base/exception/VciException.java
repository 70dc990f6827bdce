/*
 * Exception built on ProcessingException, made from a message alone or from a message with its
 * underlying cause.
 */
package com.bosch.divaa.base.exception;

import unnamed.ProcessingException;

public class VciException extends ProcessingException
{
  private final Integer m_errorCode = null;
  
  public VciException(String message)
  {
    super(message);
  }
  
  public VciException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
