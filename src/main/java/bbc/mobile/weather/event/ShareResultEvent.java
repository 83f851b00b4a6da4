package bbc.mobile.weather.event;

import android.net.Uri;

/**
 * A successful share carries the card URI, location name and excerpt. An Error has none of them.
 */
public class ShareResultEvent implements Event {

    public enum Type {
        Ready,
        Error
    }

    private Type mType;

    private Uri mUri;
    private String mLocationName;
    private String mText;


    /**
     * Always Error, with the URI, name and text all null.
     */
    public ShareResultEvent() {
        mType = Type.Error;
    }


    /**
     * Sent on sharing success.
     * @param uri The shared card's uri.
     * @param locationName The location name.
     * @param text The share excerpt.
     */
    public ShareResultEvent(Uri uri, String locationName, String text) {
        mType = Type.Ready;
        mUri = uri;
        mLocationName = locationName;
        mText = text;
    }

    public Type getType() {
        return mType;
    }


    public Uri getUri() {
        return mUri;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getText() {
        return mText;
    }

}
