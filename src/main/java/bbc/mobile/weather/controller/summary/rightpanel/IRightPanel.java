/*
 * Adds showing, hiding and a visibility query on top of the summary-controller contract for
 * right-hand panels.
 */
package bbc.mobile.weather.controller.summary.rightpanel;

import bbc.mobile.weather.controller.summary.ISummaryController;

public interface IRightPanel extends ISummaryController {

    public void setPanelVisible(boolean isVisible);
    public boolean isPanelVisible();
}
