/*
 * Carries the outcome of one UserPromiseHelper.setBbcUser call: the device id now in use, the
 * reason it was reset, the user state change and whether that change came from a postponed value.
 * The defaults read as no device id, no reset (null reason), change NONE and not postponed.
 */
package uk.co.quarator.echo.delegate.comscore;

import uk.co.quarator.echo.enumerations.DeviceIdResetReason;
import uk.co.quarator.echo.enumerations.UserStateChangeType;

public class UserPromiseHelperResult{
    private String deviceId = null;
    private DeviceIdResetReason deviceIdResetReason = null;
    private UserStateChangeType userStateChangeType = UserStateChangeType.NONE;
    private Boolean isPostponedUserStateChange = false;
    private Boolean userStateChangeRequiresDeviceIdReset = false;

    public void setDeviceId(String deviceId){ this.deviceId = deviceId; }
    public String getDeviceId(){ return deviceId; }
    public void setDeviceIdResetReason(DeviceIdResetReason deviceIdResetReason){ this.deviceIdResetReason = deviceIdResetReason; }
    public DeviceIdResetReason getDeviceIdResetReason(){ return deviceIdResetReason; }
    public void setUserStateChangeType(UserStateChangeType userStateChangeType){ this.userStateChangeType = userStateChangeType; }
    public UserStateChangeType getUserStateChangeType(){ return userStateChangeType; }
    public Boolean getIsPostponedUserStateChange(){ return isPostponedUserStateChange; }
    public void setIsPostponedUserStateChange(Boolean isPostponedUserStateChange){ this.isPostponedUserStateChange = isPostponedUserStateChange; }
}
