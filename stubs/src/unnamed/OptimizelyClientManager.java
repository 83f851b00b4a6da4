package unnamed;

import android.content.Context;

import com.optimizely.ab.Optimizely;
import com.optimizely.ab.config.ProjectConfig;

import org.json.JSONException;
import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK's OptimizelyManager (not served): builds the experiments
 * client from a datafile (the one saved on the device, else the app's bundled one; the app bundles
 * none). Experiments are not rebuilt: no datafile is downloaded and no events are sent.
 */
public final class OptimizelyClientManager {
    public final String sdkKey;
    public final DatafileSource datafileConfig;
    public final Logger logger;
    public final long datafileDownloadInterval;
    public final DatafileLoader datafileHandler;
    public final EventSender eventSender;
    public final EventBatcher eventBatcher;
    public final ProfileService profileService;
    public final NotificationHub notificationHub;
    public final OdpController odpController;
    public final ContextCacheManager contextCacheManager;
    public MultiRoleHolder<Logger, Optimizely> client;

    public OptimizelyClientManager(String sdkKey, DatafileSource datafileConfig, Logger logger,
            long datafileDownloadInterval, DatafileLoader datafileHandler, EventSender eventSender,
            EventBatcher eventBatcher, ProfileService profileService, NotificationHub notificationHub,
            OdpController odpController, ContextCacheManager contextCacheManager) {
        this.sdkKey = sdkKey;
        this.datafileConfig = datafileConfig;
        this.logger = logger;
        this.datafileDownloadInterval = datafileDownloadInterval;
        this.datafileHandler = datafileHandler;
        this.eventSender = eventSender;
        this.eventBatcher = eventBatcher;
        this.profileService = profileService;
        this.notificationHub = notificationHub;
        this.odpController = odpController;
        this.contextCacheManager = contextCacheManager;
        this.client = new MultiRoleHolder<>(logger, null);
    }

    public boolean isDatafileCached(Context context) {
        return datafileHandler.isDatafileSaved(context, datafileConfig);
    }

    /** The datafile bundled in the app's raw resources: the app bundles none. */
    public String loadRawResourceDatafile(Context context) {
        return null;
    }

    /** A client over the datafile; without a valid datafile the client has no Optimizely. */
    public MultiRoleHolder<Logger, Optimizely> buildClient(Context context, String datafile) {
        Optimizely optimizely = null;
        if (datafile != null) {
            try {
                optimizely = new Optimizely(new ProjectConfig(datafile));
            } catch (JSONException e) {
                logger.error("Unable to parse the datafile", e);
            }
        }
        return new MultiRoleHolder<>(logger, optimizely);
    }
}
