/*
 * Fetches JSON feeds through a gzip-accepting RestTemplate, caps concurrent requests with a
 * resizable semaphore, and skips calls to a base URL that failed within a configurable window.
 * Subclasses call getJson for data. updateConfig and pollConfig use getJson to download the remote
 * config, store it in App and its preferences, resize the request cap, and report whether the app
 * may keep running. updateConfigStatus and isMoreRecentConfigAvailable compare a fetched status
 * with the stored config to decide whether a reload is due. The failure map and last-config time
 * are static, so all instances share them, and each constructor call resets them.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.Config;
import bbc.mobile.weather.datamodel.MyConfigStatus;
import bbc.mobile.weather.json.ConfigStatus;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public abstract class JsonFeedHandler {

  public static final int RESPONSE_DATA_UPDATED = 1;

  public static final int RESPONSE_UNSPECIFIED = 0;
  public static final int RESPONSE_COMMS_FAILURE = 2;
  public static final int RESPONSE_COMMS_NOT_CONNECTED = 3;
  public static final int RESPONSE_UNEXPECTED_ERROR = 4;
  public static final int RESPONSE_SAME_LOCATION = 5;
  public static final int RESPONSE_PROHIBITED_BY_CONFIG = 6;
  public static final int RESPONSE_RETRYING = 7;
  public static final int RESPONSE_RETRIES_EXCEEDED = 8;

  /**
   * Not static, so each handler instance has its own cap of four permits until a config download
   * resizes it.
   */
  private JsonFeedHandlerSemaphore maxSimultaneousRequestsSemaphore = new JsonFeedHandlerSemaphore();
  /**
   * Appended to the config base URL, then formatted so that %1$s becomes the app version name.
   */
  private String serverConfigUrl = "android/%1$s/config.json";
  /**
   * The %s is filled with Helper.getServerType() when no base URL is stored in preferences.
   */
  private String defaultBaseUrlConfig = "https://open.%s.quarator.co.uk/weather/feeds/app/";
  /**
   * Keys are base-URL fragments and values are the epoch millis of the latest failure under that
   * fragment.
   */
  private static HashMap<String, Long> failedRequest;
  private RestTemplate restTemplate;
  private HttpEntity<?> requestEntity;
  private HttpHeaders requestHeaders = new HttpHeaders();
  /**
   * Starts at -1, so the first time check in updateConfig sees a huge elapsed time and downloads.
   */
  private static long lastConfigUpdate;

  protected JsonFeedHandler() {
    requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
    restTemplate = getRequestTemplate();
    // Constructing any subclass replaces the shared map and clears lastConfigUpdate for every
    // instance.
    failedRequest = new HashMap<String, Long>();
    lastConfigUpdate = -1;
  }

  protected abstract String getTag();

  /**
   * Returns null without touching the network when the URL's base has failed recently. Under the
   * cucumber fixture flag, any URL without "locator" is read through CucumberHelper instead.
   */
  protected <T> T getJson(String url, Class<T> classtype) throws RestClientException, SocketTimeoutException, HttpMessageNotReadableException {
    T result = null;
    if (App.CUCUMBER_FIXTURE && !url.contains("locator")) {
      result = CucumberHelper.createCucumberHelper().getJsonfromSDCard(url, classtype);
    } else {
      if (hasRequestFailedRecently(url)) {
        Logger.d(getTag(), "Request to " + url + " failed recently. Not retrying.");
      } else {
        Logger.d(getTag(), "About to get " + url + " to server");
        // The shared headers object is updated in place and wrapped in a fresh entity for each
        // call.
        requestHeaders.set("weather-app-version", Helper.getVersionName());
        requestEntity = new HttpEntity<Object>(requestHeaders);
        // Blocks until a permit is free. The finally block returns the permit on success and on
        // every exception.
        maxSimultaneousRequestsSemaphore.acquireUninterruptibly();
        try {
                result = restTemplate.exchange(url, HttpMethod.GET, requestEntity, classtype).getBody();
        } catch (RestClientException e) {
          Logger.d(getTag(), "RestClientException " + url);
          storeFailedRequest(url);
          throw e;
        } catch (HttpMessageNotReadableException e) {
          storeFailedRequest(url);
          throw e;
        }
        finally {
          maxSimultaneousRequestsSemaphore.release();
        }
      }
    }
    return result;
  }
  /**
   * Matches by substring against every stored fragment. Example with the default 10 seconds: a
   * failure stored at 100000 ms and a call at 105000 ms give a threshold of 95000, so the call is
   * skipped. At 111000 ms the threshold is 101000, so the request goes out.
   */
  private boolean hasRequestFailedRecently(String url) {
    boolean result = false;
    Set<String> keys = failedRequest.keySet();
    for (Iterator<String> i = keys.iterator(); i.hasNext();) {
      String key = i.next();
      if (url.contains(key)) {
        long epoch = failedRequest.get(key);
        long dontTryBeforeThisTime = System.currentTimeMillis() - App.getNumberConfigSetting("repeatFailedRequestAfterSeconds", 10).longValue() * 1000;
        if (epoch >= dontTryBeforeThisTime) {
          result = true;
        }
      }
    }
    return result;
  }
  /**
   * Checks the configured base URLs in a fixed order and records only the first one the URL
   * contains. A URL matching none of them is not recorded, so it is never held back.
   */
  private void storeFailedRequest(String url) {
    Logger.d(getTag(), "stored failedRequest " + url);
    if (url.contains(App.getStringConfigSetting("weatherBaseUrl", "quarator.co.uk/weather/feeds/app/"))) {
      failedRequest.put(App.getStringConfigSetting("weatherBaseUrl", "quarator.co.uk/weather/feeds/app/"), System.currentTimeMillis());
    } else if (url.contains(App.getStringConfigSetting("locationSearchBaseUrl", "locationSearchBaseUrl"))) {
      failedRequest.put(App.getStringConfigSetting("locationSearchBaseUrl", "quarator.co.uk/weather/locator/"), System.currentTimeMillis());
    } else if (url.contains(App.getStringConfigSetting("configBaseUrl", "configBaseUrl"))) {
      failedRequest.put(App.getStringConfigSetting("configBaseUrl", "configBaseUrl"), System.currentTimeMillis());
    } else if (url.contains(App.getStringConfigSetting("LocalWarningsBaseUrl", "weather-warnings-publish"))) {
      failedRequest.put(App.getStringConfigSetting("LocalWarningsBaseUrl", "weather-warnings-publish"), System.currentTimeMillis());
    }
  }

  protected boolean pollConfig() {
    boolean isThisVersionObsoleteType = updateConfig();
    // The time is stamped after every call, including when updateConfig skipped the download
    // because the interval had not passed.
    lastConfigUpdate = System.currentTimeMillis();
    return isThisVersionObsoleteType;
  }

  protected boolean updateConfig(HasServerEnvironmentChanged hasServerEnvironmentChanged) {

    // YES skips the interval check, so only NO is throttled. With the default of 60, a NO call
    // runs once at least 60000 ms have passed since lastConfigUpdate.
    if (hasServerEnvironmentChanged != HasServerEnvironmentChanged.NO || System.currentTimeMillis() - lastConfigUpdate >= App.getNumberConfigSetting("configPollingRateSeconds", 60).longValue() * 1000L) { // getNumber returns a number in seconds.
      String baseUrl;
      if (hasServerEnvironmentChanged == HasServerEnvironmentChanged.YES) {
        // YES takes the base URL from preferences or the default, ignoring any ConfigBaseUrl in
        // the currently loaded config.
        baseUrl = String.format(App.prefs.getString("PrefsConfigBaseUrl", defaultBaseUrlConfig), Helper.getServerType());
      } else {
        baseUrl = App.getStringConfigSetting("ConfigBaseUrl", String.format(App.prefs.getString("PrefsConfigBaseUrl", defaultBaseUrlConfig), Helper.getServerType()));
      }
      try {
        Config config = getJson(String.format(baseUrl.concat(serverConfigUrl), Helper.getVersionName()), Config.class);
        // Null here means getJson skipped a recently failed base. The loaded config is then kept,
        // and the app status is still checked.
        if (config != null) {
          App.mConfig = config;
          // Stored serialized so the last good config survives a restart.
          App.prefs.edit().putString("PrefsConfig", Helper.objectToString(App.mConfig)).commit();
          updateMaxSimultaneousRequests();
        }
        return isAppAlive();
      } catch (RestClientException e) {
        Logger.d(getTag(), "RestClientException getting config.  It wasn't retrieved");
        Logger.d(getTag(), e.getMessage());
        // A failure stamps the time, so the next throttled call waits a full polling interval
        // before retrying.
        lastConfigUpdate = System.currentTimeMillis();
      } catch (SocketTimeoutException e) {
        Logger.d(getTag(), "SocketTimeoutException getting config.  It wasn't retrieved");
        Logger.d(getTag(), e.getMessage());
        lastConfigUpdate = System.currentTimeMillis();
      } catch (HttpMessageNotReadableException e) {
        Logger.d(getTag(), "HttpMessageNotReadableException getting config.  It wasn't retrieved");
        Logger.d(getTag(), e.getMessage());
        lastConfigUpdate = System.currentTimeMillis();
      }
    }
    // Reached when the interval has not passed or the download threw.
    return false;
  }

  protected boolean updateConfig() {
    return updateConfig(HasServerEnvironmentChanged.NO);
  }

  /**
   * Returns true when the status names a newer config version or when either flagpole flag differs
   * from the stored status. On the first call no stored status exists, so a flag change cannot be
   * detected.
   */
  protected boolean updateConfigStatus(ConfigStatus configStatus) {
    boolean result = false;
    boolean hasFlagpoleChanged = false;
    if (App.mConfigStatus != null) {
      if (configStatus.isAndroidFlagpole() != App.mConfigStatus.isAndroidFlagpole() || configStatus.isSharedFlagpole() != App.mConfigStatus.isSharedFlagpole()) {
        hasFlagpoleChanged = true;
      }
    } else {
      App.mConfigStatus = new MyConfigStatus();
    }
    // A null or empty versions map keeps the previously stored version. A map without this app's
    // version name stores null.
    if (configStatus.getVersions() != null && configStatus.getVersions().size() > 0)
      App.mConfigStatus.setVersion(configStatus.getVersions().get(Helper.getVersionName()));
    App.mConfigStatus.setAndroidFlagpole(configStatus.isAndroidFlagpole());
    App.mConfigStatus.setSharedFlagpole(configStatus.isSharedFlagpole());
    if (isMoreRecentConfigAvailable() || hasFlagpoleChanged)
      result = true;
    return result;
  }

  /**
   * Requires App.mConfigStatus to be set, since it is dereferenced at once. Example: stored config
   * "12" and status "13" give true. A non-numeric version on either side is logged and gives
   * false.
   */
  protected boolean isMoreRecentConfigAvailable() {
    String latestConfigVersion;
    boolean moreRecentConfigIsAvailable = false;
    if (App.mConfigStatus.getVersion() != null) {
      latestConfigVersion = App.mConfigStatus.getVersion();
      if (latestConfigVersion != null && App.mConfig != null && App.mConfig.getVersion() != null) {
        try {
          int thisConfigVersionAsInt = Integer.parseInt(App.mConfig.getVersion());
          int latestConfigVersionAsInt = Integer.parseInt(latestConfigVersion);
          if (latestConfigVersionAsInt > thisConfigVersionAsInt) {
            moreRecentConfigIsAvailable = true;
          }
        } catch (NumberFormatException e) {
          Logger.d(getTag(), "Config version is not numeric");
        }
      }
    }
    return moreRecentConfigIsAvailable;
  }

  private void updateMaxSimultaneousRequests() {
    // Defaults to four permits when the config has no MaxSimultaneousRequests.
    maxSimultaneousRequestsSemaphore.changePermitsToNewValue(App.getNumberConfigSetting("MaxSimultaneousRequests", 4).intValue());
  }

  private boolean isAppAlive() {
    // A missing config, status or app status all count as alive.
    if (App.mConfig == null || App.mConfig.getStatus() == null || App.mConfig.getStatus().getAppStatus() == null) { // Early on, mConfig might not exist yet.
      Logger.d(getTag(), "App is alive");
      return true;
    } else if (App.mConfig.getStatus().getAppStatus().equalsIgnoreCase("force-upgrade") || App.mConfig.getStatus().getAppStatus().equalsIgnoreCase("Killed")) {
      Logger.d(getTag(), "isAppAlive: forcing upgrade from version " + Helper.getVersionName());
      Helper.forceUserToUpgradeApp();
      Logger.i(getTag(), "App is dead");
      return false;
    } else {
      return true;
    }
  }

  static boolean isAppSuspended () {
    // Only an app status of "suspended", in any letter case, gives true. A missing status gives
    // false.
    if (App.mConfig == null || App.mConfig.getStatus() == null || App.mConfig.getStatus().getAppStatus() == null) { // Early on, mConfig might not exist yet.
      return false;
    } else if (App.mConfig.getStatus().getAppStatus().equalsIgnoreCase("suspended")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets a 3000 ms connect timeout and a 7000 ms read timeout, and appends a Gson converter. Any
   * factory other than the simple one is cast to the HttpComponents factory.
   */
  private RestTemplate getRequestTemplate() {
          RestTemplate restTemplate = new RestTemplate();

          // Set timeout

          ClientHttpRequestFactory clientHttpRequestFactory = restTemplate.getRequestFactory();
          if( clientHttpRequestFactory instanceof SimpleClientHttpRequestFactory){
                  SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = (SimpleClientHttpRequestFactory) restTemplate
                                      .getRequestFactory();
                  simpleClientHttpRequestFactory.setConnectTimeout(new Long(3000).intValue());
                  simpleClientHttpRequestFactory.setReadTimeout(new Long(7000).intValue());

          } else {
                  HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory = (HttpComponentsClientHttpRequestFactory) restTemplate
                                      .getRequestFactory();
                  httpComponentsClientHttpRequestFactory.setConnectTimeout(new Long(3000).intValue());
                  httpComponentsClientHttpRequestFactory.setReadTimeout(new Long(7000).intValue());

          }

          // Add GSON converter
          restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

          return restTemplate;
  }

/**
 * Remembers the current maximum so the permit count can be raised or lowered by the difference.
 */
private class JsonFeedHandlerSemaphore extends Semaphore {
    /**
     * Must match the 4 passed to super, or the first resize moves permits by the wrong amount.
     */
    private int maxSimultaneousRequests = 4;

    public JsonFeedHandlerSemaphore() {
      super(4);
    }

    @Override
    protected void reducePermits(int reduction) {
      // Shrinks available permits without blocking. The count can go below zero while requests
      // still hold permits.
      super.reducePermits(reduction);
    }

    /**
     * Example: from 4 to 6 releases 2 permits, and from 4 to 2 removes 2. Requests already in
     * flight keep their permits, so new callers wait until enough releases bring the count back
     * up. An equal value changes nothing.
     */
    void changePermitsToNewValue(int newValue) {
      if (newValue > maxSimultaneousRequests) {
        super.release(newValue - maxSimultaneousRequests);
      }
      else if (newValue < maxSimultaneousRequests) {
        reducePermits(maxSimultaneousRequests - newValue);
      }
      maxSimultaneousRequests = newValue;
    }

    int getMaxSimultaneousRequests() {
      return maxSimultaneousRequests;
    }
  }

  public enum ShouldChainWarningsRequests {
    YES,
    NO
  }

  public enum HasServerEnvironmentChanged {
    YES,
    NO
  }
}
