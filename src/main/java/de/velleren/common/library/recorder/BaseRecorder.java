package de.velleren.common.library.recorder;

/**
 * Base of a recorded DiaX request or response: the URI key and the time it was recorded.
 */
public class BaseRecorder {

    private String key;
    private long timestamp;

    public BaseRecorder(String key) {
        this.key = key;
        this.timestamp = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
