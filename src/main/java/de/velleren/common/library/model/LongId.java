package de.velleren.common.library.model;

/**
 * A server id that LongIdTypeAdapter writes as a plain number (or null for null and 0).
 */
public class LongId {
    private final Long id;

    public LongId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
