/*
 * Whether location settings are on or off, stored in parcels as the constant name and restored
 * through CREATOR with Enum.valueOf.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public enum PresentationCurrentLocationSettingsState implements Parcelable {
    OFF, ON;

    public static final Parcelable.Creator<PresentationCurrentLocationSettingsState> CREATOR = new PresentationCurrentLocationSettingsState.Creator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<PresentationCurrentLocationSettingsState> {
        @Override
        public final PresentationCurrentLocationSettingsState createFromParcel(Parcel in) {
            // Reads exactly one string, matching the single write in writeToParcel; any other name
            // throws IllegalArgumentException.
            return Enum.valueOf(PresentationCurrentLocationSettingsState.class, in.readString());
        }

        @Override
        public final PresentationCurrentLocationSettingsState[] newArray(int size) {
            // Used by the platform when unparcelling arrays of this type.
            return new PresentationCurrentLocationSettingsState[size];
        }
    }
}
