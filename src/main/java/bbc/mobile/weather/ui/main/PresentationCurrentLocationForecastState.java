/*
 * Whether a current-location forecast is available, missing, or available but stale, parcelled by
 * constant name so it survives in bundles.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public enum PresentationCurrentLocationForecastState implements Parcelable {
    AVAILABLE, NOT_AVAILABLE, AVAILABLE_AND_STALE;

    /**
     * Android looks up this public static field by the name CREATOR to rebuild values, so it must
     * not be renamed.
     */
    public static final Parcelable.Creator<PresentationCurrentLocationForecastState> CREATOR = new PresentationCurrentLocationForecastState.Creator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<PresentationCurrentLocationForecastState> {
        @Override
        public final PresentationCurrentLocationForecastState createFromParcel(Parcel in) {
            // A null string throws NullPointerException, and an unknown name throws
            // IllegalArgumentException.
            return Enum.valueOf(PresentationCurrentLocationForecastState.class, in.readString());
        }

        @Override
        public final PresentationCurrentLocationForecastState[] newArray(int size) {
            return new PresentationCurrentLocationForecastState[size];
        }
    }
}
