/*
 * Marks a forecast page as the device's current location or a favourite one. It is Parcelable by
 * writing the constant's name, and createFromParcel reverses this with Enum.valueOf, so a renamed
 * or unknown name throws when read back.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

import i.e.b.h_2;

public enum LocationType implements Parcelable {
    CURRENT_LOCATION,
    FAVORITE_LOCATION;

    public static final Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements android.os.Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            h_2.b(in, "in");
            return (LocationType) Enum.valueOf(LocationType.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new LocationType[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        h_2.b(parcel, "parcel");
        parcel.writeString(name());
    }
}
