/*
 * Keeps the signed-in flag, the hashed id and a generated device id in the shared preferences from
 * EchoDeviceDataProvider, and decides on each setBbcUser call whether that device id must be
 * replaced. setBbcUser compares the stored user with the new one and asks getDeviceIdResetReason
 * for a reset reason. When there is one, it wipes the stored data and writes a new id. It then
 * resolves any postponed state change, stores the new user and sets or clears the device-id cookie
 * on two webview cookie domains. The outcome goes back in a UserPromiseHelperResult.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.UUID;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.DeviceIdResetReason;
import uk.co.quarator.echo.enumerations.UserStateChangeType;
import uk.co.quarator.echo.interfaces.WebviewCookieManager;
import uk.co.quarator.echo.util.StringUtils;

public class UserPromiseHelper{
    /**
     * Device id from the data provider, read once at construction; it is stored beside each newly
     * generated id, and a mismatch with that stored copy triggers a reset.
     */
    private String hardwareId = null;
    private final SharedPreferences sharedPreferences;
    private final EchoDeviceDataProvider deviceDataProvider;
    private boolean webviewCookiesEnabled = false;
    private final WebviewCookieManager webviewCookieManager;
    private static final String WEBVIEW_COOKIE_NAME = "ckpf_echo_device_id";
    private static final String WEBVIEW_COOKIE_DOMAIN_UK = ".site-one.example";
    private static final String WEBVIEW_COOKIE_DOMAIN_COM = ".site-two.example";
    /**
     * Becomes true after the first setBbcUser call whichever cookie branch ran, so later calls
     * touch cookies only when the device id was reset.
     */
    private boolean hasSetWebviewCookie = false;

    public UserPromiseHelper(EchoDeviceDataProvider deviceDataProvider, WebviewCookieManager webviewCookieManager, Boolean webviewCookiesEnabled){
        this.deviceDataProvider = deviceDataProvider;
        this.sharedPreferences = deviceDataProvider.getEchoSharedPreferences();
        this.webviewCookieManager = webviewCookieManager;
        this.webviewCookiesEnabled = webviewCookiesEnabled;
        hardwareId = deviceDataProvider.getDeviceId();
    }

    /**
     * Rebuilds the user from stored values only; with nothing stored it yields a signed-out user
     * with a null hashed id.
     */
    public BBCUser getBbcUser(){
        Boolean isSignedIn = sharedPreferences.getBoolean(SharedPreferenceKeys.IS_SIGNED_IN, false);
        String hashedId = sharedPreferences.getString(SharedPreferenceKeys.HASHED_ID, null);

        return new BBCUser(isSignedIn, hashedId, null);
    }

    public UserPromiseHelperResult setBbcUser(BBCUser bbcUser){
        // A null user is treated as signed out, so passing null after a signed-in user counts as a
        // sign-out change.
        if(bbcUser == null){
            bbcUser = new BBCUser(false, null, null);
        }

        // The previous user must be read before any writes below, since clearStoredUserData
        // removes these same keys.
        BBCUser previousBBCUser = new BBCUser(sharedPreferences.getBoolean(SharedPreferenceKeys.IS_SIGNED_IN, false),
                sharedPreferences.getString(SharedPreferenceKeys.HASHED_ID, null), null);
        String currentDeviceId = getDeviceId();
        UserPromiseHelperResult userPromiseHelperResult = new UserPromiseHelperResult();
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Computed before a reset alters storage; a postponed value may still replace it below.
        UserStateChangeType userStateChangeType = previousBBCUser.getUserStateChangeType(bbcUser);
        userPromiseHelperResult.setUserStateChangeType(userStateChangeType);

        DeviceIdResetReason deviceIdResetReason = getDeviceIdResetReason(bbcUser, previousBBCUser);
        if(deviceIdResetReason != null){
            userPromiseHelperResult.setDeviceIdResetReason(deviceIdResetReason);
            // clearStoredUserData applies its removals on its own editor first, and this editor is
            // applied only at the end of the method, so the new id, hardware id and creation time
            // written here survive the wipe.
            clearStoredUserData();
            currentDeviceId = generateDeviceId();
            sharedPreferencesEditor.putString(SharedPreferenceKeys.ECHO_DEVICE_ID, currentDeviceId)
                    .putString(SharedPreferenceKeys.ECHO_HARDWARE_ID, hardwareId)
                    .putLong(SharedPreferenceKeys.DEVICE_ID_CREATION_DATE, new Date().getTime());
        }

        // A stored postponed change is reported only when the user itself has not changed; a
        // parsed value is not removed here, so it is reported again on each unchanged call until
        // clearPostponedUserStateChangeType runs.
        if(userStateChangeType == UserStateChangeType.NONE){
            String postponedUserStateChangeType = sharedPreferences.getString(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE, null);

            if(postponedUserStateChangeType != null){
                try {
                    userPromiseHelperResult.setUserStateChangeType(UserStateChangeType.fromString(postponedUserStateChangeType));
                    userPromiseHelperResult.setIsPostponedUserStateChange(true);
                } catch (Exception e){
                    // An unparseable stored value is dropped so it is not parsed again, and the
                    // result keeps NONE.
                    sharedPreferencesEditor.remove(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE);
                }
            }
        }

        // Writing the user here also restores the hashed id and signed-in flag that a reset
        // removed; apply updates the in-memory values at once and persists them in the background.
        sharedPreferencesEditor.putString(SharedPreferenceKeys.HASHED_ID, bbcUser.getHashedId())
                .putBoolean(SharedPreferenceKeys.IS_SIGNED_IN, bbcUser.isSignedIn())
                .apply();
        userPromiseHelperResult.setDeviceId(currentDeviceId);

        if(webviewCookiesEnabled){
            // Example: the first call sets both cookies; a later call with no reset sets none; a
            // later call after DEVICE_ID_EXPIRED sets both to the new id.
            if(!hasSetWebviewCookie || deviceIdResetReason != null){
                webviewCookieManager.setCookie(WEBVIEW_COOKIE_DOMAIN_UK, WEBVIEW_COOKIE_NAME, currentDeviceId);
                webviewCookieManager.setCookie(WEBVIEW_COOKIE_DOMAIN_COM, WEBVIEW_COOKIE_NAME, currentDeviceId);
            }
        } else {
            // With cookies disabled, any existing cookie is removed once, on the first call only.
            if(!hasSetWebviewCookie && webviewCookieManager != null){
                clearWebviewCookies();
            }
        }

        hasSetWebviewCookie = true;

        return userPromiseHelperResult;
    }

    /**
     * Checks run in a fixed order and the first match wins, so a missing device id is reported as
     * FIRST_INSTALL or ECHO_UPGRADE even if the user state or hardware id also changed; null means
     * no reset is needed.
     */
    private DeviceIdResetReason getDeviceIdResetReason(BBCUser bbcUser, BBCUser previousBBCUser){
        DeviceIdResetReason deviceIdResetReason = null;
        // A missing creation date reads as 0, which makes isDeviceIdExpired true for any stored id
        // that lacks one.
        long deviceIdCreationDate = sharedPreferences.getLong(SharedPreferenceKeys.DEVICE_ID_CREATION_DATE, 0);
        String currentDeviceId = getDeviceId();
        String storedHardwareId = sharedPreferences.getString(SharedPreferenceKeys.ECHO_HARDWARE_ID, null);

        if(currentDeviceId == null && deviceDataProvider.isNewInstall()){
            deviceIdResetReason = DeviceIdResetReason.FIRST_INSTALL;
        } else if(currentDeviceId == null && !deviceDataProvider.isNewInstall()){
            deviceIdResetReason = DeviceIdResetReason.ECHO_UPGRADE;
        } else if(doesUserStateChangeRequireADeviceIdReset(previousBBCUser, bbcUser)){
            deviceIdResetReason = DeviceIdResetReason.USER_STATE_CHANGE;
        } else if(isDeviceIdExpired(deviceIdCreationDate)){
            deviceIdResetReason = DeviceIdResetReason.DEVICE_ID_EXPIRED;
        } else if(!StringUtils.areStringsEqual(storedHardwareId, hardwareId)){
            deviceIdResetReason = DeviceIdResetReason.HARDWARE_ID_CHANGED;
        }

        return deviceIdResetReason;
    }

    /**
     * Stores the enum's toString form, which setBbcUser later parses back with
     * UserStateChangeType.fromString.
     */
    public void setPostponedUserStateChangeType(UserStateChangeType userStateChangeType){
        sharedPreferences.edit().putString(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE, userStateChangeType.toString()).apply();
    }

    public void clearPostponedUserStateChangeType(){
        sharedPreferences.edit().remove(SharedPreferenceKeys.POSTPONED_USER_STATE_CHANGE_TYPE).apply();
    }

    /**
     * Null until setBbcUser first stores a generated id.
     */
    public String getDeviceId(){
        return sharedPreferences.getString(SharedPreferenceKeys.ECHO_DEVICE_ID, null);
    }

    /**
     * Returns a random version-4 UUID in its 36-character string form and does not store it.
     */
    public String generateDeviceId(){
        return UUID.randomUUID().toString();
    }

    /**
     * Only a real change counts: when the type is NONE the result is false, even for a signed-in
     * user without a hashed id.
     */
    private boolean doesUserStateChangeRequireADeviceIdReset(BBCUser previousBBCUser, BBCUser bbcUser){
        UserStateChangeType userStateChangeType = previousBBCUser.getUserStateChangeType(bbcUser);
        boolean dataLossIsRequired = false;

        if(userStateChangeType != UserStateChangeType.NONE){
            // a signed-in user without a hashed id on either side of the change forces a reset
            if(previousBBCUser != null && previousBBCUser.isSignedIn() && !previousBBCUser.hasHashedId()){
                dataLossIsRequired = true;
            } else if(bbcUser != null && bbcUser.isSignedIn() && !bbcUser.hasHashedId()){
                dataLossIsRequired = true;
            }
        }

        return dataLossIsRequired;
    }

    /**
     * Leaves the creation date and the postponed change in place; setBbcUser overwrites the
     * creation date straight after this.
     */
    private void clearStoredUserData(){
        sharedPreferences.edit().remove(SharedPreferenceKeys.HASHED_ID)
                .remove(SharedPreferenceKeys.ECHO_DEVICE_ID)
                .remove(SharedPreferenceKeys.ECHO_HARDWARE_ID)
                .remove(SharedPreferenceKeys.HASHED_ID)
                .remove(SharedPreferenceKeys.IS_SIGNED_IN)
                .apply();
    }

    // device ids expire after 1820 days
    private Boolean isDeviceIdExpired(long deviceIdCreationDate) {
        // Compares the milliseconds elapsed since creation with the limit; an id created 1821 days
        // ago exceeds 157248000000 and is expired, while one created 1000 days ago is not.
        return new Date().getTime() - new Date(deviceIdCreationDate).getTime() > 157248000000l;
    }

    /**
     * On each domain, deletes the named cookie only when that domain's cookie string contains the
     * name; does nothing without a cookie manager.
     */
    public void clearWebviewCookies(){
        if(webviewCookieManager != null){
            String webviewCookie = webviewCookieManager.getCookie(WEBVIEW_COOKIE_DOMAIN_UK);

            if(webviewCookie != null && webviewCookie.contains(WEBVIEW_COOKIE_NAME)){
                webviewCookieManager.deleteCookieWithName(WEBVIEW_COOKIE_DOMAIN_UK, WEBVIEW_COOKIE_NAME);
            }

            webviewCookie = webviewCookieManager.getCookie(WEBVIEW_COOKIE_DOMAIN_COM);

            if(webviewCookie != null && webviewCookie.contains(WEBVIEW_COOKIE_NAME)){
                webviewCookieManager.deleteCookieWithName(WEBVIEW_COOKIE_DOMAIN_COM, WEBVIEW_COOKIE_NAME);
            }
        }
    }
}
