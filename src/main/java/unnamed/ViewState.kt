/*
 * Pairs a restoration id with an i35 state, exposes both under fixed JSON keys through c, and
 * writes them to an Android Parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class ViewState(val restorationId: String, val state: i35) : Parcelable, s25 {
    override fun c(): i35 = i35.e.h(af4.X(
        JSON_KEY_RESTORATION_ID to restorationId,
        JSON_KEY_STATE to state
    ))

    companion object {
        private const val JSON_KEY_RESTORATION_ID = "restoration_id"
        private const val JSON_KEY_STATE = "state"

        @JvmField
        val CREATOR: Parcelable.Creator<ViewState> = IndexedParcelableCreator(20)
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the string before the state, so any reader must read them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(restorationId)
        dest.writeParcelable(state, flags)
    }
}
