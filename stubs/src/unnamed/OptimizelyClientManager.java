package unnamed;

import android.content.Context;

import com.optimizely.ab.Optimizely;
import com.optimizely.ab.android.datafile_handler.DefaultDatafileHandler;
import com.optimizely.ab.android.shared.DatafileConfig;
import com.optimizely.ab.event.EventHandler;
import com.optimizely.ab.notification.NotificationCenter;

import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK's OptimizelyManager, whose constructor and client set-up
 * are not public: builds the Optimizely client from a datafile (the one saved on the device, else
 * the app's bundled one; the app bundles none), with the SDK's event handler and this manager's
 * event processor. Experiments are not rebuilt: no datafile is downloaded.
 */
public final class OptimizelyClientManager {
    public final String sdkKey;
    public final DatafileConfig datafileConfig;
    public final Logger logger;
    public final long datafileDownloadInterval;
    public final DefaultDatafileHandler datafileHandler;
    public final EventHandler eventHandler;
    public final EventBatcher eventProcessor;
    public final ProfileService profileService;
    public final NotificationCenter notificationCenter;
    public final OdpController odpController;
    public final ContextCacheManager contextCacheManager;
    public MultiRoleHolder<Logger, Optimizely> client;

    public OptimizelyClientManager(String sdkKey, DatafileConfig datafileConfig, Logger logger,
            long datafileDownloadInterval, DefaultDatafileHandler datafileHandler, EventHandler eventHandler,
            EventBatcher eventProcessor, ProfileService profileService, NotificationCenter notificationCenter,
            OdpController odpController, ContextCacheManager contextCacheManager) {
        this.sdkKey = sdkKey;
        this.datafileConfig = datafileConfig;
        this.logger = logger;
        this.datafileDownloadInterval = datafileDownloadInterval;
        this.datafileHandler = datafileHandler;
        this.eventHandler = eventHandler;
        this.eventProcessor = eventProcessor;
        this.profileService = profileService;
        this.notificationCenter = notificationCenter;
        this.odpController = odpController;
        this.contextCacheManager = contextCacheManager;
        this.client = new MultiRoleHolder<>(logger, null);
    }

    public boolean isDatafileCached(Context context) {
        return datafileHandler.isDatafileSaved(context, datafileConfig);
    }

    /** The datafile bundled in the app's raw resources: the app bundles none. */
    public String loadRawResourceDatafile(Context context) {
        // Always null, whatever the context, unlike OptimizelyManager, which reads the datafile
        // from the raw resource it is given.
        return null;
    }

    /** A client over the datafile; without a datafile the client has no Optimizely. */
    public MultiRoleHolder<Logger, Optimizely> buildClient(Context context, String datafile) {
        Optimizely optimizely = null;
        if (datafile != null) {
            // The context is ignored, and only the event handler, processor and notification
            // center are set, unlike OptimizelyManager, which also passes its user profile
            // service.
            optimizely = Optimizely.builder(datafile, eventHandler)
                    .withEventProcessor(eventProcessor)
                    .withNotificationCenter(notificationCenter)
                    .build();
        }
        return new MultiRoleHolder<>(logger, optimizely);
    }
}
