package uk.co.quarator.iDAuth.android;

/**
 A wrapper for the {@link Class} of an {@link android.app.Activity}
 that allows it to be passed across local library boundaries.

 The class is expected to be a subclass of {@code Activity}.
 */
public final class AuthorizationLauncherTarget {

    /**
     * Not checked to be an Activity subclass; the launcher passes it straight to Intent.setClass.
     */
    Class mActivity;

    /**
     @param activity the class of the target {@code Activity} in order that instance can be created.

     */
    public AuthorizationLauncherTarget(Class activity) {
        mActivity = activity;
    }

    public Class getActivity() {
        return mActivity;
    }
}
