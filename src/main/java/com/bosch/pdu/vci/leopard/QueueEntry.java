/*
 * Parses one space-separated text message from the device. The first token is the channel, the
 * second the message type, and the rest are read as hex according to that type. RSP gives an
 * address and then data bytes; DBG gives a parameter code and then values that also build a text
 * value; ACK and RDY give a code; any other type collects data bytes. Entries order by priority
 * through compareTo, and accessors return the data as single bytes or int arrays.
 */
package com.bosch.pdu.vci.leopard;

import java.util.ArrayList;

import unnamed.VciInfoParameter;

public class QueueEntry implements Comparable {
    private String rawMessage;
    private int priority;
    private boolean endOfMsg;
    private long timeStamp;
    private String messageType;
    private int code;
    private int address;
    private ArrayList data;
    private StringBuffer value;
    private String channel;

    /**
     * s must be non-null, since it is trimmed at once; the timestamp records construction time.
     * Address stays -1 and code stays 0 when the message lacks those tokens.
     */
    public QueueEntry(int pri, boolean end, String s) {
        priority = pri;
        endOfMsg = end;
        rawMessage = s.trim();
        timeStamp = System.currentTimeMillis();
        address = -1;
        code = 0;
        data = new ArrayList();
        channel = null;
        messageType = null;
        value = null;

        // Splitting on single spaces turns doubled spaces into empty tokens. From the third token
        // on, these fail to parse and are skipped by the catch below.
        String[] parts = rawMessage.split(" ");
        Integer dbgCode = null;
        for (int i = 0; i < parts.length; i++) {
            try {
                if (i == 0) {
                    // first is channel
                    channel = parts[i];
                } else if (i == 1) {
                    // second is message type
                    messageType = parts[i];
                } else if ("RSP".equalsIgnoreCase(messageType)) {
                    // third item is address field for BUS messages
                    if (i == 2) {
                        // For example, "1 RSP 7E8 41 0C" gives address 0x7E8 and data [0x41,
                        // 0x0C].
                        address = Integer.parseInt(parts[i], 16);
                    } else {
                        data.add(Integer.parseInt(parts[i], 16));
                    }
                } else if ("DBG".equalsIgnoreCase(messageType)) {
                    if (i == 2) {
                        // If the third token is not hex, dbgCode stays null and every later token
                        // is ignored.
                        dbgCode = Integer.parseInt(parts[i], 16);
                    } else {
                        String dbgMessage = parts[i];
                        if (dbgCode != null) {
                            // Only the low byte of the parsed code selects the parameter. When
                            // fromCode gives null, the values are dropped.
                            VciInfoParameter dbgInfo = VciInfoParameter.fromCode(dbgCode.byteValue());
                            if (dbgInfo != null) {
                                String valStr = null;
                                if (dbgInfo.getValueType() == VciInfoParameter.ValueType.BYTE) {
                                    Integer valBits = null;
                                    try {
                                        valBits = Integer.parseInt(dbgMessage, 16);
                                    } catch (NumberFormatException e) {
                                        // couldn't parse integer
                                    }
                                    if (valBits != null) {
                                        data.add(valBits);
                                        // BYTE values go into data and, as two-digit uppercase
                                        // hex, into the text value; for example, token "a" adds 10
                                        // to data and " 0A" to value.
                                        valStr = String.format(" %02X", valBits);
                                    }
                                } else {
                                    // append message as a string without a number format conversion
                                    valStr = " " + dbgMessage;
                                }
                                // A BYTE token that is not hex adds nothing, so value can stay
                                // null and getValue then returns null.
                                if (valStr != null) {
                                    if (value == null) {
                                        value = new StringBuffer();
                                    }
                                    value.append(valStr);
                                }
                            }
                        }
                    }
                } else if ("ACK".equalsIgnoreCase(messageType) || "RDY".equalsIgnoreCase(messageType)) {
                    // third item is code field for ACK messages
                    if (i == 2) {
                        // Only the third token is read; any further tokens of ACK and RDY messages
                        // are dropped.
                        code = Integer.parseInt(parts[i], 16);
                    }
                } else {
                    // For any other type, every token from the third on is read as a data byte,
                    // and tokens that are not hex are skipped by the catch below.
                    data.add(Integer.parseInt(parts[i], 16));
                }
            } catch (NumberFormatException e) {
                // there is no such data element ignore
            }
        }
    }

    /**
     * Returns 1, -1 or 0 by priority alone. Entries with equal priority compare equal whatever
     * their content or timestamp.
     */
    public int compareTo(QueueEntry qe) {
        int ret = 0;
        if (priority > qe.priority) {
            ret = 1;
        }
        if ((ret == 0) && (priority < qe.priority)) {
            ret = -1;
        }
        return ret;
    }

    @Override
    public int compareTo(Object qe) {
        // Casts, so comparing with anything other than a QueueEntry throws ClassCastException.
        return compareTo((QueueEntry) qe);
    }

    /**
     * Gets first byte in data area
     */
    public int firstByte() {
        int ret = 0;
        if (data.size() > 0) {
            ret = ((Integer) data.get(0)).intValue();
        }
        return ret;
    }

    public int getAddress() {
        return address;
    }

    public int getByte(int index) {
        int ret = 0;
        // An index at or past the end returns 0 instead of throwing, but a negative index still
        // reaches get and throws.
        if (data.size() > index) {
            ret = ((Integer) data.get(index)).intValue();
        }
        return ret;
    }

    public String getChannel() {
        return channel;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null when there is no data. Otherwise index 0 holds the address (-1 for any non-RSP
     * message) and the data bytes follow; for example, address 0x7E8 with data [0x41, 0x0C] gives
     * [0x7E8, 0x41, 0x0C].
     */
    public int[] getData() {
        int[] buf = null;
        if (data.size() > 0) {
            buf = new int[data.size() + 1];
            buf[0] = address;
            int i = 0;
            for (int b : new ArrayList<Integer>(data)) {
                buf[++i] = b;
            }
        }
        return buf;
    }

    /**
     * Prepends buf to the data from index start and caps the result at expectedSize. For example,
     * buf [1, 2], data [5, 6, 7], start 1 and expectedSize 10 give [1, 2, 6, 7], while
     * expectedSize 3 gives [1, 2, 6]. When data has no element at start, buf is returned
     * unchanged, possibly null.
     */
    public int[] getData(int[] buf, int start, int expectedSize) {
        int initialLen = 0;
        int inBufPos = 0;
        int idx = 0;
        if (buf != null) {
            initialLen = buf.length;
        }
        if (data.size() > start) {
            expectedSize = (data.size() + initialLen - start) > expectedSize ? expectedSize : (data.size() + initialLen - start);
            int[] target = new int[expectedSize];
            while ((idx < initialLen) && (inBufPos < expectedSize)) {
                target[inBufPos++] = buf[idx++];
            }
            idx = start;
            while ((idx < data.size()) && (inBufPos < expectedSize)) {
                target[inBufPos++] = ((Integer) data.get(idx++)).intValue();
            }
            buf = target;
        }
        return buf;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getValue() {
        String s = null;
        if (value != null) {
            // Trimmed, which removes the leading space every appended value carries.
            s = value.toString().trim();
        }
        return s;
    }

    public boolean isEndOfMsg() {
        return endOfMsg;
    }

    public int size() {
        return data.size();
    }
}
