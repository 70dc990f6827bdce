package com.bosch.pdu.vci.api;

public enum VciState
{
  /// VCI is plugged connected and ready for work
  PDU_MODST_READY,
  /**
   * VciImpl.connect accepts only AVAIL or READY; other states throw.
   */
  PDU_MODST_NOT_READY,
  PDU_MODST_NOT_AVAIL,         
  /// VCI is disconnected.
  PDU_MODST_AVAIL
}
