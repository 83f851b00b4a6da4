/*
 * Builds a merged string configuration, checks it, and fans every tracking call out to a list of
 * AnalyticsTracking instances. Delivery is gated by two flags: initialise sets enabled, and start
 * sets started, sets up Dotmetrics and copies session ids into all trackers. Views and actions go
 * out only when both flags hold. They are sanitized here and queued per tracker on one shared
 * single-thread executor, while user-state events reach trackers directly on the calling thread. A
 * user state that arrives before the instance is ready is parked in pendingUserState and replayed
 * by start or initialise, with its persisted flags kept in the SharedPreferences held by
 * userStateStore.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.atinternet.tracker.Tracker;

import dotmetrics.analytics.Dotmetrics;
import dotmetrics.analytics.DotmetricsSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PreferenceTracker implements EchoTracking {
    /**
     * Static, so every instance shares one worker thread, and tracking tasks run one at a time in
     * submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public String installActionType;
    public String userStateActionType;
    /**
     * Supplies the SharedPreferences, through its data holder, that are read and written for
     * user-state keys, and performs evaluateChange on each new state.
     */
    public UserState userStateStore;
    /**
     * The last state fully applied by processUserState; when null, the next call fills it from
     * SharedPreferences.
     */
    public UserState currentUserState;
    /**
     * Set by processUserState while not ready and replayed once start or initialise makes the
     * instance ready.
     */
    public UserState pendingUserState;
    /**
     * Assigned only when scheduleExpiry actually schedules a timer, together with expiryTimer.
     */
    public UserState expiringUserState;
    /**
     * The Boolean wrapper fields are unboxed directly in conditions, so each must be non-null
     * before a method reading it runs.
     */
    public Boolean userStateTrackingEnabled;
    public Timer expiryTimer;
    /**
     * Consumed by the next trackView, which passes it to setCounterName first; setCounterName and
     * applyStateCode clear it.
     */
    public String pendingCounterName;
    public Boolean enabled;
    public Boolean autoStart;
    public Boolean started;
    public DotmetricsHelper dotmetricsHelper;
    /**
     * Becomes true in trackView; trackAction refuses to send until then.
     */
    public boolean counterNameSet;
    public ArrayList<AnalyticsTracking> trackers;
    public KeyNormalizer keyNormalizer;
    
    // Default settings; the given config overrides them.
    public static HashMap buildConfig(HashMap remoteConfig) {
        // Layers are merged with putAll in order, so a later layer replaces earlier keys: fixed
        // defaults, ati.* keys, comscore.* keys plus profile 1 settings, barb.* keys, the chosen
        // profile's settings, then remoteConfig itself.
        HashMap allConfig = new HashMap();
        
        HashMap config1 = new HashMap();
        config1.put("enabled", "true");
        config1.put("auto-start", "true");
        config1.put("debug", "false");
        config1.put("ess_url", "ess.api.example");
        config1.put("use_ess", "false");
        config1.put("ess_https_enabled", "true");
        config1.put("ukom.enabled", "true");
        config1.put("webview_cookies_enabled", "true");
        config1.put("cache_mode", "offline");
        allConfig.putAll(config1);
        
        HashMap ati = new HashMap();
        ati.put("ati.log", "logw363");
        ati.put("ati.ssl_log", "logws1363");
        ati.put("ati.domain", "ati-host.net");
        ati.put("ati.pixel_path", "/hit.xiti");
        ConfigDefaults defaults = ConfigDefaults.DEFAULT;
        ati.put("destination", "YOUR_ATI_SITE_ID");
        ati.put("ati.enabled", "true");
        allConfig.putAll(ati);
        
        HashMap comscore = new HashMap();
        comscore.put("comscore.enabled", "true");
        comscore.put("comscore.url", "scorecardresearch.com");
        comscore.put("comscore.site", "example");
        comscore.putAll(ReportingProfiles.settingsFor(1));
        allConfig.putAll(comscore);
        
        HashMap barb = new HashMap();
        barb.put("barb.enabled", "true");
        barb.put("barb.offline_mode", "true");
        barb.put("barb.site_code", "exampleandroid");
        barb.put("barb.debug_enable_short_media", "false");
        allConfig.putAll(barb);
        
        // remoteConfig must be non-null because get is called on it directly; a missing
        // reporting_profile key yields null.
        String profileStr = (String) remoteConfig.get("reporting_profile");
        // Fallback when nothing matches, including a null or unknown reporting_profile: ordinal 1,
        // named "public_service".
        int targetProfileOrdinal = 1;
        // Each ordinal from TextUtils2.values(15) must be 1 to 15, since any other value reaches
        // the default branch and throws a NullPointerException.
        for (int i : TextUtils2.values(15)) {
            String profileName;
            switch (i) {
                case 1:
                    profileName = "public_service";
                    break;
                case 2:
                    profileName = "public_service_stage";
                    break;
                case 3:
                    profileName = "public_service_int";
                    break;
                case 4:
                    profileName = "public_service_test";
                    break;
                case 5:
                    profileName = "public_service_intranet";
                    break;
                case 6:
                    profileName = "gnl";
                    break;
                case 7:
                    profileName = "world_service";
                    break;
                case 8:
                    profileName = "worldwide_features";
                    break;
                case 9:
                    profileName = "store_noncommercial";
                    break;
                case 10:
                    profileName = "store_commercial";
                    break;
                case 11:
                    profileName = "gnl_acceptance";
                    break;
                case 12:
                    profileName = "world_service_acceptance";
                    break;
                case 13:
                    profileName = "worldwide_features_acceptance";
                    break;
                case 14:
                    profileName = "britbox_acceptance";
                    break;
                case 15:
                    profileName = "britbox";
                    break;
                default:
                    throw null;
            }
            // equalsIgnoreCase(null) is false, so a null profileStr keeps ordinal 1; for example
            // "GNL" matches case 6 and stops the loop with ordinal 6.
            if (profileName.equalsIgnoreCase(profileStr)) {
                targetProfileOrdinal = i;
                break;
            }
        }
        // For a profile other than 1, these settings override the profile 1 settings merged
        // earlier with the comscore keys.
        allConfig.putAll(ReportingProfiles.settingsFor(targetProfileOrdinal));
        
        // Remote values override every default and profile setting with no checking here;
        // validateConfig checks the merged result separately.
        allConfig.putAll(remoteConfig);
        // Written after the remote merge so remoteConfig cannot replace these two keys.
        allConfig.put("ml_name", "echo_android");
        allConfig.put("ml_version", "22.1.0");
        return allConfig;
    }
    
    /**
     * "true", "1" and "warn" give level 2, "error" gives 3, "info" gives 1, and any other string
     * turns logging off. The key must be present, because a switch on a null String throws
     * NullPointerException; buildConfig supplies "false" by default.
     */
    public static void setLogLevel(HashMap config) {
        String debugVal = (String) config.get("debug");
        switch (debugVal) {
            case "true":
            case "1":
            case "warn":
                Logger2.enabled = true;
                Logger2.level = 2;
                break;
            case "error":
                Logger2.enabled = true;
                Logger2.level = 3;
                break;
            case "info":
                Logger2.enabled = true;
                Logger2.level = 1;
                break;
            default:
                Logger2.enabled = false;
                break;
        }
    }
    
    /**
     * Checks keys in a fixed order and returns false at the first rejected value after logging it.
     * The flag checks accept only the exact lowercase strings "true" and "false", so "TRUE" or "1"
     * fails.
     */
    public static boolean validateConfig(Context context, HashMap config) {
        String enabled = (String) config.get("enabled");
        if (enabled == null || (!"true".equals(enabled) && !"false".equals(enabled))) {
            Logger2.logMessage("Echo enabled flag must be 'true' or 'false'. Not valid: '" + enabled + "'");
            return false;
        }
        
        String ukomEnabled = (String) config.get("ukom.enabled");
        if (ukomEnabled == null || (!"true".equals(ukomEnabled) && !"false".equals(ukomEnabled))) {
            Logger2.logMessage("UKOM enabled flag must be 'true' or 'false'. Not valid: '" + ukomEnabled + "'");
            return false;
        }
        
        String autoStart = (String) config.get("auto-start");
        if (autoStart == null || (!"true".equals(autoStart) && !"false".equals(autoStart))) {
            Logger2.logMessage("Echo auto-start flag must be 'true' or 'false'. Not valid: '" + autoStart + "'");
            return false;
        }
        
        String appName = "weather-android";
        if (appName == null || appName.matches("\\A\\s*\\z")) {
            Logger2.logMessage("Application name cannot be null or empty. Not valid: '" + appName + "'");
            return false;
        }
        
        // Any exception from the parser marks cache_mode invalid; the parsed value itself is
        // discarded.
        try {
            CacheModeParser.parse((String) config.get("cache_mode"));
        } catch (Exception e) {
            Logger2.logException(new IllegalArgumentException("ECHO_CACHE_MODE config value invalid. Must be derived from" + "EchoCacheMode ENUM", e));
            return false;
        }
        
        String csEnabled = (String) config.get("comscore.enabled");
        if (csEnabled == null || (!"true".equals(csEnabled) && !"false".equals(csEnabled))) {
            Logger2.logException(new RuntimeException("Invalid Comscore Config " + "ComScore enabled flag must be 'true' or 'false'. Not valid: '" + csEnabled + "'"));
        }
        
        String csUrl = (String) config.get("comscore.url");
        if (csUrl == null || csUrl.trim().length() == 0) {
            Logger2.logException(new RuntimeException("Invalid ComScore Config: Invalid configuration for EchoConfigKeys.COMSCORE_URL: '" + csUrl + "'"));
            return false;
        }
        
        // csUrl is known non-null here from the check above; comscore.site is required only when
        // the URL does not contain "sa.example".
        if (!((String) config.get("comscore.url")).contains("sa.example")) {
            String csSite = (String) config.get("comscore.site");
            if (csSite == null || csSite.trim().length() == 0) {
                Logger2.logException(new RuntimeException("Invalid ComScore Config: Invalid configuration for EchoConfigKeys.COMSCORE_SITE: '" + csSite + "'"));
                return false;
            }
        }
        
        String webviewCookies = (String) config.get("webview_cookies_enabled");
        if (webviewCookies == null || (!"true".equals(webviewCookies) && !"false".equals(webviewCookies))) {
            Logger2.logMessage("Webview cookie enabled flag must be 'true' or 'false'. Not valid: '" + webviewCookies + "'");
            return false;
        }
        return true;
    }
    
    /**
     * Resolves a category to a producer id and pushes it to every tracker. A null, empty or "null"
     * (any case) category sends producer 0. With remote producers loaded, the upper-cased category
     * goes through producerFor. With no config data or an empty producers map,
     * CommonUtils.parseProducer and applyStateCode translate it locally. Any RuntimeException,
     * such as an uninitialised RemoteConfigManager or an unknown code in applyStateCode, is logged
     * rather than thrown.
     */
    public final void setCounterName(String category) {
        ArrayList<AnalyticsTracking> trackers = this.trackers;
        try {
            this.pendingCounterName = null;
            // Stays 0 to use the remote producers map and becomes 1 when that map is missing or
            // empty, which sends control to the local parse below.
            int targetState = 0;
            if (category == null || category.isEmpty() || category.toLowerCase(Locale.ROOT).equals("null")) {
                for (AnalyticsTracking tracker : trackers) {
                    tracker.setProducer(0);
                }
                return;
            }
            RemoteConfigManager configManager = RemoteConfigManager.instance;
            if (configManager == null) {
                throw new RuntimeException("RemoteConfigManager not initialised.");
            }
            // With no remote config data loaded, control also falls through to the local parse.
            RemoteConfigData configData = (RemoteConfigData) configManager.config;
            if (configData != null) {
                HashMap dynamicMap = configData.producers;
                if (dynamicMap == null || dynamicMap.isEmpty()) {
                    targetState = 1;
                }
                if (targetState == 0) {
                    // Example: category "news" is looked up as "NEWS", and the returned Integer is
                    // passed unchanged to every tracker.
                    Integer stateVal = configManager.producerFor(category.toUpperCase(Locale.ROOT));
                    for (AnalyticsTracking tracker : trackers) {
                        tracker.setProducer(stateVal);
                    }
                    return;
                }
            }
            this.applyStateCode(CommonUtils.parseProducer(category.toUpperCase(Locale.ROOT)));
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }
    }
    
    // Maps a producer code to the id passed on to the trackers.
    public final void applyStateCode(int stateCode) {
        // Codes 0 and 1 both yield 0, and each code from 2 to 142 yields the id listed in the
        // table, for example 2 gives 125 and 3 gives 1. A code outside 0 to 142 throws
        // NullPointerException, which this method does not catch; setCounterName catches and logs
        // it.
        this.pendingCounterName = null;
        int targetIdx = 0;
        if (stateCode != 0) {
            switch (stateCode) {
                case 1: break;
                case 2: targetIdx = 125; break;
                case 3: targetIdx = 1; break;
                case 4: targetIdx = 2; break;
                case 5: targetIdx = 3; break;
                case 6: targetIdx = 4; break;
                case 7: targetIdx = 5; break;
                case 8: targetIdx = 116; break;
                case 9: targetIdx = 6; break;
                case 10: targetIdx = 7; break;
                case 11: targetIdx = 8; break;
                case 12: targetIdx = 127; break;
                case 13: targetIdx = 9; break;
                case 14: targetIdx = 10; break;
                case 15: targetIdx = 11; break;
                case 16: targetIdx = 12; break;
                case 17: targetIdx = 13; break;
                case 18: targetIdx = 14; break;
                case 19: targetIdx = 15; break;
                case 20: targetIdx = 16; break;
                case 21: targetIdx = 17; break;
                case 22: targetIdx = 18; break;
                case 23: targetIdx = 19; break;
                case 24: targetIdx = 20; break;
                case 25: targetIdx = 21; break;
                case 26: targetIdx = 22; break;
                case 27: targetIdx = 23; break;
                case 28: targetIdx = 24; break;
                case 29: targetIdx = 25; break;
                case 30: targetIdx = 26; break;
                case 31: targetIdx = 120; break;
                case 32: targetIdx = 121; break;
                case 33: targetIdx = 27; break;
                case 34: targetIdx = 128; break;
                case 35: targetIdx = 28; break;
                case 36: targetIdx = 29; break;
                case 37: targetIdx = 30; break;
                case 38: targetIdx = 31; break;
                case 39: targetIdx = 32; break;
                case 40: targetIdx = 33; break;
                case 41: targetIdx = 34; break;
                case 42: targetIdx = 35; break;
                case 43: targetIdx = 132; break;
                case 44: targetIdx = 36; break;
                case 45: targetIdx = 37; break;
                case 46: targetIdx = 38; break;
                case 47: targetIdx = 142; break;
                case 48: targetIdx = 39; break;
                case 49: targetIdx = 40; break;
                case 50: targetIdx = 41; break;
                case 51: targetIdx = 42; break;
                case 52: targetIdx = 43; break;
                case 53: targetIdx = 44; break;
                case 54: targetIdx = 45; break;
                case 55: targetIdx = 46; break;
                case 56: targetIdx = 47; break;
                case 57: targetIdx = 48; break;
                case 58: targetIdx = 49; break;
                case 59: targetIdx = 50; break;
                case 60: targetIdx = 51; break;
                case 61: targetIdx = 52; break;
                case 62: targetIdx = 134; break;
                case 63: targetIdx = 53; break;
                case 64: targetIdx = 54; break;
                case 65: targetIdx = 55; break;
                case 66: targetIdx = 56; break;
                case 67: targetIdx = 57; break;
                case 68: targetIdx = 58; break;
                case 69: targetIdx = 59; break;
                case 70: targetIdx = 60; break;
                case 71: targetIdx = 61; break;
                case 72: targetIdx = 62; break;
                case 73: targetIdx = 63; break;
                case 74: targetIdx = 64; break;
                case 75: targetIdx = 108; break;
                case 76: targetIdx = 114; break;
                case 77: targetIdx = 129; break;
                case 78: targetIdx = 110; break;
                case 79: targetIdx = 112; break;
                case 80: targetIdx = 65; break;
                case 81: targetIdx = 66; break;
                case 82: targetIdx = 137; break;
                case 83: targetIdx = 67; break;
                case 84: targetIdx = 118; break;
                case 85: targetIdx = 68; break;
                case 86: targetIdx = 138; break;
                case 87: targetIdx = 130; break;
                case 88: targetIdx = 69; break;
                case 89: targetIdx = 70; break;
                case 90: targetIdx = 135; break;
                case 91: targetIdx = 71; break;
                case 92: targetIdx = 72; break;
                case 93: targetIdx = 73; break;
                case 94: targetIdx = 126; break;
                case 95: targetIdx = 124; break;
                case 96: targetIdx = 74; break;
                case 97: targetIdx = 136; break;
                case 98: targetIdx = 75; break;
                case 99: targetIdx = 76; break;
                case 100: targetIdx = 77; break;
                case 101: targetIdx = 78; break;
                case 102: targetIdx = 79; break;
                case 103: targetIdx = 80; break;
                case 104: targetIdx = 81; break;
                case 105: targetIdx = 82; break;
                case 106: targetIdx = 83; break;
                case 107: targetIdx = 84; break;
                case 108: targetIdx = 85; break;
                case 109: targetIdx = 109; break;
                case 110: targetIdx = 115; break;
                case 111: targetIdx = 111; break;
                case 112: targetIdx = 113; break;
                case 113: targetIdx = 86; break;
                case 114: targetIdx = 87; break;
                case 115: targetIdx = 88; break;
                case 116: targetIdx = 119; break;
                case 117: targetIdx = 139; break;
                case 118: targetIdx = 89; break;
                case 119: targetIdx = 90; break;
                case 120: targetIdx = 91; break;
                case 121: targetIdx = 140; break;
                case 122: targetIdx = 92; break;
                case 123: targetIdx = 131; break;
                case 124: targetIdx = 93; break;
                case 125: targetIdx = 94; break;
                case 126: targetIdx = 95; break;
                case 127: targetIdx = 96; break;
                case 128: targetIdx = 97; break;
                case 129: targetIdx = 141; break;
                case 130: targetIdx = 98; break;
                case 131: targetIdx = 99; break;
                case 132: targetIdx = 122; break;
                case 133: targetIdx = 100; break;
                case 134: targetIdx = 133; break;
                case 135: targetIdx = 101; break;
                case 136: targetIdx = 102; break;
                case 137: targetIdx = 117; break;
                case 138: targetIdx = 103; break;
                case 139: targetIdx = 104; break;
                case 140: targetIdx = 105; break;
                case 141: targetIdx = 106; break;
                case 142: targetIdx = 107; break;
                default: throw null;
            }
        }
        for (AnalyticsTracking tracker : this.trackers) tracker.setProducer(targetIdx);
    }
    
    /**
     * Acts only while disabled, so repeated calls do nothing. enabled is set before anything else
     * because start and processUserState both require it. If already started, a parked user state
     * is applied now; otherwise auto-start calls start, which replays the parked state itself.
     */
    @Override
    public final void initialise() {
        if (!this.enabled) {
            this.enabled = Boolean.TRUE;
            for (AnalyticsTracking tracker : this.trackers) tracker.initialise();
            if (this.started) {
                UserState state = this.pendingUserState;
                if (state != null) {
                    this.processUserState(state);
                    this.pendingUserState = null;
                }
            }
            if (this.autoStart && !this.started) {
                this.start();
            }
        }
    }
    
    /**
     * Acts only while enabled. The clearKey calls go out first, then each tracker's
     * beforeDeinitialise, then enabled becomes false, and only then each tracker's deinitialise.
     * started is left true, so a later initialise does not call start again.
     */
    @Override
    public final void deinitialise() {
        ArrayList<AnalyticsTracking> trackers = this.trackers;
        if (this.enabled) {
            this.clearKey("bbc_st_live_ts");
            this.clearKey("ess_enabled");
            this.clearKey("ess_success");
            this.clearKey("ess_error");
            this.clearKey("ess_status_code");
            this.clearKey("ess_enriched");
            for (AnalyticsTracking tracker : trackers) tracker.beforeDeinitialise();
            this.enabled = Boolean.FALSE;
            for (AnalyticsTracking tracker : trackers) tracker.deinitialise();
        }
    }
    
    /**
     * The state argument is used as the screen name; params are converted by
     * MapConverter.toTypedMap and then pass through trackView's readiness check and sanitizing.
     */
    @Override public final void trackEvent(String state, HashMap params) { this.trackView(state, MapConverter.toTypedMap(params)); }
    
    /**
     * keys is cast to HashSet, so a different Set implementation fails the cast, and that or any
     * other RuntimeException is logged. Trackers are called only when at least one key normalizes
     * to a non-empty string. Unlike trackView, this does not check enabled or started.
     */
    @Override public final void sendKeys(Set keys) {
        try {
            HashSet normalizedKeys = new HashSet();
            for (String key : (HashSet<String>) keys) {
                String norm = KeyNormalizer.normalizeKey(key);
                if (norm != null && norm.length() != 0) {
                    normalizedKeys.add(norm);
                }
            }
            if (!normalizedKeys.isEmpty()) {
                for (AnalyticsTracking tracker : this.trackers) tracker.sendKeys(normalizedKeys);
            }
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }
    }
    
    /**
     * Drops the action unless the instance is ready and a view has set counterNameSet; without it
     * an IllegalStateException is logged, not thrown. Params are sanitized once, and that map is
     * shared by one TrackingTask per tracker along with the raw params.
     */
    @Override
    public final void trackAction(String action, String state, HashMap params) {
        if (this.isReady()) {
            try {
                if (!this.counterNameSet) {
                    Logger2.logException(new IllegalStateException("Counter name must be set before a userActionEvent (via viewEvent or setCounterName)"));
                } else {
                    HashMap sanitized = this.sanitizeParams(params);
                    for (AnalyticsTracking tracker : this.trackers) {
                        EXECUTOR.submit(new TrackingTask(this, tracker, action, state, sanitized, params));
                    }
                }
            } catch (RuntimeException e) {
                Logger2.logException(e);
            }
        }
    }
    
    /**
     * Needs only enabled, not started, so trackers can be flushed before start.
     */
    @Override
    public final void flush() {
        if (this.enabled) {
            try {
                for (AnalyticsTracking tracker : this.trackers) tracker.flush();
            } catch (RuntimeException e) {
                Logger2.logException(e);
            }
        }
    }
    
    /**
     * A counter name deferred in pendingCounterName is handed to the trackers before any view task
     * is queued. The screen goes through normalizeCounterName rather than normalizeKey, and
     * counterNameSet becomes true even with no trackers, which unlocks trackAction.
     */
    @Override
    public final void trackView(String screen, Map params) {
        if (this.isReady()) {
            try {
                String pendingCounter = this.pendingCounterName;
                if (pendingCounter != null) {
                    this.setCounterName(pendingCounter);
                    this.pendingCounterName = null;
                }
                String normScreen = KeyNormalizer.normalizeCounterName(screen);
                HashMap normParams = this.sanitizeParams(params);
                this.counterNameSet = true;
                for (AnalyticsTracking tracker : this.trackers) {
                    EXECUTOR.submit(new TrackingTask(this, tracker, normScreen, normParams, screen, params));
                }
            } catch (RuntimeException e) {
                Logger2.logException(e);
            }
        }
    }
    
    @Override
    public final void setSessionId(String sessionId) {
        for (AnalyticsTracking tracker : this.trackers) tracker.setSessionId(sessionId);
    }
    
    public final boolean isReady() { return this.enabled && this.started; }
    
    @Override
    public final void setDeviceSessionId(String deviceSessionId) {
        for (AnalyticsTracking tracker : this.trackers) tracker.setDeviceSessionId(deviceSessionId);
    }
    
    /**
     * Acts only when enabled and not yet started, and sets started before the trackers start.
     * Dotmetrics is set up only when the helper holds both a context and an application, with
     * device identifiers turned off. Its ready flag then lets processUserState change the opt-out.
     * Session ids are gathered from the trackers and broadcast to all, and a parked user state is
     * replayed last, once isReady holds.
     */
    @Override
    public final void start() {
        ArrayList<AnalyticsTracking> trackers = this.trackers;
        if (this.enabled && !this.started) {
            this.started = Boolean.TRUE;
            for (AnalyticsTracking tracker : trackers) tracker.start();
            DotmetricsHelper dotmetrics = this.dotmetricsHelper;
            if (((Context) dotmetrics.context) != null && ((Application) dotmetrics.application) != null) {
                dotmetrics.session = new DotmetricsSession((Context) dotmetrics.context);
                Dotmetrics.shouldUseDeviceIdentifiers(false, (Context) dotmetrics.context);
                Dotmetrics.init((Application) dotmetrics.application);
                dotmetrics.ready = Boolean.TRUE;
            }
            String sessionId = null;
            String extractedId = null;
            // Only AnalyticsTracker2 instances count, and the last one in list order decides. With
            // two of them where only the first reports a sessionId, setSessionId receives null.
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                AnalyticsTracking tracker = (AnalyticsTracking) iterator.next();
                if (tracker instanceof AnalyticsTracker2) {
                    Tracker atTracker = ((AnalyticsTracker2) tracker).wrapper.tracker;
                    // Lifecycle metrics are copied into a new HashMap before reading; a wrapper
                    // without a com.atinternet Tracker yields null.
                    Map metrics = atTracker != null ? atTracker.getLifecycleMetrics() : null;
                    HashMap metricsMap = metrics != null ? new HashMap(metrics) : null;
                    // A tracker without a session id clears the one found so far
                    if (metricsMap != null && metricsMap.get("sessionId") != null) {
                        extractedId = metricsMap.get("sessionId").toString();
                    } else {
                        extractedId = null;
                    }
                }
            }
            this.setSessionId(extractedId);
            // The last SessionIdProvider in the list supplies the device session id; with none,
            // null is broadcast.
            for (AnalyticsTracking tracker : trackers) {
                if (tracker instanceof SessionIdProvider) {
                    sessionId = ((SessionIdProvider) tracker).deviceSessionId;
                }
            }
            this.setDeviceSessionId(sessionId);
            // Not cleared here; processUserState clears it only when it runs to its end.
            UserState state = this.pendingUserState;
            if (state != null) {
                this.processUserState(state);
            }
        }
    }
    
    /**
     * Sending through sendKeys means the key is normalized, and dropped if it normalizes to
     * nothing.
     */
    public final void clearKey(String key) {
        try {
            HashSet set = new HashSet();
            set.add(key);
            this.sendKeys(set);
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }
    }
    
    /**
     * Acts only for reset reason 5 with user-state tracking enabled. Every tracker is told the
     * change is postponed, and CommonUtils.consentName of the change type is stored under
     * "postponedUserStateChangeType" with apply, which writes asynchronously. sendStateEvent
     * removes that key after a postponed event is sent.
     */
    public final void handleUserStateChange(int stateCode, ConnectionState stateResult) {
        if (this.userStateTrackingEnabled && stateCode == 5) {
            for (AnalyticsTracking tracker : this.trackers) tracker.onUserStateChangePostponed();
            UserState store = this.userStateStore;
            int changeType = stateResult.changeType;
            TypedHolder holder = (TypedHolder) store.data;
            String changeName = CommonUtils.consentName(changeType);
            ((SharedPreferences) holder.value).edit().putString("postponedUserStateChangeType", changeName).apply();
        }
    }
    
    /**
     * Status 1 flushes when the reset reason is nonzero and re-arms the expiry timer from the
     * state's Date. Status 3 stops the timer when a previous state exists with a different status.
     * Other statuses change nothing.
     */
    public final void scheduleExpiry(UserState newState, int prevState) {
        int currentState = newState.status();
        Date lastSync = (Date) newState.data;
        if (TextUtils2.equal(currentState, 1)) {
            if (prevState != 0) {
                this.flush();
            }
            if (lastSync != null) {
                try {
                    // The earlier timer is cancelled first, so at most one expiry timer is live
                    // even when the new delay is not positive.
                    Timer timer = this.expiryTimer;
                    if (timer != null) {
                        timer.cancel();
                        this.expiryTimer = null;
                    }
                    // Expires one day after the state's timestamp
                    long delay = 0L;
                    if (lastSync != null) {
                        // Example: a timestamp of 10:00 yesterday checked at 09:00 today gives
                        // 86,400,000 − 82,800,000 = 3,600,000 ms, so the task fires in one hour; a
                        // timestamp over a day old schedules nothing.
                        delay = lastSync.getTime() + 86400000L - System.currentTimeMillis();
                    }
                    if (delay > 0L) {
                        this.expiringUserState = newState;
                        this.expiryTimer = new Timer();
                        // The task runs on the new Timer's own background thread, not on EXECUTOR.
                        this.expiryTimer.schedule(new SessionTimerTask(this, 1), delay);
                    }
                } catch (RuntimeException e) {
                    Logger2.logException(e);
                }
            }
        } else if (TextUtils2.equal(newState.status(), 3)) {
            UserState prevUserState = this.currentUserState;
            if (prevUserState != null && !TextUtils2.equal(prevUserState.status(), 3)) {
                Timer timer = this.expiryTimer;
                if (timer != null) {
                    timer.cancel();
                    this.expiryTimer = null;
                }
            }
        }
    }
    
    /**
     * Returns null for null input, otherwise a new map keyed by normalized names. Entries whose
     * key normalizes to null or empty, or whose value is null, are skipped. When two raw keys
     * normalize to the same name, the entry visited last overwrites the other.
     */
    public final HashMap sanitizeParams(Map rawParams) {
        KeyNormalizer normalizer = this.keyNormalizer;
        if (rawParams == null) return null;
        HashMap resultMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) rawParams.entrySet()) {
            String normKey = KeyNormalizer.normalizeKey((String) entry.getKey());
            if (normKey == null || normKey.isEmpty()) continue;
            TypedValue2 typedVal = (TypedValue2) entry.getValue();
            if (typedVal == null) continue;
            // Type ordinal 0 is read as a string, normalized and rewrapped as ValueType.STRING,
            // and ordinal 1 is treated as a string array; every other type is stored unchanged.
            switch (typedVal.type.ordinal()) {
                case 0: {
                    String normVal = normalizer.normalizeValue(normKey, typedVal.asString());
                    if (normVal != null && !normVal.isEmpty()) {
                        resultMap.put(normKey, new TypedValue2(ValueType.STRING, normVal));
                    }
                    break;
                }
                case 1: {
                    String[] arrayVal = typedVal.asStringArray();
                    String[] sanitizedArray;
                    if (arrayVal == null) {
                        // A null array, or one whose values all normalize to empty, ends with
                        // length 0, so the key is left out entirely.
                        sanitizedArray = new String[0];
                    } else {
                        ArrayList list = new ArrayList();
                        for (String str : arrayVal) {
                            String s = normalizer.normalizeValue(normKey, str);
                            if (s != null && !s.isEmpty()) list.add(s);
                        }
                        sanitizedArray = (String[]) list.toArray(new String[0]);
                    }
                    if (sanitizedArray.length != 0) {
                        resultMap.put(normKey, CursorUtil.fromArray(sanitizedArray));
                    }
                    break;
                }
                default: {
                    resultMap.put(normKey, typedVal);
                    break;
                }
            }
        }
        return resultMap;
    }
    
    /**
     * Runs on the calling thread and calls each tracker directly, without EXECUTOR, the readiness
     * check or sanitizing. For a postponed result the caller's params are replaced by exactly
     * is_background and device_id_reset. The stored "postponedUserStateChangeType" key is removed
     * only after all trackers have been called.
     */
    public final void sendStateEvent(String action, String state, HashMap params, ConnectionState stateResult) {
        if ((Boolean) stateResult.postponed) {
            HashMap resetParams = new HashMap();
            resetParams.put("is_background", "true");
            resetParams.put("device_id_reset", "1");
            params = resetParams;
        }
        for (AnalyticsTracking tracker : this.trackers) {
            tracker.trackAction(action, state, MapConverter.toTypedMap(params));
        }
        if ((Boolean) stateResult.postponed) {
            ((SharedPreferences) ((TypedHolder) this.userStateStore.data).value).edit().remove("postponedUserStateChangeType").apply();
        }
    }
    
    /**
     * Before the instance is ready, the state is only parked. On the early return for a tracked
     * reset reason 5, neither currentUserState nor pendingUserState is updated. Any
     * RuntimeException, including the NullPointerException for an unknown reset reason, is logged
     * and skips the remaining steps.
     */
    public final void processUserState(UserState newState) {
        DotmetricsHelper dotmetrics = this.dotmetricsHelper;
        Boolean stateTrackingEnabled = this.userStateTrackingEnabled;
        ArrayList<AnalyticsTracking> trackers = this.trackers;
        UserState currentState = this.userStateStore;
        try {
            boolean isReady = true;
            if (!this.isReady()) {
                this.pendingUserState = newState;
                isReady = false;
            }
            if (!isReady) return;
            
            String view = this.userStateActionType;
            HashMap params = new HashMap();
            
            // While currentUserState is null, the previous state is loaded from the echo* keys.
            // When echoPersonalisationEnabled was never written, personalisation falls back to
            // whether a hashed id is stored.
            if (this.currentUserState == null) {
                SharedPreferences prefs = (SharedPreferences) ((TypedHolder) currentState.data).value;
                boolean signedIn = prefs.getBoolean("echoIsSignedIn", false);
                String hashedId = prefs.getString("echoHashedId", null);
                String accessToken = prefs.getString("echoAccessToken", null);
                String idToken = prefs.getString("echoIdentityToken", null);
                boolean hasPersonalization = prefs.contains("echoPersonalisationEnabled") ? prefs.getBoolean("echoPersonalisationEnabled", false) : prefs.getString("echoHashedId", null) != null;
                this.currentUserState = new UserState(signedIn, hashedId, accessToken, idToken, null, hasPersonalization);
            }
            
            // resetReason 0 means no reset; otherwise reasons 1 to 5 pick the actions in the
            // switch below, and the consent name of changeType is the default action.
            ConnectionState stateResult = currentState.evaluateChange(newState);
            int stateValue = stateResult.resetReason;
            String action = CommonUtils.consentName(stateResult.changeType);
            
            // A stored, non-empty device id is pushed to every tracker on each call, before any
            // event is sent.
            String deviceId = ((SharedPreferences) ((TypedHolder) currentState.data).value).getString("echoDeviceId", null);
            if (deviceId != null && !deviceId.isEmpty()) {
                for (AnalyticsTracking tracker : trackers) tracker.setDeviceId(deviceId);
            }
            
            // Runs before the early return below, so expiry handling happens even for a postponed
            // change.
            if (stateTrackingEnabled) {
                this.scheduleExpiry(newState, stateValue);
            }
            
            if (stateValue != 0) {
                this.handleUserStateChange(stateValue, stateResult);
                if (stateTrackingEnabled && TextUtils2.equal(stateValue, 5)) {
                    return;
                }
                // Every nonzero reason except 1 adds device_id_reset, and reason 1 adds it too
                // when the change is postponed.
                if (stateValue != 1 || (Boolean) stateResult.postponed) {
                    params.put("device_id_reset", "1");
                }
                
                // Example: reason 2 switches the view to installActionType and the action to
                // "echo_upgrade", with device_id_reset already set. This block needs a nonzero
                // reason, so changeType 1 with reason 0 never gets here.
                boolean shouldOverrideView = TextUtils2.equal(stateResult.changeType, 1) || TextUtils2.equal(stateValue, 1) || TextUtils2.equal(stateValue, 2);
                if (shouldOverrideView) {
                    view = this.installActionType;
                    switch (stateValue) {
                        case 1: action = "first_install"; break;
                        case 2: action = "echo_upgrade"; break;
                        case 3: action = "hardware_id_changed"; break;
                        case 4: action = "device_id_expired"; break;
                        case 5: action = "user_state_change"; break;
                        // Any other nonzero reason reaching this switch throws, and the catch
                        // below logs it.
                        default: throw null;
                    }
                }
            }
            
            for (AnalyticsTracking tracker : trackers) {
                tracker.setUserState(newState);
            }
            
            // The event is skipped only when changeType is 1 and there is no reset reason;
            // otherwise it always carries is_background "true".
            if (stateResult.changeType != 1 || stateResult.resetReason != 0) {
                params.put("is_background", "true");
                this.sendStateEvent(view, action, params, stateResult);
            }
            
            // Tracking is allowed when the user is signed out or personalisation is enabled, so a
            // signed-in user with personalisation off sets opt-out to true.
            if ((Boolean) dotmetrics.ready && newState != null) {
                boolean trackingAllowed = !newState.signedIn || newState.isPersonalisationEnabled();
                DotmetricsSession session = (DotmetricsSession) dotmetrics.session;
                if (session != null) session.setOptOut(!trackingAllowed);
            }
            // Reached only when every step succeeded: the new state becomes the baseline for the
            // next comparison, and any parked state is dropped.
            this.currentUserState = newState;
            this.pendingUserState = null;
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }
    }
}
