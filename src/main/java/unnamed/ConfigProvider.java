/*
 * Builds the config once at construction and publishes it as the starting value of a mutable state
 * flow that collectors can observe.
 */
package unnamed;

import android.content.Context;

import bbc.mobile.weather.R;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The config repository: holds the app config in a state flow. The secrets come from the app's
 * string resources (local placeholders, not real keys).
 */
public final class ConfigProvider {
    public final MutableStateFlow<AppConfig> config;

    public ConfigProvider(Context context) {
        // The four resource strings are passed by position, so their order here must match the
        // order of AppSecrets's parameters; swapping two of them would swap those values without
        // any error.
        AppSecrets secrets = new AppSecrets(
                context.getString(R.string.airship_app_key),
                context.getString(R.string.airship_app_secret),
                context.getString(R.string.optimizely_sdk_key),
                context.getString(R.string.voice_forecast_api_key));
        this.config = StateFlowKt.MutableStateFlow(new AppConfig(secrets));
    }
}
