/*
 * Gives tests in this package a WarningsFeedHandler subclass, created only through its static
 * factory because the constructor is private.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.utils.WarningsFeedHandler;

public class WarningsFeedHandlerTestHelper extends WarningsFeedHandler {

    private WarningsFeedHandlerTestHelper() {}

    static WarningsFeedHandlerTestHelper getWarningsFeedHandlerForTesting() {
        return new WarningsFeedHandlerTestHelper();
    }
}
