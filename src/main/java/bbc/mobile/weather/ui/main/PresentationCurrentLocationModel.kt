/*
 * Bundles the current-location state with an optional forecast and optional display strings, and
 * flattens all three into a Parcel and back. The state goes through its own writer and CREATOR
 * first, then the two Optionals as serialized objects, so writeToParcel and CREATOR must keep that
 * order.
 */
package bbc.mobile.weather.ui.main

import android.os.Parcel
import android.os.Parcelable
import bbc.mobile.weather.model.data.forecast.Forecast
import com.google.common.base.Optional

data class PresentationCurrentLocationModel(
    val presentationCurrentLocationState: PresentationCurrentLocationState,
    val forecast: Optional<Forecast> = Optional.absent<Forecast>(),
    val whenInLocationDisplay: Optional<List<String>> = Optional.absent<List<String>>()
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * This write order is the read order in createFromParcel; adding or reordering a field needs
     * the same change in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        presentationCurrentLocationState.writeToParcel(dest, 0)
        dest.writeSerializable(forecast)
        dest.writeSerializable(whenInLocationDisplay)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PresentationCurrentLocationModel> {
            override fun createFromParcel(parcel: Parcel) = PresentationCurrentLocationModel(
                PresentationCurrentLocationState.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Optional<Forecast>,
                parcel.readSerializable() as Optional<List<String>>
            )

            override fun newArray(size: Int): Array<PresentationCurrentLocationModel?> = arrayOfNulls(size)
        }
    }
}
