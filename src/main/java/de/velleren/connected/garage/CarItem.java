package de.velleren.connected.garage;

/**
 * One choice of an identification step. An item without an id is a headline that cannot be
 * picked.
 */
public class CarItem {

    private final String id;
    private final String text;
    /**
     * Identification key of the vehicle type this choice leads to, if known.
     */
    private final String key;

    public CarItem(String id, String text) {
        this(id, text, null);
    }

    public CarItem(String id, String text, String key) {
        this.id = id;
        this.text = text;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }
}
