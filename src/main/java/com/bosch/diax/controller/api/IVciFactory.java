package com.bosch.diax.controller.api;

import com.bosch.pdu.vci.api.Vci;

import java.io.PrintStream;

/**
 * Implementations are named by class: setVciFactoryClass stores the name for the service.
 */
public interface IVciFactory {
	
	/**
	 * Creates the VCI for the given device number.
	 */
	public Vci createVci(int deviceNumber, PrintStream dumpStream);

}
