/*
 * Abstraction for turning the app's name, type and version, Android context, device data provider,
 * configuration map and signed-in user into the delegates an Echo instance reports to.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;

public interface EchoDelegateFactory {
    List<Delegate> getDelegates(final String appName, final ApplicationType appType, final String appVersion, final Context context, final EchoDeviceDataProvider deviceDataProvider, final HashMap<String, String> echoConfig, BBCUser bbcUser);
}
