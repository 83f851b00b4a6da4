/*
 * Supplies device, app and push details to Airship through the DeviceInfoProvider interface.
 * Package information is fetched once in the constructor and served from fields afterwards.
 * Notification, channel, permission, tag, contact and locale values are read from Airship each
 * time they are asked for. The constructor throws NameNotFoundException if the package lookup
 * fails.
 */
package unnamed

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.urbanairship.Airship
import java.util.Locale

class AirshipDeviceInfo @Throws(PackageManager.NameNotFoundException::class) constructor(
    @JvmField val channelIdOverride: String?) :
    DeviceInfoProvider
{

    @JvmField val packageInfo: PackageInfo?
    @JvmField val versionCode: Long

    init
    {
        val packageName = Airship.a().packageName
        this.packageInfo = Airship.a().packageManager.getPackageInfo(packageName, 0)
        val info: PackageInfo? = Airship.a().packageManager.getPackageInfo(packageName, 0)
        // -1 marks a missing package info; otherwise the long version code comes from
        // PackageVersions.
        this.versionCode = if(info != null) PackageVersions.longVersionCode(info) else -1L
    }

    override fun areNotificationsEnabled(): Boolean
    {
        val push = Airship.e()
        // True only when the user has opted in to push and the system notification manager also
        // allows notifications. The second check is skipped when opt-in is false.
        return push.isOptedIn() &&
            (push.notificationProvider.managerHolder as NotificationManagerHolder).compat.areNotificationsEnabled()
    }

    override fun getVersionCode(): Long
    {
        return versionCode
    }

    override suspend fun resolveChannelId(): ChannelInfo
    {
        val airshipChannel = Airship.c()
        val pk = ChannelManager.currentChannel(airshipChannel) as ChannelInfo
        val override = channelIdOverride
        // An override replaces the live channel only when it differs. For example, live id A with
        // override B yields ChannelInfo(B, null), while override A returns the live channel
        // unchanged.
        return if(override != null && pk.channelId != override)
        {
            ChannelInfo(override, null)
        }
        else pk
    }

    override suspend fun getPermissionStatuses(): Map<*, *>
    {
        val permissions =
            (Airship.k().permissionsManager as PermissionController).configuredPermissions() as Iterable<*>
        // Builds one map entry per configured permission, keyed by the permission and holding its
        // current state.
        return permissions.associateWith { item ->
            (Airship.k().permissionsManager as PermissionController).checkStatus(item as PermissionType) as PermissionState
        }
    }

    override fun getFirstInstallTime(): Long
    {
        // 0 stands in for an unknown install time when package info is missing.
        return if(packageInfo != null)
        {
            packageInfo.firstInstallTime
        }
        else 0L
    }

    override fun hasPushToken(): Boolean
    {
        return Airship.b().h.p() != null
    }

    override fun getVersionName(): String
    {
        // An empty string is returned when either the package info or its version name is missing.
        if(packageInfo != null && packageInfo.versionName != null)
        {
            return packageInfo.versionName
        }
        return ""
    }

    override fun getPlatform(): PlatformType
    {
        return Airship.d()
    }

    override fun getTags(): Set<*>
    {
        return Airship.b().h()
    }

    override suspend fun getContactIds(): Any?
    {
        val contacts = Airship.b().r
        // Suspends until the contact flow emits its first value.
        return FlowCalls.firstValue(ContactFlow(contacts, 16))
    }

    override fun isAdTrackingEnabled(): Boolean
    {
        return (Airship.k().l(AdTrackingComponent::class.java) as AdTrackingComponent).isEnabled()
    }

    override fun getLocale(): Locale
    {
        return (Airship.k().e().a())
    }
}
