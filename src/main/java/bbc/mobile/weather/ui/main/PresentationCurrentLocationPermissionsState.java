/*
 * Runtime permission status for the current location (granted, temporarily denied or permanently
 * denied), parcelled as the constant's name.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public enum PresentationCurrentLocationPermissionsState implements Parcelable {
    GRANTED, TEMP_DENIED, PERM_DENIED;

    public static final Parcelable.Creator<PresentationCurrentLocationPermissionsState> CREATOR = new PresentationCurrentLocationPermissionsState.Creator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing the name rather than the ordinal keeps parcels readable if constants are
        // reordered; the flags argument is ignored.
        parcel.writeString(name());
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<PresentationCurrentLocationPermissionsState> {
        @Override
        public final PresentationCurrentLocationPermissionsState createFromParcel(Parcel in) {
            return Enum.valueOf(PresentationCurrentLocationPermissionsState.class, in.readString());
        }

        @Override
        public final PresentationCurrentLocationPermissionsState[] newArray(int size) {
            return new PresentationCurrentLocationPermissionsState[size];
        }
    }
}
