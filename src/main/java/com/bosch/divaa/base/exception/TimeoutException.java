/*
 * Checked exception carrying neither a message nor a cause.
 */
package com.bosch.divaa.base.exception;

public class TimeoutException extends Exception
{
  public TimeoutException()
  {
    super();
  }
}
