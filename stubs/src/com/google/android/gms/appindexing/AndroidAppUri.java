package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.List;

/**
 * Stand-in for Google App Indexing's AndroidAppUri (play-services-appindexing, not served). It
 * parses a referrer of the form android-app://{package}[/{scheme}/{host}[/{path}]] into the
 * package name and the deep link it carries.
 */
public final class AndroidAppUri {

    private final Uri mUri;

    private AndroidAppUri(Uri uri) {
        mUri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("Not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return mUri.getAuthority();
    }

    /** The deep link, or null when the URI names only the package. */
    public Uri getDeepLinkUri() {
        List<String> segments = mUri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0)).authority(segments.get(1));
        for (String segment : segments.subList(2, segments.size())) {
            builder.appendPath(segment);
        }
        builder.encodedQuery(mUri.getEncodedQuery()).encodedFragment(mUri.getEncodedFragment());
        return builder.build();
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
