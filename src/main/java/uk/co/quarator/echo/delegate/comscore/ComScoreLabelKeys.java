/*
 * Holds the label key strings as constants of a package-private interface, so code in this package
 * names each comScore label through one shared constant instead of a literal.
 */
package uk.co.quarator.echo.delegate.comscore;

/**
 * Keys of the labels sent to comScore.
 */
interface ComScoreLabelKeys {

    String BBC_APPLICATION_NAME = "app_name";
    String BBC_APPLICATION_TYPE = "app_type";
    String BBC_VISITOR_ID = "istats_visitor_id";
    String BBC_COUNTER_NAME = "name";

    /**
     * Media keys mix the ns_st_ and bbc_st_ prefixes with plain names such as clip_id; only the
     * string value reaches the label, so renaming a constant is harmless but editing its string
     * changes the key.
     */
    String MEDIA_BITRATE = "ns_st_br";
    String MEDIA_CDN = "bbc_st_cdn";
    String MEDIA_CLIP_ID = "clip_id";
    String MEDIA_CLIP_NUMBER = "ns_st_cn";
    String MEDIA_CODEC = "bbc_st_co";
    String MEDIA_EPISODE_ID = "episode_id";
    String MEDIA_FORM = "bbc_st_mf";
    String MEDIA_IS_LIVE = "ns_st_li";
    String MEDIA_LENGTH = "ns_st_cl";
    String MEDIA_LIVE_OR_ONDEMAND = "bbc_st_lod";
    String MEDIA_MEDIUM = "bbc_st_med";
    String MEDIA_PART_NUMBER = "ns_st_pn";
    String MEDIA_RETRIEVAL_TYPE = "bbc_st_ret";
    String MEDIA_STREAM_TYPE = "ns_st_ty";
    String MEDIA_TOTAL_PARTS = "ns_st_tp";
    String MEDIA_PID = "ns_st_ci";
    String MEDIA_SCHEDULE_INDICATOR = "bbc_st_sch";

    /**
     * Every player and playlist key uses the ns_st_ prefix.
     */
    String PLAYER_NAME = "ns_st_mp";
    String PLAYER_VERSION = "ns_st_mv";
    String PLAYER_WINDOW_STATE = "ns_st_ws";
    String PLAYER_VOLUME = "ns_st_vo";

    String PLAYLIST_CLIP_COUNT = "ns_st_cp";
    String PLAYLIST_END = "ns_st_pe";
    String PLAYLIST_LENGTH = "ns_st_ca";
    String PLAYLIST_NAME = "ns_st_pl";

    /**
     * REWIND_FF_RATE is the only unprefixed key in this group.
     */
    String EVENT_TRIGGERED_BY_USER = "ns_st_ui";
    String REWIND_FF_RATE = "ffrw_rate";
    String STREAMSENSE_CUSTOM_EVENT_TYPE = "ns_st_ev";

    String SCORECARD_DOMAIN_SITE = "ns_site";

    /**
     * User action keys are plain, like the application keys.
     */
    String USER_ACTION_TYPE = "action_type";
    String USER_ACTION_NAME = "action_name";

}
