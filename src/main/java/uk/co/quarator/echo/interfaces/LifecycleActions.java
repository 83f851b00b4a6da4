/*
 * Declares app lifecycle and labelling calls: identifiers and user settings, start, foreground and
 * background, view and user-action events, cache control, and adding or removing labels singly, in
 * sets or as managed labels.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;

public interface LifecycleActions {

    void setTraceId(String traceId);

    void setCounterName(String counterName);

    void setContentLanguage(String language);

    void setBBCUser(BBCUser bbcUser);

    void start();

    void appForegrounded(final HashMap<String, String> labels);

    void appBackgrounded(final HashMap<String, String> labels);

    void viewEvent(String appPosition, final HashMap<String, String> labels);

    void userActionEvent(String uiElement, String action, final HashMap<String, String> labels);

    // Cache Mode
    void setCacheMode(EchoCacheMode echoCacheMode);

    EchoCacheMode getCacheMode();

    void flushCache();

    void addLabel(String name, String value);

    void removeLabel(String labelName);

    void removeLabels(Set<String> keys);

    /**
     * Managed labels are named by the ManagedLabel enum rather than a free-form string.
     */
    void addManagedLabel(ManagedLabel label, String value);

    void addLabels(HashMap<String, String> labels);

    void disable();

    void enable();
}
