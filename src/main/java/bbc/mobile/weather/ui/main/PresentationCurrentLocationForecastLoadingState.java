/*
 * Four loading phases for the current-location forecast, made Parcelable so they can travel in
 * bundles. Each constant is written as its name and read back with Enum.valueOf.
 */
package bbc.mobile.weather.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public enum PresentationCurrentLocationForecastLoadingState implements Parcelable {
    LOADING, LOADING_SMALL_ICON, READY, ERROR;

    public static final Parcelable.Creator<PresentationCurrentLocationForecastLoadingState> CREATOR = new PresentationCurrentLocationForecastLoadingState.Creator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<PresentationCurrentLocationForecastLoadingState> {
        @Override
        public final PresentationCurrentLocationForecastLoadingState createFromParcel(Parcel in) {
            // Reading mirrors writeToParcel, so reordering constants is harmless, but renaming one
            // makes a parcel holding the old name throw IllegalArgumentException.
            return Enum.valueOf(PresentationCurrentLocationForecastLoadingState.class, in.readString());
        }

        @Override
        public final PresentationCurrentLocationForecastLoadingState[] newArray(int size) {
            return new PresentationCurrentLocationForecastLoadingState[size];
        }
    }
}
