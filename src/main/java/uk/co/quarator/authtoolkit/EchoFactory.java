/*
 * The interface through which the app supplies its analytics client, built for a given user.
 */
package uk.co.quarator.authtoolkit;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.interfaces.Echo;

/**
 * The app builds its analytics client here, for the user the toolkit knows at that time.
 */
public interface EchoFactory {
    Echo createEchoClient(BBCUser user);
}
