/*
 * Converts CustomDiscoverItem to and from a structured encoding of five elements: heading,
 * sub-heading and url as strings at indexes 0 to 2, then two booleans at 3 and 4. The descriptor
 * built in the static block, the serializer list returned by c, and the indexes used in b and d
 * all follow that one order, so changing any of them means changing the others to match.
 */
package unnamed;

public final class CustomDiscoverItemSerializer implements u64 {
    public static final CustomDiscoverItemSerializer INSTANCE = new CustomDiscoverItemSerializer();
    private static final d29 descriptor;

    @Override
    public final d29 a() {
        return descriptor;
    }

    public CustomDiscoverItemSerializer() {
    }

    @Override
    public final void b(u73 encoder, Object value) {
        CustomDiscoverItem customDiscoverItem = (CustomDiscoverItem) value;
        d29 descriptor2 = descriptor;
        // Every element is written in index order between opening and closing the structure; y
        // takes the strings and n the booleans.
        ko1 beginStructure = encoder.c(descriptor2);
        beginStructure.y(descriptor2, 0, customDiscoverItem.heading);
        beginStructure.y(descriptor2, 1, customDiscoverItem.subHeading);
        beginStructure.y(descriptor2, 2, customDiscoverItem.url);
        beginStructure.n(descriptor2, 3, customDiscoverItem.isEnabled);
        beginStructure.n(descriptor2, 4, customDiscoverItem.isNew);
        beginStructure.a(descriptor2);
    }

    @Override
    public final p85[] c() {
        kr9 stringSerializer = kr9.a;
        return new p85[]{stringSerializer, stringSerializer, stringSerializer, cw0.a, cw0.a};
    }

    @Override
    public final Object d(tf2 decoder) {
        d29 descriptor2 = descriptor;
        jo1 beginStructure = decoder.c(descriptor2);
        // Bit 1 << index is set for each element read, so reading only heading and url gives 1 | 4
        // = 5. The mask goes to the CustomDiscoverItem constructor with the values; unread ones
        // stay null or false.
        int seenMask = 0;
        String heading = null;
        String subHeading = null;
        String url = null;
        boolean isEnabled = false;
        boolean isNew = false;
        boolean reading = true;
        while (reading) {
            // Elements arrive in whatever order the decoder reports them, and -1 ends the loop.
            int elementIndex = beginStructure.i(descriptor2);
            if (elementIndex == -1) {
                reading = false;
            } else if (elementIndex != 0) {
                if (elementIndex == 1) {
                    subHeading = beginStructure.n(descriptor2, 1);
                    seenMask |= 2;
                } else if (elementIndex == 2) {
                    url = beginStructure.n(descriptor2, 2);
                    seenMask |= 4;
                } else if (elementIndex == 3) {
                    isEnabled = beginStructure.y(descriptor2, 3);
                    seenMask |= 8;
                } else if (elementIndex == 4) {
                    isNew = beginStructure.y(descriptor2, 4);
                    seenMask |= 16;
                } else {
                    // An index outside 0 to 4 is handed to oj1.e and the method returns null.
                    oj1.e(elementIndex);
                    return null;
                }
            } else {
                heading = beginStructure.n(descriptor2, 0);
                seenMask |= 1;
            }
        }
        beginStructure.a(descriptor2);
        return new CustomDiscoverItem(seenMask, heading, subHeading, url, isEnabled, isNew);
    }

    static {
        vp7 generatedDescriptor = new vp7("bbc.mobile.weather.core.domain.model.CustomDiscoverItem", INSTANCE, 5);
        // Each element is registered with false, in the same order as the indexes above; these
        // element names differ from the Java field names.
        generatedDescriptor.j("customDiscoverItemHeading", false);
        generatedDescriptor.j("customDiscoverItemSubHeading", false);
        generatedDescriptor.j("customDiscoverItemUrl", false);
        generatedDescriptor.j("isCustomDiscoverItemEnabled", false);
        generatedDescriptor.j("isNewCustomDiscoverItem", false);
        descriptor = generatedDescriptor;
    }
}
