/*
 * Builds the list of analytics delegates that an Echo instance reports to, driven by the
 * configuration map. getDelegates cleans the app name and version through the shared
 * LabelCleanser. It then adds a comScore delegate when comscore.enabled is true and a BARB
 * delegate backed by SpringStreamsWrapper when barb.enabled is true, comScore first. A missing or
 * non-true flag leaves that delegate out, so the list can be empty.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.StreamingAnalyticsFacade;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.comscore.UserPromiseHelper;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.delegate.spring.SpringStreamsWrapper;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.WebviewCookieManager;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;
import uk.co.quarator.echo.util.webviewCookies.CookieManagerFactory;

public class DefaultDelegateFactory implements EchoDelegateFactory {

    /**
     * One cleanser per factory, reused for every getDelegates call.
     */
    private LabelCleanser labelCleanser = new LabelCleanser();

    @Override
    public List<Delegate> getDelegates(String appName, ApplicationType appType, String appVersion, Context context, EchoDeviceDataProvider deviceDataProvider, HashMap<String, String> echoConfig, BBCUser bbcUser) {
        List<Delegate> delegates = new ArrayList<Delegate>();
        // The name is cleaned as the value of the app_name label, while the version goes through
        // the counter-name rules.
        String cleanAppName = labelCleanser.cleanLabelValue("app_name", appName);
        String cleanAppVersion = labelCleanser.cleanCountername(appVersion);

        // Boolean.parseBoolean returns false for null, so a missing key disables the delegate;
        // only a case-insensitive true enables it.
        if (Boolean.parseBoolean(echoConfig.get("comscore.enabled"))) {
            Delegate delegate = getComScoreDelegate(cleanAppName, appType, cleanAppVersion, context, deviceDataProvider, echoConfig, bbcUser);
            // getComScoreDelegate returns null when the comScore version is unsupported outside
            // debug builds, and that null is skipped rather than added.
            if (delegate != null)
                delegates.add(delegate);
        }

        if (Boolean.parseBoolean(echoConfig.get("barb.enabled"))) {
            delegates.add(getSpringDelegate(cleanAppName, context, deviceDataProvider, echoConfig));
        }

        return delegates;
    }

    private Delegate getComScoreDelegate(String cleanAppName, ApplicationType appType, String cleanAppVersion, Context context, EchoDeviceDataProvider deviceDataProvider, HashMap<String, String> echoConfig, BBCUser bbcUser) {
        ComScoreDelegate comScoreDelegate = null;
        try {
            // A missing key reads as false, so the cookie manager is built only when
            // webview_cookies_enabled is true; otherwise the helper gets no manager and false.
            Boolean webviewCookiesEnabled = Boolean.valueOf(echoConfig.get("webview_cookies_enabled"));

            UserPromiseHelper userPromiseHelper;
            if (webviewCookiesEnabled) {
                WebviewCookieManager cookieManager = CookieManagerFactory.build(context);
                userPromiseHelper = new UserPromiseHelper(deviceDataProvider, cookieManager, true);
            } else {
                userPromiseHelper = new UserPromiseHelper(deviceDataProvider, null, false);
            }

            comScoreDelegate = new ComScoreDelegate(cleanAppName, appType, cleanAppVersion, context, deviceDataProvider, new StreamingAnalyticsFacade(), new CSAppTag(), echoConfig, bbcUser, userPromiseHelper);
        } catch (UnsupportedComscoreVersion unsupportedComscoreVersion) {
            // In debug builds the unsupported-version exception propagates to the caller;
            // otherwise it is swallowed and null is returned.
            if (EchoDebug.DEBUG_ENABLED) {
                throw unsupportedComscoreVersion;
            }
        }
        return comScoreDelegate;
    }

    private Delegate getSpringDelegate(String cleanAppName, Context context, EchoDeviceDataProvider deviceDataProvider, HashMap<String, String> echoConfig) {
        // The BARB site code comes straight from the configuration, and the cleaned app name is
        // passed to both the wrapper and the delegate.
        SpringStreamsWrapper springStreamsWrapper = new SpringStreamsWrapper(echoConfig.get("barb.site_code"), cleanAppName, context);

        return new SpringDelegate(cleanAppName, springStreamsWrapper, deviceDataProvider, echoConfig);
    }
}
