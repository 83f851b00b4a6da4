package com.urbanairship;

import java.util.List;

import unnamed.CloudSite;

/**
 * Stand-in for the Airship SDK's AirshipConfigOptions (the SDK is not served): the take-off
 * options App sets.
 */
public final class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final boolean analyticsEnabled;
    public final CloudSite site;
    public final List<String> urlAllowList;
    public final boolean inProduction;

    public AirshipConfigOptions(String appKey, String appSecret, boolean analyticsEnabled, CloudSite site,
            List<String> urlAllowList, boolean inProduction) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.analyticsEnabled = analyticsEnabled;
        this.site = site;
        this.urlAllowList = urlAllowList;
        this.inProduction = inProduction;
    }
}
