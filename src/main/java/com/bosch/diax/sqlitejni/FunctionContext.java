/*
 * Holds a native handle field; loading the class runs the native initialisation.
 */
package com.bosch.diax.sqlitejni;

public class FunctionContext
{
  private long handle = 0;
  
  static
  {
    internal_init();
  }

  private static native void internal_init();
}
