/*
 * Serializes TokenRefreshTimestamp as a structure with a single element, value, described by a
 * descriptor built once alongside the singleton INSTANCE. Encoding opens the structure, lets the
 * class write itself, then ends the structure. Decoding reads element indices until -1 and takes
 * index 0 as a long.
 */
package unnamed;

import uk.co.quarator.iDAuth.v5.TokenRefreshTimestamp;

public final class TokenRefreshTimestampSerializer implements u64 {
    public static final TokenRefreshTimestampSerializer INSTANCE;
    private static final d29 descriptor;

    static {
        TokenRefreshTimestampSerializer tokenRefreshTimestampSerializer = new TokenRefreshTimestampSerializer();
        INSTANCE = tokenRefreshTimestampSerializer;
        vp7 generatedDescriptor = new vp7("uk.co.quarator.iDAuth.v5.TokenRefreshTimestamp", tokenRefreshTimestampSerializer, 1);
        generatedDescriptor.j("value", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final d29 a() {
        return descriptor;
    }

    @Override
    public final void b(u73 encoder, Object obj) {
        TokenRefreshTimestamp tokenRefreshTimestamp = (TokenRefreshTimestamp) obj;
        d29 serialDescriptor = descriptor;
        ko1 c = encoder.c(serialDescriptor);
        TokenRefreshTimestamp.write$Self$authtoolkitlibrary_release(tokenRefreshTimestamp, c, serialDescriptor);
        c.a(serialDescriptor);
    }

    @Override
    public final p85[] c() {
        // The only child serializer, z06.a, belongs to the value element.
        return new p85[]{z06.a};
    }

    @Override
    public final Object d(tf2 decoder) {
        d29 serialDescriptor = descriptor;
        jo1 c = decoder.c(serialDescriptor);
        // i is a bitmask of the elements read; bit 1 is set when value arrives.
        int i = 0;
        long j = 0;
        boolean z = true;
        while (z) {
            int i3 = c.i(serialDescriptor);
            // -1 ends the loop. Any other unexpected index is passed to oj1.e, and null is
            // returned if that call returns.
            if (i3 == -1) {
                z = false;
            } else if (i3 == 0) {
                j = c.D(serialDescriptor, 0);
                i |= 1;
            } else {
                oj1.e(i3);
                return null;
            }
        }
        c.a(serialDescriptor);
        // For example, input with value 5 gives mask 1 and j = 5, while input without it gives
        // mask 0 and j = 0.
        return new TokenRefreshTimestamp(i, j, null);
    }
}
