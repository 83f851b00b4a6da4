package uk.co.quarator.echo.enumerations;

import com.comscore.utils.TransmissionMode;

public enum LiveTxMode {
    DEFAULT("default", TransmissionMode.DEFAULT),
    WIFI("wifi", TransmissionMode.WIFIONLY),
    NEVER("never", TransmissionMode.NEVER);

    private final String value;
    /**
     * The comScore transmission mode this setting maps to, e.g. WIFI to WIFIONLY.
     */
    private final TransmissionMode csMode;

    LiveTxMode(String value, TransmissionMode csMode) {
        this.value = value;
        this.csMode = csMode;
    }

    public TransmissionMode getCSMode() { return csMode; }

    /**
     * Given a string returns the matching enum or throws
     * IllegalArgumentException.
     * Matching is case insensitive.
     * @param text The input string to match against.
     * @return The matching enum value.
     */
    public static LiveTxMode fromString(String text) {
        // Null fails with NullPointerException, not the IllegalArgumentException used for
        // unmatched text.
        if (text == null) {
            throw new NullPointerException("Cannot map null to Enum type.");
        }

        for (LiveTxMode t : LiveTxMode.values()) {
            if(text.equalsIgnoreCase(t.value)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Provided string does not map to enum type.");
    }

    @Override
    public String toString() {
        // Returns the lowercase string form, so fromString(mode.toString()) yields the same
        // constant.
        return value;
    }
}
