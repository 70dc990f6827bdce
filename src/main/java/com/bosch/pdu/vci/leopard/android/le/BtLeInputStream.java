/*
 * Turns characteristic indications into a blocking byte stream: the GATT callback thread pushes
 * every received byte into an unbounded queue through write, and a reader takes them one at a time
 * through read. setDisconnected enqueues -1 so a blocked reader wakes and sees end of stream.
 */
package com.bosch.pdu.vci.leopard.android.le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.bosch.divaa.base.ByteArray;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;

import unnamed.HexCodec;
import unnamed.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BtLeInputStream extends InputStream {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private BlockingQueue<Integer> queue;

    public BtLeInputStream() {
        this.queue = new LinkedBlockingQueue<Integer>();
    }

    @Override
    public void close() {
        // Drops unread bytes, including a pending -1 marker, so a later read blocks until new data
        // or a new disconnect arrives.
        this.queue.clear();
    }

    @Override
    public int read() {
        Integer res = -1;
        try {
            // take blocks until a byte or the -1 marker is queued; if the thread is interrupted,
            // res keeps -1 and the call reports end of stream.
            res = queue.take();
        } catch (InterruptedException e) {
            // ignored
        }
        return res.intValue();
    }

    public void setDisconnected() {
        logger.debug("BTLE disconnected, going to close input stream.");
        // -1 signals end of stream to readers
        this.queue.add(-1);
    }

    public void write(BluetoothGattCharacteristic btleCharacteristic) {
        byte[] bValue = btleCharacteristic.getValue();
        logger.debug("INDICATE < " + HexCodec.toHex(new ByteArray(bValue), true));
        for (byte b : bValue) {
            // Masking maps bytes to 0..255, for example 0xFF to 255, so -1 only marks
            // disconnection. The queue is unbounded, so add does not reject bytes.
            this.queue.add(Integer.valueOf(b) & 0xFF);
        }

    }

}
