package unnamed;

import android.content.Context;

import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK (not served): the ODP (audience segments and events) settings. The id tells
 * the settings of one merged class apart.
 */
public final class OdpSettings {
    public final int id;
    public Context context;
    public OdpApiManager apiManager;
    public Logger logger;

    public OdpSettings(int id) {
        this.id = id;
    }
}
