package bbc.mobile.weather;

/**
 * The build's constants, kept as a plain source file (the Maven build generates none).
 */
public final class BuildConfig {

    private BuildConfig() {
    }

    public static final boolean DEBUG = false;
    public static final String FLAVOR = "phoneGoogle";
    public static final int VERSION_CODE = 30000;
    public static final String VERSION_NAME = "3.0.0";
    /** The feed environment the oldest generation's debug server choice starts from. */
    public static final bbc.mobile.weather.utils.Helper.ServerEnvironment SERVER_ENVIRONMENT =
            bbc.mobile.weather.utils.Helper.ServerEnvironment.LIVE;
    /** True while the app runs under tests (set with -Dbbc.weather.underTest=true). */
    public static final boolean UNDER_TEST = Boolean.getBoolean("bbc.weather.underTest");
    /**
     * The config feed's base URL: the app's config URL setting. The system property
     * bbc.weather.configBaseUrl (for example http://127.0.0.1:8089/v3/feeds/app/) replaces the
     * live default.
     */
    public static final String CONFIG_BASE_URL = System.getProperty("bbc.weather.configBaseUrl",
            "https://open.api.quarator.co.uk/weather/feeds/app/");
}
