/*
 * Keeps an AppConfig in a state flow that is seeded from JSON saved in SharedPreferences and
 * refreshed from remote config. The constructor decodes the saved JSON, falling back to
 * AppConfig.DEFAULT, creates the flow, starts a remote fetch and registers an e00 holding this
 * loader with the remote config's g object. publish rebuilds an AppConfig from current remote
 * values, swaps it into the flow, then encodes the flow's value and saves it under the same
 * preference key it was read from. stateFlow and initialState refer to one flow object.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class RemoteConfigLoader
{
    public final PreferenceStore store;
    public final SettingsFactory serializer;
    public final qn3 remoteConfig;
    public final rn9 stateFlow;
    public final rn9 initialState;

    public RemoteConfigLoader(PreferenceStore store, SettingsFactory serializer)
    {
        // The qn3 comes from the jd8 component looked up through zm3.d(); rc.getClass() throws
        // NullPointerException if that yields null, before any field is set.
        qn3 rc = ((jd8) zm3.d().b(jd8.class)).a();
        rc.getClass();

        this.store = store;
        this.serializer = serializer;
        this.remoteConfig = rc;

        AppConfig.Companion.getClass();
        AppConfig defaultState = AppConfig.DEFAULT;

        Object savedState = null;
        SharedPreferences sharedPreferences = this.store.a;
        String preferenceId = this.store.d;
        // The saved JSON is read under the store's key d; a missing key gives null and skips
        // decoding entirely.
        String savedJson = sharedPreferences.getString(preferenceId, null);

        if (savedJson != null)
        {
            SettingsFactory storeSerializer = this.store.b;

            try
            {
                // Only n29 and IllegalArgumentException from decoding are caught: they are logged
                // through zi7.j and leave savedState null, while any other exception propagates
                // out of the constructor.
                Object state = storeSerializer.a.a((p85) AppConfig.Companion.serializer(), savedJson);

                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.q(args);

                savedState = state;
            }
            catch (n29 exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);
            }
            catch (IllegalArgumentException exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);
            }
        }

        // Fall back to the default config when nothing valid was saved
        if(savedState != null)
        {
            defaultState = (AppConfig) savedState;
        }

        stateFlow = a22.e(defaultState);
        // Both fields point at the same flow, so reading initialState always gives the current
        // value, not the value at construction.
        initialState = stateFlow;

        // Fetch the latest remote config values and apply them
        qn3 config = remoteConfig;
        ya1 fetchHandler = config.e;
        // The minimum fetch interval is read from the fetch handler's stored settings under
        // minimum_fetch_interval_in_seconds, defaulting to 43200 seconds, which is 12 hours, when
        // the key is absent.
        long minimumFetchInterval = ((sq1) fetchHandler.g).a.getLong("minimum_fetch_interval_in_seconds", 43200L);
        HashMap headers = new HashMap<>((Map) fetchHandler.h);
        // The headers are a copy of fetchHandler.h, so adding the fetch-type header leaves the
        // handler's own map unchanged. The chain that follows runs an mq1 with this interval and
        // these headers on fetchHandler.c's executor, continues on dn3 and on config.b with pn3,
        // and attaches d00 with this loader as the completion listener.
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");

        ((jq1) fetchHandler.e).b()
                .g((Executor) fetchHandler.c, new mq1(fetchHandler, minimumFetchInterval, headers))
                .n(dn3.INSTANCE, new an3(4))
                .n(config.b, new pn3(config))
                .addOnCompleteListener(new d00(this, 0));

        e00 update = new e00(0, this);

        fo0 inAppMessagingDisplay = remoteConfig.g;

        // The listener is added and f() called while holding the lock on inAppMessagingDisplay, so
        // other code synchronizing on it sees both steps together.
        synchronized(inAppMessagingDisplay) {
            LinkedHashSet listeners = (LinkedHashSet) inAppMessagingDisplay.e;

            listeners.add(update);

            inAppMessagingDisplay.f();
        }
    }

    public final void publish()
    {
        Object currentValue;
        Object value;

        // Rebuild the config from the remote values until the state update succeeds
        do
        {
            // The loop repeats while stateFlow.l(currentValue, value) returns false, reading the
            // current value afresh and rebuilding the whole config on each pass. The new AppConfig
            // takes none of currentValue's fields; currentValue is only null-checked and used as
            // the expected value in l.
            currentValue = (AppConfig) stateFlow.getValue();

            qn3 rc = remoteConfig;

            // rc.b reads a string value and rc.a a boolean value for the given key.
            String airshipAppKey = rc.b("airshipAppKey");
            String airshipSecret = rc.b("airshipSecret");
            String optimizelyKey = rc.b("optimizelyKey");
            String voiceForecastApiKey = rc.b("voiceForecastApiKey");

            AppSecrets appSecrets = new AppSecrets(
                    airshipAppKey,
                    airshipSecret,
                    optimizelyKey,
                    voiceForecastApiKey
            );

            CustomDiscoverItem customDiscoverItem = new CustomDiscoverItem(
                    rc.b("customDiscoverItemHeading"),
                    rc.b("customDiscoverItemSubHeading"),
                    rc.b("customDiscoverItemUrl"),
                    rc.a("isCustomDiscoverItemEnabled"),
                    rc.a("isNewCustomDiscoverItem")
            );

            EndpointsData endpointsData = new EndpointsData(
                    rc.b("forecastUrl"),
                    rc.b("locatorLatLonPath"),
                    rc.b("locatorQueryPath"),
                    rc.b("locatorUrl"),
                    rc.b("voiceForecastApiUrl"),
                    rc.b("warningsUrl")
            );

            FeatureFlags featureFlags = new FeatureFlags(
                    rc.a("newSettingsNotificationsPageEnabled"),
                    rc.a("newUpsellEnabled")
            );

            KillSwitches killSwitches = new KillSwitches(
                    rc.a("isAudioForecastEnabled"),
                    rc.a("isWeatherAppEnabled")
            );

            MajorErrorData majorErrorData = new MajorErrorData(
                    rc.b("majorErrorButtonTitle"),
                    rc.b("majorErrorButtonUrl"),
                    rc.b("majorErrorDescription"),
                    rc.b("majorErrorTitle")
            );

            NotificationsRegistration notificationsRegistration = new NotificationsRegistration(
                    rc.b("notificationsRegistrarApiKey"),
                    rc.b("notificationsRegistrarUrl"),
                    rc.b("product")
            );

            MetOfficeAttribution metOfficeAttribution = new MetOfficeAttribution(rc.a("isMetOfficeAttributionEnabled"));
            SettingsPagesData settingsPagesData = new SettingsPagesData(rc.b("metOfficeLearnMoreUrl"));

            String upsellId = rc.b("upsellId");
            String upsellTitle = rc.b("upsellTitle");
            String upsellText = rc.b("upsellText");
            boolean upsellIsRunning = rc.a("upsellIsRunning");


            SettingsFactory serializerr = serializer;
            String upsellImageJson = rc.b("upsellImage");

            Object parsedImage = null;

            try
            {
                // Each nested upsell JSON value (image, primary button, tertiary button) is
                // decoded through q84.v around its serializer; an n29 or IllegalArgumentException
                // is logged and leaves only that part null, so one bad value doesn't stop the rest
                // of the config being built.
                Object image = serializerr.a.a((p85) q84.v(UpsellImage.Companion.serializer()), upsellImageJson);

                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.q(args);

                parsedImage = image;
            }
            catch (n29 exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);
                parsedImage = null;
            }
            catch (IllegalArgumentException exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);

                parsedImage = null;
            }

            UpsellImage upsellImage = (UpsellImage) parsedImage;
            String upsellPrimaryButtonJson = rc.b("upsellPrimaryButton");
            Object parsedButton = null;

            try
            {
                Object primaryButton = serializerr.a.a((p85) q84.v(UpsellButton.Companion.serializer()), upsellPrimaryButtonJson);

                zi7.q();

                parsedButton = primaryButton;
            }
            catch (n29 exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);

                parsedButton = null;
            }
            catch (IllegalArgumentException exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);

                parsedButton = null;
            }

            UpsellButton upsellPrimaryButton = (UpsellButton) parsedButton;
            String upsellTertiaryButtonJson = rc.b("upsellTertiaryButton");
            Object parsedTertiaryButton = null;

            try
            {
                Object tertiaryButton = serializerr.a.a((p85) q84.v(UpsellButton.Companion.serializer()), upsellTertiaryButtonJson);

                zi7.q();

                parsedTertiaryButton = tertiaryButton;
            }
            catch (n29 exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);

                parsedTertiaryButton = null;
            }
            catch (IllegalArgumentException exception)
            {
                zi7 logger = r9a.a;
                Object[] args = new Object[0];

                logger.getClass();
                zi7.j(args);

                parsedTertiaryButton = null;
            }

            UpsellButton upsellTertiaryButton = (UpsellButton) parsedTertiaryButton;

            UpsellData upsellData = new UpsellData(
                    upsellId,
                    upsellTitle,
                    upsellText,
                    upsellIsRunning,
                    upsellImage,
                    upsellPrimaryButton,
                    upsellTertiaryButton
            );

            ((AppConfig) currentValue).getClass();

            value = new AppConfig(appSecrets, customDiscoverItem, endpointsData, featureFlags, killSwitches, majorErrorData, notificationsRegistration, metOfficeAttribution, settingsPagesData, upsellData);
        }
        while (!stateFlow.l(currentValue, value));

        // Read back from the flow after the loop, so this is whatever the flow holds now, which
        // may already include a later update.
        AppConfig value2 = (AppConfig) initialState.getValue();

        PreferenceStore store = this.store;
        store.getClass();
        value2.getClass();
        SettingsFactory serializer = store.b;

        String json = null;

        try
        {
            // An n29 or IllegalArgumentException during encoding is logged and leaves json null,
            // which skips the write and keeps the previously saved JSON.
            Object serialized = serializer.a.b((p85) AppConfig.Companion.serializer(), value2);

            zi7.q();

            json = (String) serialized;
        }
        catch (n29 exception)
        {
            zi7 logger = r9a.a;
            Object[] args = new Object[0];

            logger.getClass();
            zi7.j(args);
            json = null;
        }
        catch (IllegalArgumentException exception)
        {
            zi7 logger = r9a.a;
            Object[] args = new Object[0];

            logger.getClass();
            zi7.j(args);
            json = null;
        }

        if(json != null)
        {
            SharedPreferences.Editor editor = store.a.edit();

            editor.getClass();
            editor.putString(store.d, json);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so publish can return before the value is on disk.
            editor.apply();
        }

        Objects.toString(initialState.getValue());
        zi7.g();
    }
}
