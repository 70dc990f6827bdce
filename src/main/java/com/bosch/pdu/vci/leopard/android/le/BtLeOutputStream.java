/*
 * Collects bytes written one at a time and, on flush, sends them to the TX characteristic in
 * writes of at most 20 bytes through the service, each blocking until its write callback arrives.
 * Nothing is sent until flush is called.
 */
package com.bosch.pdu.vci.leopard.android.le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.bosch.divaa.base.ByteArray;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;

import unnamed.HexCodec;
import unnamed.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BtLeOutputStream extends OutputStream {
	private final Logger logger = LoggerFactory.getLogger(getClass());
    private BluetoothGattCharacteristic characteristic;
    private BtLeService service;
    // buffered bytes in order to split in packets of 20 bytes in flush
    private ByteArray buffer;

    public BtLeOutputStream(BtLeService s, BluetoothGattCharacteristic c) {
        this.service = s;
        this.characteristic = c;
        buffer = new ByteArray();
    }

    @Override
    public void close() {
        buffer.clear();
    }

    @Override
    public void flush() throws IOException {
    	logger.debug("WRITE CHARACTERISTIC " + HexCodec.toHex(buffer, true));
		try {
			int offset = 0;
			int bufferLength = buffer.length;
			int packetSize = 20;
			while (offset < bufferLength) {
				// Example: 45 buffered bytes give packets at offsets 0, 20 and 40 with lengths 20,
				// 20 and 5; offset then reaches 60, past bufferLength, which ends the loop.
				int length = Math.min(bufferLength - offset, packetSize);
				ByteArray packet = buffer.slice(offset, length);
				logger.debug("WRITE > " + HexCodec.toHex(packet, true));
				characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				characteristic.setValue(packet.toByteArray());
				service.writeCharacteristic(characteristic);
				offset += packetSize;
			}
        	
		} finally {
			// Runs even when a write throws, so a failed flush discards the bytes not yet sent
			// instead of keeping them for the next flush.
			buffer.clear();
		}
	}

    @Override
    public void write(int i) {
    	// Keeps only the low 8 bits of i, as OutputStream.write requires.
    	buffer.appendByte((byte)i);
    }
}
