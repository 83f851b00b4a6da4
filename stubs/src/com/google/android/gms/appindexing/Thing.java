/*
 * Holds four immutable fields set through the Builder, and compares and hashes them by their
 * string forms, so two things built from the same values are equal, null fields included.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google App Indexing's Thing (play-services-appindexing, not served): the
 * schema.org object a view action is about.
 */
public class Thing {

    private final String mName;
    private final String mDescription;
    private final String mId;
    private final Uri mUrl;

    Thing(String name, String description, String id, Uri url) {
        mName = name;
        mDescription = description;
        mId = id;
        mUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Thing)) return false;
        Thing t = (Thing) o;
        return String.valueOf(mName).equals(String.valueOf(t.mName))
                && String.valueOf(mDescription).equals(String.valueOf(t.mDescription))
                && String.valueOf(mId).equals(String.valueOf(t.mId))
                && String.valueOf(mUrl).equals(String.valueOf(t.mUrl));
    }

    @Override
    public int hashCode() {
        return (mName + "|" + mDescription + "|" + mId + "|" + mUrl).hashCode();
    }

    @Override
    public String toString() {
        return "Thing{name=" + mName + ", id=" + mId + ", url=" + mUrl + "}";
    }

    public static class Builder {
        private String mName;
        private String mDescription;
        private String mId;
        private Uri mUrl;

        public Builder setName(String name) { mName = name; return this; }
        public Builder setDescription(String description) { mDescription = description; return this; }
        public Builder setId(String id) { mId = id; return this; }
        public Builder setUrl(Uri url) { mUrl = url; return this; }

        public Thing build() {
            return new Thing(mName, mDescription, mId, mUrl);
        }
    }
}
