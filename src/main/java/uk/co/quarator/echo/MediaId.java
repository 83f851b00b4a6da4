/*
 * Holds one typed id of a media item; the value is normalised whenever it is set.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaIdType;

/**
 * One id of a media item. A programme-catalogue id (isPipsId) is kept lower case; others as given.
 */
public class MediaId {
    private final MediaIdType type;
    private final boolean isPipsId;
    private String value;

    public MediaId(MediaIdType type, boolean isPipsId) {
        this.type = type;
        this.isPipsId = isPipsId;
    }

    public MediaIdType getType() {
        return type;
    }

    public void setValue(String value) {
        // Null or blank input leaves the value null; otherwise " B00ABC " becomes "b00abc" for a
        // catalogue id and "B00ABC" for any other, and Locale.ROOT keeps the lower-casing the same
        // whatever the device language.
        if (value == null || value.trim().isEmpty()) {
            this.value = null;
        } else {
            this.value = isPipsId ? value.trim().toLowerCase(java.util.Locale.ROOT) : value.trim();
        }
    }

    public String getValue() {
        return value;
    }
}
