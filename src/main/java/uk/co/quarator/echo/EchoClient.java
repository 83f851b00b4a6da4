/*
 * Records analytics events as flat JSON label maps and sends them in batches. Each event call
 * builds its map from the client-wide labels, the fixed client labels and the event's own labels,
 * then adds it to a shared in-memory cache. flushCache empties that cache onto a single background
 * thread, which posts the events one by one and returns any that fail to the front of the cache.
 * Flushes happen on start, on appBackgrounded and, in OFFLINE mode, after each event while the
 * device is online. AV calls add player and media labels, then go through the same path.
 */
package uk.co.quarator.echo;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import uk.co.quarator.echo.delegate.comscore.UserPromiseHelper;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Echo;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;

/**
 * The analytics client. Every event is a set of labels: the client's own (app, counter name,
 * device id, signed-in state, trace) plus the labels added to the client plus the event's. When
 * the config enables the test service ("test.enabled", "test.url") each event is posted there as
 * JSON; no other reporting service is built in this app. In OFFLINE cache mode events wait while
 * the device is offline. The device id follows the library's policy (UserPromiseHelper).
 */
public class EchoClient implements Echo {
    private static final String TAG = "EchoClient";
    private static final String VERSION = "14.0.1";

    private final String appName;
    private final ApplicationType appType;
    /**
     * A copy of the caller's config, so setTraceId changes only this client.
     */
    private final HashMap<String, String> config;
    private final LabelCleanser labelCleanser = new LabelCleanser();
    /**
     * Client-wide labels, already cleaned. They are added to every event and can be overridden by
     * the fixed and per-event labels.
     */
    private final HashMap<String, String> labels = new HashMap<>();
    /**
     * Events waiting to be sent, oldest first. Access is guarded by synchronizing on the list,
     * because the sender thread puts failed events back.
     */
    private final List<JSONObject> cache = new ArrayList<>();
    /**
     * A single daemon thread. Posts run in the order that flushes queue them, and the thread does
     * not keep the VM from exiting.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EchoClient sender");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Null unless the config enables the test service; while it is null, flushes send nothing.
     */
    private final String testServiceUrl;
    private final EchoDeviceDataProvider deviceDataProvider;
    private final UserPromiseHelper userPromiseHelper;
    /**
     * Set by setBBCUser from the library's helper. getDeviceId prefers a configured id over this
     * one.
     */
    private String deviceId;

    /**
     * The counter name put on every event. viewEvent and setCounterName change it.
     */
    private String counterName;
    private BBCUser bbcUser;
    private EchoCacheMode cacheMode;
    private boolean enabled;
    private Media media;
    private final HashMap<String, String> playerLabels = new HashMap<>();
    private PlayerDelegate playerDelegate;

    public EchoClient(String appName, ApplicationType appType, String startCounterName, Context context,
                      HashMap<String, String> config, BBCUser bbcUser) {
        this.appName = labelCleanser.cleanLabelValue(EchoLabelKeys.BBC_APPLICATION_NAME, appName);
        this.appType = appType;
        this.config = new HashMap<>(config);
        this.counterName = labelCleanser.cleanCountername(startCounterName);
        this.deviceDataProvider = new DefaultDeviceDataProvider(context);
        this.userPromiseHelper = new UserPromiseHelper(deviceDataProvider, null, false);
        // This must run after userPromiseHelper is built, because setBBCUser asks the helper for
        // the device id.
        setBBCUser(bbcUser);
        this.cacheMode = EchoCacheMode.fromString(config.get(EchoConfigKeys.ECHO_CACHE_MODE));
        // The client is enabled unless the config says "false" in any case; a missing value leaves
        // it enabled.
        this.enabled = !"false".equalsIgnoreCase(config.get(EchoConfigKeys.ECHO_ENABLED));
        // parseBoolean accepts only "true", ignoring case, so "1" does not enable the test
        // service.
        this.testServiceUrl = Boolean.parseBoolean(config.get(EchoConfigKeys.TEST_SERVICE_ENABLED))
                ? config.get(EchoConfigKeys.TEST_SERVICE_URL) : null;
        // DEBUG_ENABLED is static, so the last client built sets debugging for all clients. Only
        // "1" or exactly "true" turns it on.
        EchoDebug.DEBUG_ENABLED = "1".equals(config.get(EchoConfigKeys.ECHO_DEBUG)) || "true".equals(config.get(EchoConfigKeys.ECHO_DEBUG));
    }

    public boolean isEnabled() {
        return enabled;
    }

    // ---- events

    private void event(String eventName, String counter, Map<String, String> eventLabels) {
        // A disabled client records nothing, not even into the cache, so events from that time are
        // never sent.
        if (!enabled) {
            return;
        }
        // Later puts win. The order is client labels, then the fixed labels, then the cleaned
        // event labels, then the event name. So addLabel("x","1") together with an event label x=2
        // sends 2, and no label can replace the event name.
        HashMap<String, String> all = new HashMap<>(labels);
        all.put(EchoLabelKeys.BBC_APPLICATION_NAME, appName);
        all.put(EchoLabelKeys.BBC_APPLICATION_TYPE, appType.name().toLowerCase(java.util.Locale.ROOT));
        all.put(EchoLabelKeys.BBC_COUNTER_NAME, counter);
        all.put(EchoLabelKeys.DEVICE_ID, getDeviceId());
        all.put(EchoLabelKeys.BBC_UI_ORIENTATION, deviceDataProvider.getOrientation().name().toLowerCase(java.util.Locale.ROOT));
        all.put(EchoLabelKeys.BBC_SCREENREADER_ENABLED, deviceDataProvider.isScreenReaderEnabled() ? "1" : "0");
        all.put(EchoLabelKeys.BBC_ID_LOGGED_IN, bbcUser.isSignedIn() ? "1" : "0");
        if (bbcUser.getHashedId() != null) {
            all.put(EchoLabelKeys.BBC_HASHED_ID, bbcUser.getHashedId());
        }
        // The trace comes from the config copy, which setTraceId writes.
        if (config.get(EchoConfigKeys.ECHO_TRACE) != null) {
            all.put(EchoLabelKeys.ECHO_TRACE, config.get(EchoConfigKeys.ECHO_TRACE));
        }
        all.put(EchoLabelKeys.MEASUREMENT_LIB_NAME, "echo_android");
        all.put(EchoLabelKeys.MEASUREMENT_LIB_VERSION, VERSION);
        if (eventLabels != null) {
            for (Map.Entry<String, String> label : eventLabels.entrySet()) {
                String key = labelCleanser.cleanLabelKey(label.getKey());
                // Event label keys that the cleanser maps to null are left out.
                if (key != null) {
                    all.put(key, labelCleanser.cleanLabelValue(key, label.getValue()));
                }
            }
        }
        all.put(EchoLabelKeys.ECHO_EVENT_NAME, eventName);
        JSONObject json = new JSONObject(all);
        synchronized (cache) {
            cache.add(json);
        }
        // In other cache modes, or while offline, the event waits for the next flushCache call.
        if (cacheMode == EchoCacheMode.OFFLINE && deviceDataProvider.isNetworkOnline()) {
            flushCache();
        }
    }

    @Override
    public void viewEvent(String appPosition, HashMap<String, String> eventLabels) {
        // The new counter name stays for later events too, so user actions and AV events carry the
        // last viewed position.
        counterName = labelCleanser.cleanCountername(appPosition);
        event("view", counterName, eventLabels);
    }

    @Override
    public void userActionEvent(String uiElement, String action, HashMap<String, String> eventLabels) {
        // The map is copied so the caller's map is not changed. The action labels go in after the
        // caller's labels and win on a clash.
        HashMap<String, String> all = eventLabels == null ? new HashMap<String, String>() : new HashMap<>(eventLabels);
        all.put(EchoLabelKeys.USER_ACTION_TYPE, action);
        all.put(EchoLabelKeys.USER_ACTION_NAME, uiElement);
        event("userAct", counterName, all);
    }

    @Override
    public void appForegrounded(HashMap<String, String> eventLabels) {
        event("appForegrounded", counterName, eventLabels);
    }

    @Override
    public void appBackgrounded(HashMap<String, String> eventLabels) {
        event("appBackgrounded", counterName, eventLabels);
        // The flush comes after recording, so the background event goes out in the same batch.
        flushCache();
    }

    /**
     * Posts the kept events to the test service in order; those that fail stay kept.
     */
    @Override
    public void flushCache() {
        final List<JSONObject> batch;
        // The cache is copied and cleared under the lock, so events recorded during the send go
        // into the emptied list.
        synchronized (cache) {
            batch = new ArrayList<>(cache);
            cache.clear();
        }
        if (testServiceUrl == null || batch.isEmpty()) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < batch.size(); i++) {
                    if (!post(batch.get(i))) {
                        synchronized (cache) {
                            // Puts the failed event and the rest of the batch back at the front,
                            // ahead of events recorded since, which keeps the order. With batch
                            // [a,b,c], b failing and d recorded meanwhile, the cache becomes
                            // [b,c,d].
                            cache.addAll(0, batch.subList(i, batch.size()));
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Opens a new connection for each event and counts only 2xx codes as sent. A 204 succeeds; a
     * 301 or a 500 leaves the event for a later flush.
     */
    private boolean post(JSONObject json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(testServiceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            // Network failures are logged and reported as not sent.
            Log.w(TAG, "event not sent: " + e.getMessage());
            return false;
        }
    }

    // ---- labels and settings

    @Override
    public void addLabel(String name, String value) {
        // Keys and values are cleaned on the way in; a key that the cleanser maps to null is
        // ignored.
        String key = labelCleanser.cleanLabelKey(name);
        if (key != null) {
            labels.put(key, labelCleanser.cleanLabelValue(key, value));
        }
    }

    @Override
    public void addLabels(HashMap<String, String> newLabels) {
        for (Map.Entry<String, String> label : newLabels.entrySet()) {
            addLabel(label.getKey(), label.getValue());
        }
    }

    @Override
    public void addManagedLabel(ManagedLabel label, String value) {
        addLabel(label.getKey(), value);
    }

    @Override
    public void removeLabel(String labelName) {
        // Removes exactly the key given.
        labels.remove(labelName);
    }

    @Override
    public void removeLabels(Set<String> keys) {
        for (String key : keys) {
            labels.remove(key);
        }
    }

    @Override
    public void setTraceId(String traceId) {
        // Stored in the client's config copy. A null trace id makes later events carry no trace
        // label.
        config.put(EchoConfigKeys.ECHO_TRACE, traceId);
    }

    @Override
    public void setCounterName(String counterName) {
        this.counterName = labelCleanser.cleanCountername(counterName);
    }

    @Override
    public void setContentLanguage(String language) {
        addLabel(EchoLabelKeys.LANGUAGE, language);
    }

    @Override
    public void setBBCUser(BBCUser bbcUser) {
        // A null user becomes a signed-out user, so event never meets a null user.
        this.bbcUser = bbcUser == null ? new BBCUser(false, null, null) : bbcUser;
        // A change of user may give a new device id (the library's device-id policy).
        deviceId = userPromiseHelper.setBbcUser(this.bbcUser).getDeviceId();
    }

    @Override
    public void start() {
        // Sends any events cached so far.
        flushCache();
    }

    @Override
    public void setCacheMode(EchoCacheMode echoCacheMode) {
        cacheMode = echoCacheMode;
    }

    @Override
    public EchoCacheMode getCacheMode() {
        return cacheMode;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    // ---- ids and versions

    @Override
    public String getDeviceId() {
        // A device id set in the config wins over the one from the user helper.
        String configured = config.get(EchoConfigKeys.ECHO_DEVICE_ID);
        if (configured != null) {
            return configured;
        }
        return deviceId;
    }

    @Override
    public String getBarbDeviceId() {
        return deviceDataProvider.getBarbDeviceId();
    }

    @Override
    @Deprecated
    public String getLogicalVersion() {
        return VERSION;
    }

    /**
     * All four version getters give the same VERSION constant.
     */
    @Override
    public String getAPIVersion() {
        return VERSION;
    }

    @Override
    public String getImplementationVersion() {
        return VERSION;
    }

    @Override
    @Deprecated
    public String getBuildVersion() {
        return VERSION;
    }

    // ---- audio/video: player labels go with each AV event

    @Override
    public void setMedia(Media media) {
        // Later bitrate, CDN, codec and length calls go to this media.
        this.media = media;
    }

    @Override
    public void setMediaPlaybackBitrate(int bitrate) {
        // Without media set, the value is dropped rather than kept for a later setMedia.
        if (media != null) media.setBitrate(bitrate);
    }

    @Override
    public void setMediaCDN(String mediaCDN) {
        if (media != null) media.setCDN(mediaCDN);
    }

    @Override
    public void setMediaCodec(String mediaCodec) {
        if (media != null) media.setCodec(mediaCodec);
    }

    @Override
    public void setMediaLength(long mediaLength) {
        if (media != null) media.setLength(mediaLength);
    }

    @Override
    public void setPlayerName(String playerName) {
        // Player labels persist and go with every later AV event until they are replaced.
        playerLabels.put(EchoLabelKeys.PLAYER_NAME, playerName);
    }

    @Override
    public void setPlayerVersion(String playerVersion) {
        playerLabels.put(EchoLabelKeys.PLAYER_VERSION, playerVersion);
    }

    @Override
    public void setPlayerVolume(int volume) {
        playerLabels.put(EchoLabelKeys.PLAYER_VOLUME, String.valueOf(volume));
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        playerLabels.put(EchoLabelKeys.PLAYER_SUBTITLED, isSubtitled ? "1" : "0");
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        playerLabels.put(EchoLabelKeys.PLAYER_POPPED, isPopped ? "1" : "0");
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        playerLabels.put(EchoLabelKeys.PLAYER_WINDOW_STATE, windowState.name().toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Later puts win. The order is player labels, then media labels, then the position, then the
     * caller's data. event then treats all of these as event labels, so they also override the
     * client's fixed labels.
     */
    private void avEvent(String name, long playPos, HashMap<String, String> data) {
        HashMap<String, String> all = new HashMap<>(playerLabels);
        if (media != null) {
            all.put(EchoLabelKeys.MEDIA_VERSION_ID, media.getVersionId());
            all.put(EchoLabelKeys.MEDIA_LENGTH, String.valueOf(media.getLength()));
            all.put(EchoLabelKeys.MEDIA_IS_LIVE, media.isLive() ? "1" : "0");
        }
        // A timestamp from the player delegate is added only for live media.
        if (playerDelegate != null && media != null && media.isLive()) {
            all.put(EchoLabelKeys.MEDIA_TIMESTAMP, String.valueOf(playerDelegate.getTimestamp()));
        }
        // The position is sent as given, so 12000 becomes "12000" under the literal key
        // "position".
        all.put("position", String.valueOf(playPos));
        if (data != null) {
            all.putAll(data);
        }
        event(name, counterName, all);
    }

    @Override
    public void avPlayEvent(long playPos, HashMap<String, String> data) {
        avEvent("play", playPos, data);
    }

    @Override
    public void avPauseEvent(long playPos, HashMap<String, String> data) {
        avEvent("pause", playPos, data);
    }

    @Override
    public void avSeekEvent(long playPos, HashMap<String, String> data) {
        avEvent("seek", playPos, data);
    }

    @Override
    public void avBufferEvent(long playPos, HashMap<String, String> data) {
        avEvent("buffer", playPos, data);
    }

    @Override
    public void avEndEvent(long playPos, HashMap<String, String> data) {
        avEvent("end", playPos, data);
    }

    @Override
    public void avFastForwardEvent(long playPos, int duration, HashMap<String, String> data) {
        HashMap<String, String> all = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        // The duration argument is sent as the rewind/fast-forward rate label. The caller's map is
        // copied, not changed.
        all.put(EchoLabelKeys.REWIND_FF_RATE, String.valueOf(duration));
        avEvent("fastforward", playPos, all);
    }

    @Override
    public void avRewindEvent(long playPos, int duration, HashMap<String, String> data) {
        HashMap<String, String> all = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        // Works as in avFastForwardEvent, under its own event name.
        all.put(EchoLabelKeys.REWIND_FF_RATE, String.valueOf(duration));
        avEvent("rewind", playPos, all);
    }

    @Override
    public void avUserActionEvent(String interactionType, String actionName, long playPos, HashMap<String, String> data) {
        HashMap<String, String> all = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        // Interaction type and action name override same-named entries in the caller's data.
        all.put(EchoLabelKeys.USER_ACTION_TYPE, interactionType);
        all.put(EchoLabelKeys.USER_ACTION_NAME, actionName);
        avEvent("userAct", playPos, all);
    }
}
