/*
 * Maps each cache mode to its lower-case setting text and back.
 */
package uk.co.quarator.echo.enumerations;

/**
 * ALL keeps every event until flushCache; OFFLINE sends at once and keeps only what could not be
 * sent.
 */
public enum EchoCacheMode {
    ALL("all"),
    OFFLINE("offline");

    private final String value;

    EchoCacheMode(String value) {
        this.value = value;
    }

    /**
     * Matches ignoring case, so "OFFLINE" gives OFFLINE; null or any unknown text falls back to
     * ALL rather than failing.
     */
    public static EchoCacheMode fromString(String text) {
        for (EchoCacheMode mode : values()) {
            if (mode.value.equalsIgnoreCase(text)) {
                return mode;
            }
        }
        return ALL;
    }

    @Override
    public String toString() {
        return value;
    }
}
