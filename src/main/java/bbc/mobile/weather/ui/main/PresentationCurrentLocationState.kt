/*
 * Holds three location-related states and parcels each as its constant name string, restoring them
 * with valueOf in the same order.
 */
package bbc.mobile.weather.ui.main

import android.os.Parcel
import android.os.Parcelable

data class PresentationCurrentLocationState(
    val locationState: PresentationCurrentLocationForecastState,
    val permissionsState: PresentationCurrentLocationPermissionsState,
    val settingsState: PresentationCurrentLocationSettingsState
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only names are written, so renaming a constant makes previously written parcels fail to
     * restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationState.name)
        dest.writeString(permissionsState.name)
        dest.writeString(settingsState.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PresentationCurrentLocationState> {
            // valueOf throws if a name matches no constant, and the !! throws if the parcel yields
            // null, so a mismatched parcel fails here instead of getting a default.
            override fun createFromParcel(parcel: Parcel) = PresentationCurrentLocationState (
                    PresentationCurrentLocationForecastState.valueOf(parcel.readString()!!),
                    PresentationCurrentLocationPermissionsState.valueOf(parcel.readString()!!),
                    PresentationCurrentLocationSettingsState.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<PresentationCurrentLocationState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
