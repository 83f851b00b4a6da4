/*
 * Converts FortnightForecast to and from the serialization format through a six-element
 * descriptor. serialize always writes lastUpdated, location and forecasts. It writes dateReceived,
 * isNight and message only when the encoder asks for defaults or the value differs from
 * Long.MIN_VALUE, false or null. deserialize accepts elements in whatever order the decoder yields
 * them and records each index it saw in a bit mask. It passes that mask with the values to the
 * FortnightForecast constructor.
 */
package unnamed;

import java.util.List;

public final class FortnightForecastSerializer implements GeneratedSerializer {
    public static final FortnightForecastSerializer INSTANCE = new FortnightForecastSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // Declaration order fixes the element indices 0 to 5 used by both serialize and
        // deserialize; the boolean marks an element as optional.
        BaseDescriptor baseDescriptor = new BaseDescriptor("bbc.mobile.weather.core.domain.model.FortnightForecast", INSTANCE, 6);
        baseDescriptor.element("dateReceived", true);
        baseDescriptor.element("isNight", true);
        baseDescriptor.element("lastUpdated", false);
        baseDescriptor.element("location", false);
        baseDescriptor.element("forecasts", false);
        baseDescriptor.element("message", true);
        descriptor = baseDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        FortnightForecast forecast = (FortnightForecast) value;
        forecast.getClass();
        boolean isNight = forecast.isNight;
        long dateReceived = forecast.dateReceived;
        SerialDescriptor serialDesc = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
        // Entry 4 of this shared lazy table holds the serializer for the forecasts list, obtained
        // through getValue().
        LazyValue[] childSerializers = FortnightForecast.childSerializers;
        // Optional elements are written only when they differ from their defaults.
        if (beginStructure.shouldEncodeElementDefault(serialDesc) || dateReceived != Long.MIN_VALUE) {
            beginStructure.encodeLongElement(serialDesc, 0, dateReceived);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDesc) || isNight) {
            beginStructure.encodeBooleanElement(serialDesc, 1, isNight);
        }
        String lastUpdated = forecast.lastUpdated;
        String message = forecast.message;
        // Required elements are written unconditionally, in descriptor index order.
        beginStructure.encodeStringElement(serialDesc, 2, lastUpdated);
        beginStructure.encodeSerializableElement(serialDesc, 3, LocationSerializer.INSTANCE, forecast.location);
        beginStructure.encodeSerializableElement(serialDesc, 4, (KSerializer) childSerializers[4].getValue(), forecast.forecasts);
        if (beginStructure.shouldEncodeElementDefault(serialDesc) || message != null) {
            beginStructure.encodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, message);
        }
        beginStructure.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Order matches the descriptor indices; message's serializer is wrapped as nullable, and
        // forecasts reuses the shared lazy entry.
        return new KSerializer[]{LongSerializer.INSTANCE, BooleanSerializer.INSTANCE, StringSerializer.INSTANCE, LocationSerializer.INSTANCE, (KSerializer) FortnightForecast.childSerializers[4].getValue(), ResultsKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
        LazyValue[] childSerializers = FortnightForecast.childSerializers;
        // Each element read sets one bit, from 1 for dateReceived up to 32 for message; a payload
        // with only lastUpdated, location and forecasts yields 4 | 8 | 16 = 28.
        int bitMask = 0;
        boolean z = false;
        long j = 0L;
        String str2 = null;
        String str = null;
        Location location = null;
        List list = null;
        int index = 1;
        // Loops until decodeElementIndex returns -1, which ends the structure; index acts only as
        // the loop flag.
        while (index != 0) {
            int elementIndex = beginStructure.decodeElementIndex(serialDesc);
            switch (elementIndex) {
                case -1:
                    index = 0;
                    break;
                case 0:
                    j = beginStructure.decodeLongElement(serialDesc, 0);
                    bitMask |= 1;
                    break;
                case 1:
                    z = beginStructure.decodeBooleanElement(serialDesc, 1);
                    bitMask |= 2;
                    break;
                case 2:
                    str = beginStructure.decodeStringElement(serialDesc, 2);
                    bitMask |= 4;
                    break;
                case 3:
                    // The previously decoded value is passed back in, so a repeated element is
                    // handled by the serializer rather than silently dropped here.
                    location = (Location) beginStructure.decodeSerializableElement(serialDesc, 3, LocationSerializer.INSTANCE, location);
                    bitMask |= 8;
                    break;
                case 4:
                    list = (List) beginStructure.decodeSerializableElement(serialDesc, 4, (KSerializer) childSerializers[4].getValue(), list);
                    bitMask |= 16;
                    break;
                case 5:
                    str2 = (String) beginStructure.decodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, str2);
                    bitMask |= 32;
                    break;
                default:
                    // Any index outside 0 to 5 goes to throwUnknownIndex; the null return is
                    // reached only if that call returns.
                    StringValue.throwUnknownIndex(elementIndex);
                    return null;
            }
        }
        beginStructure.endStructure(serialDesc);
        // Elements that were never seen keep the placeholders above (0, false, null), and their
        // bits stay clear in the mask.
        return new FortnightForecast(bitMask, j, z, str, location, list, str2);
    }
}
