/*
 * Defines the errors a view model can report, each mapping to one ErrorMessages constant through
 * getErrorMessage. Every variant is Parcelable with its own CREATOR, but writeToParcel records
 * only the variant's data, not which variant it is, so a reader must pick the matching CREATOR.
 * The index-carrying variant is a data class; the other two are singletons.
 */
package bbc.mobile.weather.ui.main

import android.os.Parcel
import android.os.Parcelable

sealed class VMErrors : Parcelable {
    abstract fun getErrorMessage(): ErrorMessages

    /**
     * atIndexOfFavorite is the only parcelled value: index 3 is written as the int 3 and read back
     * into a new instance equal to the original.
     */
    data class DuplicateFavoriteEntry(val atIndexOfFavorite: Int) : VMErrors(), Parcelable {
        override fun getErrorMessage(): ErrorMessages {
            return ErrorMessages.DuplicateFav
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(atIndexOfFavorite)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DuplicateFavoriteEntry> {
                override fun createFromParcel(parcel: Parcel) = DuplicateFavoriteEntry(parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<DuplicateFavoriteEntry>(size)
            }
        }
    }

    object FavoritesListFull : VMErrors() {
        override fun getErrorMessage(): ErrorMessages {
            return ErrorMessages.FavListFull
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The 1 is a marker: any nonzero value read back yields the singleton, while 0 makes
            // the CREATOR return null, hence its nullable type; OtherError works the same way.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FavoritesListFull?> {
            override fun createFromParcel(parcel: Parcel) = if (parcel.readInt() != 0)  FavoritesListFull else null

            override fun newArray(size: Int) = arrayOfNulls<FavoritesListFull>(size)
        }
    }

    object OtherError : VMErrors() {
        override fun getErrorMessage(): ErrorMessages {
            return ErrorMessages.OtherError
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<OtherError?> {
            override fun createFromParcel(parcel: Parcel) = if (parcel.readInt()!= 0)  OtherError else null

            override fun newArray(size: Int) = arrayOfNulls<OtherError>(size)
        }
    }

    enum class ErrorMessages : Parcelable {
        DuplicateFav,
        FavListFull,
        OtherError;

        override fun describeContents() = 0

        /**
         * Constants travel as their name and come back through valueOf, which throws if the name
         * is unknown.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ErrorMessages> {
                override fun createFromParcel(parcel: Parcel) = ErrorMessages.valueOf(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<ErrorMessages>(size)
            }
        }
    }
}
