/*
 * Carries a widget id and its last update time, serializable through kotlinx.serialization and
 * parcelable by hand for passing in Android bundles.
 */
package bbc.mobile.weather.feature.app.widget

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class WidgetUpdateData(
    val appWidgetId: Int,
    val lastUpdatedTime: Long
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetUpdateData> = object : Parcelable.Creator<WidgetUpdateData> {
            override fun createFromParcel(parcel: Parcel): WidgetUpdateData {
                // Reads the fields in the order writeToParcel writes them, the int first and then
                // the long. Changing one side without the other corrupts both values.
                return WidgetUpdateData(parcel.readInt(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<WidgetUpdateData?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appWidgetId)
        parcel.writeLong(lastUpdatedTime)
    }

    override fun describeContents(): Int = 0
}
