/*
 * Holds per-connection settings that LeopardVci fills in during connect: firmware version,
 * hardware variant, the Obd2Config and Phc105Config objects, and a diagnostic-filter switch. It
 * also tracks, per OBD wire type, baud rates marked invalid and a request count. isInvalidBaudrate
 * honours the invalid list only while that wire type's count is at most five.
 */
package com.bosch.pdu.vci.leopard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.HardwareVariant;
import unnamed.ObdWireType;
import unnamed.Obd2Config;
import unnamed.Phc105Config;

public class LeopardVciConfig {

	/** The Constant ENABLE_DIAGNOSTIC_PROTOCOL_FILTER. */
	public static final String ENABLE_DIAGNOSTIC_PROTOCOL_FILTER = "enableDiagnosticProtocolFilter";

	private int firmwareVersion = 0;

	private HardwareVariant hardwareVariant = HardwareVariant.DEFAULT;

	private Obd2Config obd2Config = new Obd2Config();

	private Phc105Config phc105Config = new Phc105Config();

	private HashMap<ObdWireType, List<Integer>> invalidBaudrates = new HashMap<ObdWireType, List<Integer>>();
	private HashMap<ObdWireType, Integer> requestCounts = new HashMap<ObdWireType, Integer>();
	private boolean diagnosticProtocolFilter = false;


	/**
	 * Creates the list on first use and stores each baud rate once; for example, adding 9600 twice
	 * for one wire type leaves [9600].
	 */
	public void addInvalidBaudrate(final ObdWireType wireType, final int baudrate) {
		List<Integer> baudrates = invalidBaudrates.get(wireType);
		if (baudrates == null) {
			baudrates = new ArrayList<Integer>();
		}

		if (!baudrates.contains(baudrate)) {
			baudrates.add(baudrate);
		}

		invalidBaudrates.put(wireType, baudrates);
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public HardwareVariant getHardwareVariant() {
		return hardwareVariant;
	}

	public Obd2Config getObd2Config() {
		return obd2Config;
	}

	public Phc105Config getPhc105Config() {
		return phc105Config;
	}

	/**
	 * Starts at 1 on the first call for a wire type and adds one on each later call; nothing here
	 * resets it.
	 */
	public void incrementRequestCounter(ObdWireType wireType) {
		Integer counter = requestCounts.get(wireType);
		if (counter == null) {
			counter = 1;
		}
		else {
			counter += 1;
		}

		requestCounts.put(wireType, counter);
	}

    public boolean isInvalidBaudrate(final ObdWireType wireType, final int baudrate) {
        final List<Integer> baudrates = invalidBaudrates.get(wireType);
        final Integer requestCount = requestCounts.get(wireType);

        // The invalid list applies while the count is null or at most five. After six
        // incrementRequestCounter calls, every baud rate for that wire type reports valid again.
        if ((baudrates != null) &&
             ((requestCount == null) ||
                ((requestCount != null) && (requestCount <= 5)))) {
            return baudrates.contains(baudrate);
        }
        return false;
    }

	public void setDiagnosticProtocolFilter(final boolean value) {
		diagnosticProtocolFilter = value;
	}


	/**
	 * @param value the value to set
	 */
	public void setFirmwareVersion(final int value) {
		firmwareVersion = value;
	}

	public void setHardwareVariant(final HardwareVariant value) {
		this.hardwareVariant = value;
	}

	public boolean useDiagnosticProtocolFilter() {
		// Needs both the flag and firmware 0x040800 or later, so it is false while firmwareVersion
		// is still 0 before connect.
		return diagnosticProtocolFilter && (firmwareVersion >= 0x040800);
	}

}
