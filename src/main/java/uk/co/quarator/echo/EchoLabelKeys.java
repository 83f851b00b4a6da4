/*
 * Names the label keys used when attaching data to measurement events, covering user identity,
 * player and media properties, store, application, ESS enrichment, language and heartbeat labels.
 * Each constant maps a readable Java name to the short key string actually used, so the literal
 * never has to be repeated elsewhere. Some values match keys in EchoConfigKeys, while others with
 * the same constant name differ.
 */
package uk.co.quarator.echo;

public interface EchoLabelKeys {
    String BBC_ID_LOGGED_IN = "bbc_identity";
    String AMBIGUOUS_ID = "ambig_ci";
    String BBC_HASHED_ID = "bbc_hid";
    String EVENT_MASTER_BRAND = "event_master_brand";
    String SCORECARD_DOMAIN_SITE = "ns_site";
    String BBC_SITE = "bbc_site";
    String BBC_UI_ORIENTATION = "bbc_st_or";
    String BBC_SCREENREADER_ENABLED = "bbc_st_sr";
    String PLAYER_WINDOW_STATE = "ns_st_ws";
    String PLAYER_SUBTITLED = "bbc_st_sub";
    String MEDIA_FORM = "bbc_st_mf";
    String MEDIA_TRANSFER_FORMAT = "bbc_st_tf";
    String MEDIA_LIVE_OR_ONDEMAND = "bbc_st_lod";
    /**
     * A bare key name, unlike the prefixed media labels around it.
     */
    String BBC_COUNTER_NAME = "name";
    String MEDIA_CDN = "bbc_st_cdn";
    String MEDIA_TIMESTAMP = "bbc_st_live_ts";
    String MEDIA_SCHEDULE_INDICATOR = "bbc_st_sch";
    String MEDIA_MEDIASET = "bbc_st_ms";
    String MEDIA_RETRIEVAL_TYPE = "bbc_st_ret";
    String MEDIA_SUPPLIER = "bbc_st_s";
    String MEDIA_MEDIUM = "bbc_st_med";
    /**
     * Media passes this key, along with MEDIA_CDN and MEDIA_NON_PIPS_CONTENT_ID, to
     * LabelCleanser.cleanLabelValue when cleaning the matching value.
     */
    String MEDIA_CODEC = "bbc_st_co";
    String MEDIA_STREAM_TYPE = "ns_st_ty";
    String MEDIA_BITRATE = "ns_st_br";
    String MEDIA_LENGTH = "ns_st_cl";
    String MEDIA_IS_LIVE = "ns_st_li";
    String PLAYER_VOLUME = "ns_st_vo";
    String PLAYER_VERSION = "ns_st_mv";
    String PLAYER_NAME = "ns_st_mp";
    String PLAYLIST_NAME = "ns_st_pl";
    String PLAYLIST_END = "ns_st_pe";
    String STORE_REFERRAL = "store_referral";
    String STORE_ED_TYPE = "store_ed_type";
    String USER_ACTION_NAME = "action_name";
    String USER_ACTION_TYPE = "action_type";
    String MEDIA_PART_NUMBER = "ns_st_pn";
    String MEDIA_TOTAL_PARTS = "ns_st_tp";
    String MEDIA_CLIP_NUMBER = "ns_st_cn";
    String MEDIA_PID = "ns_st_ci";
    String REWIND_FF_RATE = "ffrw_rate";
    String PLAYER_POPPED = "bbc_st_pop";

    String BBC_APPLICATION_TYPE = "app_type";
    String BBC_APPLICATION_VERSION = "app_version";
    String BBC_APPLICATION_NAME = "app_name";

    String BBC_STORE_EDITORIAL = "bbc_store_ed";
    String BBC_STORE_AVAILABILITY = "bbc_store_fr";
    String BBC_STORE_SOURCE = "bbc_store_src";
    String BBC_STORE_STATE = "bbc_store_pf";

    String MEDIA_EPISODE_ID = "episode_id";
    String MEDIA_VERSION_ID = "version_id";
    String MEDIA_CLIP_ID = "clip_id";
    String MEDIA_SERVICE_ID = "service_id";
    String MEDIA_NON_PIPS_CONTENT_ID = "non_pips_content_id";

    String EVENT_TRIGGERED_BY_USER = "ns_st_ui";


    /**
     * COMSCORE_URL here is comscore_endpoint, not the comscore.url string of the same-named
     * constant in EchoConfigKeys, so the two constants cannot be swapped.
     */
    String COMSCORE_PUBLISHER_SPECIFIC_UNIQUE_ID = "c12";
    String COMSCORE_GOOGLE_PLAY_SERVICES_ADVERTISING_ID = "ns_ap_i3";
    String COMSCORE_URL = "comscore_endpoint";

    /**
     * Differs from EchoConfigKeys.ECHO_DEVICE_ID, which is device_id.
     */
    String DEVICE_ID = "ns_alias";

    String SPRING_CONTENT_ID_KEY = "cq";
    String SPRING_STREAM_TYPE_KEY = "stream";

    String ESS_ENABLED = "ess_enabled";
    String ESS_ENRICHED = "ess_enriched";
    String ESS_SUCCESS = "ess_success";
    String ESS_ERROR = "ess_error";
    String ESS_STATUS_CODE = "ess_status_code";

    String IPLAYER_STATE = "iplayer_state";
    String LANGUAGE = "language";

    String IPLAYER_AVAIL = "iplayer_avail";

    String ECHO_PAUSE_AT_MEDIA_LENGTH = "echo_pause_at_media_length";

    /**
     * Identical strings to EchoConfigKeys.MEASUREMENT_LIB_NAME and MEASUREMENT_LIB_VERSION, so the
     * same key string names both the setting and the label.
     */
    String MEASUREMENT_LIB_NAME = "ml_name";
    String MEASUREMENT_LIB_VERSION = "ml_version";

    String ECHO_EVENT_NAME = "echo_event";

    String STREAMSENSE_CUSTOM_EVENT_TYPE = "ns_st_ev";
    /**
     * Same string as EchoConfigKeys.ECHO_TRACE.
     */
    String ECHO_TRACE = "trace";

    /**
     * A base heartbeat key plus two variants whose values add a numeric suffix.
     */
    String ECHO_HEART_BEAT = "echo_hb";
    String ECHO_HEART_BEAT_3_SEC = "echo_hb_3";
    String ECHO_HEART_BEAT_5_SEC = "echo_hb_5";

}
