/*
 * Ties each managed label to its label key constant, which getKey returns.
 */
package uk.co.quarator.echo.enumerations;

import uk.co.quarator.echo.EchoLabelKeys;

/**
 * Labels whose names the client manages; addManagedLabel sets them by these keys.
 */
public enum ManagedLabel {
    /**
     * The keys are the EchoLabelKeys constants themselves, so a managed label and a plain label
     * with that key set the same field.
     */
    BBC_SITE(EchoLabelKeys.BBC_SITE),
    EVENT_MASTER_BRAND(EchoLabelKeys.EVENT_MASTER_BRAND),
    LANGUAGE(EchoLabelKeys.LANGUAGE);

    private final String key;

    ManagedLabel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
