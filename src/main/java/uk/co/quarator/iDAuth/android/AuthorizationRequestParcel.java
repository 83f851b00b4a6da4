/*
 * Carries an AuthorizationRequest inside an Android Parcel by writing its fields one by one and
 * rebuilding them on the other side. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them: five strings, the cookie list, then one byte. Reordering either side
 * alone would put values into the wrong fields. CREATOR is the hook Android uses to rebuild
 * instances from a Parcel.
 */
package uk.co.quarator.iDAuth.android;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.V5AuthorizationRequest;

/**
 A parcelable for {@link uk.co.quarator.iDAuth.AuthorizationRequest} that
 marshals the request into its constituent parts (as accessed by the
 interface) and rebuilds it as a {@link V5AuthorizationRequest}.

 */
public class AuthorizationRequestParcel implements Parcelable {
    /**
     * On the sending side this is the request given to the constructor. After unparcelling it is
     * always a new V5AuthorizationRequest, whatever type was sent.
     */
    private AuthorizationRequest mAuthorizationRequest;

    public AuthorizationRequestParcel (AuthorizationRequest authorizationRequest) {
        mAuthorizationRequest = authorizationRequest;
    }

    public AuthorizationRequestParcel(Parcel in) {
        mAuthorizationRequest = new V5AuthorizationRequest(
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readArrayList(String.class.getClassLoader()),
                in.readByte() == 1);
    }

    public AuthorizationRequest getAuthorizationRequest() {
        return mAuthorizationRequest;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAuthorizationRequest.getBaseUrl());
        parcel.writeString(mAuthorizationRequest.getClientId());
        parcel.writeString(mAuthorizationRequest.getRedirectUrl());
        parcel.writeString(mAuthorizationRequest.getUserOrigin());
        parcel.writeString(mAuthorizationRequest.getContext());
        parcel.writeList(mAuthorizationRequest.getWhitelistedCookies());
        // The register flag travels as byte 1 or 0, which the reading constructor turns back into
        // a boolean.
        parcel.writeByte(mAuthorizationRequest.isRegister() ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<AuthorizationRequestParcel> CREATOR = new Parcelable.Creator<AuthorizationRequestParcel>() {
        @Override
        public AuthorizationRequestParcel createFromParcel(Parcel in) {
            return new AuthorizationRequestParcel(in);
        }

        @Override
        public AuthorizationRequestParcel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new AuthorizationRequestParcel[size];
        }
    };
}
