/*
 * A service container for the app. Each store is created lazily by a synchronized getter on first
 * request and reused after that, and the public Supplier fields expose those getters as untyped
 * providers. The getters build on one another: the settings store sits over the data store, and
 * the notification repository over the settings store, so asking for one creates the ones beneath
 * it.
 */
package unnamed;

import android.content.Context;

import bbc.mobile.weather.App;
import bbc.mobile.weather.feature.app.widget.ForecastRefreshWorker;

import java.util.function.Supplier;

import navigation.NavRouter;
import repository.WeatherRepository;

/**
 * The app component: hands out the app's repositories and stores, each made once on first use
 * and shared after that, and the factory that builds the forecast refresh worker.
 */
public final class AppComponent implements AppEntryPoint {
    private final Context context;
    private PreferenceStore dataStore;
    private SettingsStore settingsStore;
    private ClipboardController notificationRepo;
    private ApiConfig apiConfig;
    private ConfigProvider appConfigRepo;
    private FeatureFlagManager mvtClientHandler;

    public final Supplier<Object> dataStoreProvider = this::dataStore;
    public final Supplier<Object> settingsStoreProvider = this::settingsStore;
    /**
     * Points at the same getter as settingsStoreProvider, so both hand out the one SettingsStore.
     */
    public final Supplier<Object> appSettingsProvider = this::settingsStore;
    public final Supplier<Object> notificationRepoProvider = this::notificationRepo;
    public final Supplier<Object> apiConfigProvider = this::apiConfig;
    public final Supplier<Object> appConfigRepoProvider = this::appConfigRepo;
    public final Supplier<Object> mvtClientHandlerProvider = this::mvtClientHandler;
    public final ForecastRefreshJob.Factory forecastRefreshWorkerFactory;

    public AppComponent(App app) {
        this.context = app;
        // Each worker gets a new WeatherRepository and a new NavRouter built on the application
        // context, not shared instances.
        this.forecastRefreshWorkerFactory = (workerContext, params) -> new ForecastRefreshWorker(
                workerContext, params, new WeatherRepository(context), new NavRouter(context));
    }

    /**
     * All the getters lock this object, and Java locks are reentrant, so settingsStore can call
     * dataStore while it already holds the lock.
     */
    private synchronized PreferenceStore dataStore() {
        if (dataStore == null) {
            dataStore = new PreferenceStore(context);
        }
        return dataStore;
    }

    private synchronized SettingsStore settingsStore() {
        if (settingsStore == null) {
            settingsStore = new SettingsStore(dataStore());
        }
        return settingsStore;
    }

    private synchronized ClipboardController notificationRepo() {
        if (notificationRepo == null) {
            // settingsStore() is passed where AppDependencies is expected, so the SettingsStore
            // acts as the settings this repository reads.
            notificationRepo = new ClipboardController(context, settingsStore());
        }
        return notificationRepo;
    }

    private synchronized ApiConfig apiConfig() {
        if (apiConfig == null) {
            apiConfig = new ApiConfig();
        }
        return apiConfig;
    }

    private synchronized ConfigProvider appConfigRepo() {
        if (appConfigRepo == null) {
            appConfigRepo = new ConfigProvider(context);
        }
        return appConfigRepo;
    }

    private synchronized FeatureFlagManager mvtClientHandler() {
        if (mvtClientHandler == null) {
            mvtClientHandler = new FeatureFlagManager();
        }
        return mvtClientHandler;
    }
}
