/*
 * A singleton serializer for LocatorLatLongBase, whose descriptor lists dateReceived (a long,
 * flagged true) at index 0 and response (flagged false) at index 1. Decoding reads indices until
 * the end marker and keeps a bit mask of the fields seen, which goes to the constructor. Encoding
 * writes the long only in some cases but always writes the response.
 */
package unnamed;

public final class LocatorLatLongBaseSerializer implements u64 {
    public static final LocatorLatLongBaseSerializer INSTANCE;
    private static final d29 descriptor;

    static {
        LocatorLatLongBaseSerializer locatorLatLongBaseSerializer = new LocatorLatLongBaseSerializer();
        INSTANCE = locatorLatLongBaseSerializer;
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("bbc.mobile.weather.core.domain.remote.LocatorLatLongBase", locatorLatLongBaseSerializer, 2);
        generatedDescriptor.addField("dateReceived", true);
        generatedDescriptor.addField("response", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final Object d(tf2 decoder) {
        d29 descriptor2 = descriptor;
        jo1 compositeDecoder = decoder.c(descriptor2);
        boolean z = true;
        int i = 0;
        long j = 0;
        LocatorResponse response = null;
        while (z) {
            int index = compositeDecoder.i(descriptor2);
            if (index == -1) {
                z = false;
            } else if (index == 0) {
                j = compositeDecoder.D(descriptor2, 0);
                // Each field sets its own bit, so a payload with only response yields mask 2 and
                // one with both fields yields 3.
                i |= 1;
            } else {
                if (index != 1) {
                    // Any index other than -1, 0 or 1 goes to the error helper, and the decoder is
                    // not finished.
                    SerializationErrors.unknownIndex(index);
                    return null;
                }
                response = (LocatorResponse) compositeDecoder.r(descriptor2, 1, LocatorResponseSerializer.INSTANCE, response);
                i |= 2;
            }
        }
        compositeDecoder.a(descriptor2);
        return new LocatorLatLongBase(i, j, response);
    }

    @Override
    public final void b(u73 encoder, Object obj) {
        LocatorLatLongBase value = (LocatorLatLongBase) obj;
        value.getClass();
        d29 serialDescriptor = descriptor;
        ko1 compositeEncoder = encoder.c(serialDescriptor);
        // dateReceived is left out when it equals Long.MIN_VALUE, unless compositeEncoder.f
        // returns true for this descriptor.
        if (compositeEncoder.f(serialDescriptor) || value.dateReceived != Long.MIN_VALUE) {
            compositeEncoder.j(serialDescriptor, 0, value.dateReceived);
        }
        compositeEncoder.p(serialDescriptor, 1, LocatorResponseSerializer.INSTANCE, value.response);
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final p85[] c() {
        // The child serializers are listed in descriptor index order: long first, then response.
        return new p85[]{LongCodec.INSTANCE, LocatorResponseSerializer.INSTANCE};
    }

    @Override
    public final d29 a() {
        return descriptor;
    }
}
