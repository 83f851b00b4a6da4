/*
 * Parcelable payload that pairs the inherited string d with a byte array. writeToParcel writes the
 * string and then the bytes, and the Parcel constructor reads them back in that same order, so the
 * two must change together. equals and hashCode compare the array by content, so two payloads with
 * equal strings and equal bytes are equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelablePayload extends lk4 {
    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new agb(8);
    public final byte[] data;

    public ParcelablePayload(Parcel parcel) {
        super(parcel.readString());
        this.data = parcel.createByteArray();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact-class test means an object of any other lk4 type with the same fields never
        // compares equal.
        if (other != null && ParcelablePayload.class == other.getClass()) {
            ParcelablePayload payload = (ParcelablePayload) other;
            return d.equals(payload.d) &&
                    Arrays.equals(this.data, payload.data);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int base = n37.g(527, 31, d);
        return Arrays.hashCode(this.data) + base;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(d);
        dest.writeByteArray(this.data);
    }

    public ParcelablePayload(String statelessRadioPart, byte[] data) {
        super(statelessRadioPart);
        this.data = data;
    }
}
