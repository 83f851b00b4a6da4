package bbc.mobile.weather.util;

import android.os.Build;

/**
 * Chooses a store from the installer package and holds the per-store URLs.
 */
public class ApplicationStoreUtil {

    private static final String androidInstallerPackage = "com.android.vending";
    private static final String amazonInstallerPackage = "com.amazon.venezia";

    private static final String AMAZON_BUILD_FLAVOUR = "amazon";
    private static final String GOOGLE_BUILD_FLAVOUR = "google";

    /**
     * Get the appropriate store based on what the app was installed from.
     *
     * The default will be Google Play.
     *
     * @param installer the package name of the installer, may be null.
     * @return the app store that the app was downloaded from.
     */
    public static ApplicationStore getApplicationStoreUrl(String installer) {

        // GooglePlay is also the result for any non-null installer that matches neither package.
        // The Play branch below only restates the default.
        ApplicationStore applicationStore = ApplicationStore.GooglePlay;

        if (installer != null) {
            if (installer.equals(amazonInstallerPackage)) {
                applicationStore = ApplicationStore.AmazonStore;
            } else if (installer.equals(androidInstallerPackage)) {
                applicationStore = ApplicationStore.GooglePlay;
            }
        } else {
            // Installer was null checking the build manufacturer to see if it was an Amazon store build.

            if (Build.MANUFACTURER.equals("Amazon")) {
                applicationStore = ApplicationStore.AmazonStore;
            }
        }

        return applicationStore;
    }

    /**
     * Get the flavour the app was built for.
     *
     * @return the build flavour.
     */
    public static BuildFlavour getBuildFlavour() {

        // Both flavour checks test the fixed literal "phoneGoogle". As the code stands, the Amazon
        // check is always false, so this always returns GOOGLE.
        if (isAmazonBuildFlavour()) {
            return BuildFlavour.AMAZON;
        }

        return BuildFlavour.GOOGLE;
    }

    /**
     * Checks to see if we are the amazon build.
     *
     * @return true if we are the amazon build otherwise false.
     */
    public static boolean isAmazonBuildFlavour() {

        // Flavour name of this build
        return "phoneGoogle".toLowerCase().contains(AMAZON_BUILD_FLAVOUR);
    }
    /**
     * Checks to see if we are the google build.
     *
     * @return true if we are the google build otherwise false.
     */
    public static boolean isGoogleBuildFlavour() {

        // Flavour name of this build
        return "phoneGoogle".toLowerCase().contains(GOOGLE_BUILD_FLAVOUR);
    }

    public enum BuildFlavour {
        AMAZON,
        GOOGLE
    }

    public enum ApplicationStore {
        /**
         * The first URL is the app's own page and the second is the "more from" page. Amazon
         * entries use the amzn: scheme rather than https.
         */
        GooglePlay("https://play.google.com/store/apps/details?id=bbc.mobile.weather",
                   "https://play.google.com/store/apps/developer?id=Example+Developer"),

        AmazonStore("amzn://apps/android?p=bbc.mobile.weather",
                    "amzn://apps/android?s=Example%20Developer");


        private String mApplicationStoreAppUrl;
        private String mApplicationStoreMoreFromUrl;

        ApplicationStore(String applicationStoreAppUrl, String applicationStoreMoreFromUrl) {

            mApplicationStoreAppUrl = applicationStoreAppUrl;
            mApplicationStoreMoreFromUrl = applicationStoreMoreFromUrl;
        }

        public String getApplicationStoreAppUrl() {
            return mApplicationStoreAppUrl;
        }

        public String getApplicationStoreMoreFromUrl() { return mApplicationStoreMoreFromUrl; }
    }
}
