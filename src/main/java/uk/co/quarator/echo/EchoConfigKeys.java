/*
 * Gathers the string keys under which configuration values are looked up: general switches,
 * test-service settings, measurement-library identity, ComScore, ESS, BARB and IDv5 options. Keys
 * with a dotted prefix group one provider's settings, and the rest are unprefixed. Interface
 * constants are implicitly public static final, so callers use them as EchoConfigKeys.NAME.
 */
package uk.co.quarator.echo;

public interface EchoConfigKeys {
    String ECHO_ENABLED = "enabled";
    String ECHO_DEBUG = "debug";
    String ECHO_TRACE = "trace";
    String ECHO_AUTO_START = "auto-start";
    String ECHO_DEVICE_ID = "device_id";
    String ECHO_CACHE_MODE = "cache_mode";
    String TEST_SERVICE_URL = "test.url";
    String TEST_SERVICE_ENABLED = "test.enabled";
    /**
     * Same strings as the matching MEASUREMENT_LIB keys in EchoLabelKeys.
     */
    String MEASUREMENT_LIB_NAME = "ml_name";
    String MEASUREMENT_LIB_VERSION = "ml_version";
    String USE_ESS = "use_ess";
    String WEBVIEW_COOKIES_ENABLED = "webview_cookies_enabled";

    String COMSCORE_CUSTOMER_ID_KEY = "comscore.customer_id";
    String COMSCORE_DEBUG_MODE = "comscore.debug";
    String COMSCORE_ENABLED = "comscore.enabled";
    String COMSCORE_PUBLISHER_SECRET = "comscore.publisher_secret";
    String COMSCORE_RESET_DATA_ON_USER_STATE_CHANGE = "comscore.reset_data_on_user_state_change";
    String COMSCORE_URL = "comscore.url";
    String COMSCORE_SITE = "comscore.site";

    String ESS_URL = "ess_url";
    String ESS_HTTPS_ENABLED = "ess_https_enabled";
    String REPORTING_PROFILE = "reporting_profile";

    String BARB_ENABLED = "barb.enabled";
    String BARB_SITE_CODE = "barb.site_code";

    String IDV5_ENABLED = "idv5.enabled";
}
