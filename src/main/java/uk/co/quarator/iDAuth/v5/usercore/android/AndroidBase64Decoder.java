/*
 * Decodes Base64 with the Android decoder; flag 0 is Base64.DEFAULT.
 */
package uk.co.quarator.iDAuth.v5.usercore.android;

import android.util.Base64;

import uk.co.quarator.iDAuth.v5.usercore.Base64Decoder;

public class AndroidBase64Decoder implements Base64Decoder {

    @Override
    public byte[] decodeString(String string) {
        return Base64.decode(string, 0);
    }
}
