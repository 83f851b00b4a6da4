/*
 * Callback through which an implementer opens the warnings screen for a WarningList.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.data.warning.WarningList;

public interface WarningsClicklListener {
    void startWarningsActivity(WarningList warningList);
}
