package com.littlefluffytoys.littlefluffylocationlibrary;

import java.io.Serializable;

/**
 * A stand-in for LittleFluffyLocationLibrary's LocationInfo (not served by any registry): the
 * last location fix, sent as a serializable extra under this class's name.
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public float lastLat;
    public float lastLong;
    public int lastAccuracy;
    public long lastLocationUpdateTimestamp;

    public LocationInfo(android.location.Location location) {
        lastLat = (float) location.getLatitude();
        lastLong = (float) location.getLongitude();
        lastAccuracy = Math.round(location.getAccuracy());
        lastLocationUpdateTimestamp = location.getTime();
    }
}
