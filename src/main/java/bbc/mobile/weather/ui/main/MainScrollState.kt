/*
 * Describes what the main screen's scroll position should do: stay where it is or scroll to an
 * index. Both cases are Parcelable, so they can be written to and rebuilt from a Parcel, and
 * getTypeString gives a short readable label. Stay is a singleton with no data, so it writes only
 * a marker int. ScrollTo writes just its position, and reading it back must consume exactly that
 * one int.
 */
package bbc.mobile.weather.ui.main

import android.os.Parcel
import android.os.Parcelable

sealed class MainScrollState {

    companion object {
        /**
         * Makes getTypeString callable from Java as a static method on MainScrollState.
         */
        @JvmStatic
        fun getTypeString(mainScrollState:MainScrollState):String{
            return when (mainScrollState) {
                is MainScrollState.Stay -> "Stay "
                is MainScrollState.ScrollTo -> "ScrollTo, position = ${mainScrollState.position}"
            }
        }
    }

    object Stay: MainScrollState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            //Cheat: use this object as a boolean implying the instance exists!
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MainScrollState.Stay> {
            override fun createFromParcel(parcel: Parcel): MainScrollState.Stay? {
                // Returns the existing singleton, so identity checks still hold after a round
                // trip. A marker of 0 gives null.
                return if (parcel.readInt() != 0)MainScrollState.Stay else null
            }

            override fun newArray(size: Int): Array<MainScrollState.Stay?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class ScrollTo(val position:Int): MainScrollState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(position)
        }

        /**
         * Naming the companion CREATOR gives ScrollTo the static CREATOR field that Android needs
         * to rebuild it from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<ScrollTo> {
            override fun createFromParcel(parcel: Parcel): ScrollTo {
                return ScrollTo(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ScrollTo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
