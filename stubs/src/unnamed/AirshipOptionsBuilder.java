package unnamed;

import com.urbanairship.AirshipConfigOptions;

import java.util.List;

/**
 * Stand-in for the Airship SDK's AirshipConfigOptions.Builder (the SDK is not served).
 */
public final class AirshipOptionsBuilder {
    public String appKey;
    public String appSecret;
    public boolean analyticsEnabled = true;
    public CloudSite site = CloudSite.SITE_US;
    public List<String> urlAllowList;
    public boolean inProduction;

    public AirshipConfigOptions build() {
        return new AirshipConfigOptions(appKey, appSecret, analyticsEnabled, site, urlAllowList, inProduction);
    }
}
