/*
 * Lists the forecast controller's states, from initial, locating and loading through several error
 * kinds to ready. Each constant is Parcelable by its name, and the Creator reads that name back,
 * so writeToParcel and createFromParcel must stay paired.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

import i.e.b.h_2;

public enum ForecastControllerState implements Parcelable {
    INITIAL,
    OTHER_ERROR,
    API_ERROR,
    LOCATION_SETTINGS_ERROR,
    LOCATION_PERMISSIONS_TEMP_ERROR,
    LOCATION_PERMISSIONS_PERM_ERROR,
    LOCATION_OTHER_ERROR,
    LOADING,
    LOCATING,
    READY;

    public static final Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements android.os.Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            h_2.b(in, "in");
            // Enum.valueOf throws IllegalArgumentException for a name with no matching constant,
            // and NullPointerException if the parcel yields null.
            return (ForecastControllerState) Enum.valueOf(ForecastControllerState.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ForecastControllerState[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        h_2.b(parcel, "parcel");
        // Writing the name rather than the ordinal keeps parcels readable if constants are
        // reordered, but renaming a constant breaks reading.
        parcel.writeString(name());
    }
}
