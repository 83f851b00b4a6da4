/*
 * Converts ForecastSummaryReport objects to and from an encoded structure through a fixed
 * 37-element descriptor, built once in the static block. Each element's index is the position of
 * its addElement call. serialize, childSerializers and deserialize all address elements by that
 * same index, so the four lists must stay aligned. serialize always writes localDate and writes
 * every other element only when it is non-null or the encoder encodes defaults. deserialize reads
 * elements in whatever order the decoder reports them, records the seen indices in two bit masks,
 * and passes masks and values to the ForecastSummaryReport constructor.
 */
package unnamed;

/**
 * Implements KSerializer2 through getDescriptor, serialize, childSerializers and deserialize; its
 * only fields are the two static finals, so the one INSTANCE serves every call.
 */
public final class ForecastSummaryReportSerializer implements KSerializer2 {
    /**
     * Declared before the static block, so it is already assigned when the block passes it to
     * BaseDescriptor; moving it below the block would hand the descriptor a null.
     */
    public static final ForecastSummaryReportSerializer INSTANCE = new ForecastSummaryReportSerializer();
    /**
     * Built once in the static block and read by serialize and deserialize through getDescriptor;
     * every element index used below is the position of the matching addElement call.
     */
    private static final StructDescriptor descriptor;

    static {
        // The 37 equals the number of addElement calls that follow (indices 0 to 36). Adding or
        // removing an element means changing this count, the serialize branches, the
        // childSerializers array and the deserialize switch together.
        BaseDescriptor baseDescriptor = new BaseDescriptor("bbc.mobile.weather.core.domain.model.ForecastSummaryReport", INSTANCE, 37);
        // The boolean is true for every element except localDate.
        baseDescriptor.addElement("enhancedWeatherDescription", true);
        baseDescriptor.addElement("extendedWeatherType", true);
        baseDescriptor.addElement("gustSpeedKph", true);
        baseDescriptor.addElement("gustSpeedMph", true);
        // Index 4, the only element with a false flag; it matches the bare stringSerializer at
        // position 4 of childSerializers and the decodeStringElement call in deserialize.
        baseDescriptor.addElement("localDate", false);
        baseDescriptor.addElement("lowermaxTemperatureC", true);
        baseDescriptor.addElement("lowermaxTemperatureF", true);
        baseDescriptor.addElement("lowerminTemperatureC", true);
        baseDescriptor.addElement("lowerminTemperatureF", true);
        baseDescriptor.addElement("maxTempC", true);
        baseDescriptor.addElement("maxTempF", true);
        baseDescriptor.addElement("minTempC", true);
        baseDescriptor.addElement("minTempF", true);
        baseDescriptor.addElement("pollenIndex", true);
        baseDescriptor.addElement("pollenIndexBand", true);
        baseDescriptor.addElement("pollenIndexIconText", true);
        baseDescriptor.addElement("pollenIndexText", true);
        baseDescriptor.addElement("pollutionIndex", true);
        baseDescriptor.addElement("pollutionIndexBand", true);
        baseDescriptor.addElement("pollutionIndexIconText", true);
        baseDescriptor.addElement("pollutionIndexText", true);
        baseDescriptor.addElement("sunrise", true);
        baseDescriptor.addElement("sunset", true);
        baseDescriptor.addElement("uppermaxTemperatureC", true);
        baseDescriptor.addElement("uppermaxTemperatureF", true);
        baseDescriptor.addElement("upperminTemperatureC", true);
        baseDescriptor.addElement("upperminTemperatureF", true);
        baseDescriptor.addElement("uvIndex", true);
        baseDescriptor.addElement("uvIndexText", true);
        baseDescriptor.addElement("weatherTypeText", true);
        baseDescriptor.addElement("windDirection", true);
        baseDescriptor.addElement("windDirectionFull", true);
        baseDescriptor.addElement("windSpeedKph", true);
        baseDescriptor.addElement("windSpeedMph", true);
        // title, forecastSummaryC and forecastSummaryF take indices 34 to 36, past 31, so in
        // deserialize their presence bits go into bitMask1 rather than bitMask0.
        baseDescriptor.addElement("title", true);
        baseDescriptor.addElement("forecastSummaryC", true);
        baseDescriptor.addElement("forecastSummaryF", true);
        descriptor = baseDescriptor;
    }

    @Override
    public final StructDescriptor getDescriptor() {
        // Returns the shared static descriptor; serialize and deserialize fetch it through this
        // method rather than reading the field.
        return descriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        // The cast assumes the caller passes a ForecastSummaryReport; any other type fails here
        // with ClassCastException before anything is written.
        ForecastSummaryReport obj = (ForecastSummaryReport) value;
        StructDescriptor descriptor = getDescriptor();
        // Every element write goes through the structure encoder returned here, which must be
        // closed with endStructure after the last element.
        ElementEncoder encoder2 = encoder.beginStructure(descriptor);
        // Optional elements are written only when set or when defaults are encoded
        if (encoder2.encodesDefaults(descriptor) || obj.enhancedWeatherDescription != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 0, StringValueSerializer.INSTANCE, obj.enhancedWeatherDescription);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.extendedWeatherType != null) {
            // Integer elements use IntValueSerializer; the serializer passed here must agree with
            // position 1 of childSerializers, a nullable int.
            encoder2.encodeNullableSerializableElement(descriptor, 1, IntValueSerializer.INSTANCE, obj.extendedWeatherType);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.gustSpeedKph != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 2, IntValueSerializer.INSTANCE, obj.gustSpeedKph);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.gustSpeedMph != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 3, IntValueSerializer.INSTANCE, obj.gustSpeedMph);
        }
        // localDate bypasses the presence check and is written as a plain string element every
        // time, whatever encodesDefaults returns.
        encoder2.encodeStringElement(descriptor, 4, obj.localDate);
        if (encoder2.encodesDefaults(descriptor) || obj.lowermaxTemperatureC != null) {
            // Indices 5 to 13 are all integers, written in the same order as their addElement
            // calls, so each index argument equals the element's position in the descriptor.
            encoder2.encodeNullableSerializableElement(descriptor, 5, IntValueSerializer.INSTANCE, obj.lowermaxTemperatureC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.lowermaxTemperatureF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 6, IntValueSerializer.INSTANCE, obj.lowermaxTemperatureF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.lowerminTemperatureC != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 7, IntValueSerializer.INSTANCE, obj.lowerminTemperatureC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.lowerminTemperatureF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 8, IntValueSerializer.INSTANCE, obj.lowerminTemperatureF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.maxTempC != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 9, IntValueSerializer.INSTANCE, obj.maxTempC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.maxTempF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 10, IntValueSerializer.INSTANCE, obj.maxTempF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.minTempC != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 11, IntValueSerializer.INSTANCE, obj.minTempC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.minTempF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 12, IntValueSerializer.INSTANCE, obj.minTempF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollenIndex != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 13, IntValueSerializer.INSTANCE, obj.pollenIndex);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollenIndexBand != null) {
            // Indices 14 to 16 switch to StringValueSerializer. Changing a serializer type here
            // without also changing childSerializers and the matching deserialize case would make
            // the decoder read the value with the wrong serializer.
            encoder2.encodeNullableSerializableElement(descriptor, 14, StringValueSerializer.INSTANCE, obj.pollenIndexBand);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollenIndexIconText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 15, StringValueSerializer.INSTANCE, obj.pollenIndexIconText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollenIndexText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 16, StringValueSerializer.INSTANCE, obj.pollenIndexText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollutionIndex != null) {
            // pollutionIndex at 17 is the only integer between 14 and 22; its band and text
            // companions at 18 to 20 are strings.
            encoder2.encodeNullableSerializableElement(descriptor, 17, IntValueSerializer.INSTANCE, obj.pollutionIndex);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollutionIndexBand != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 18, StringValueSerializer.INSTANCE, obj.pollutionIndexBand);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollutionIndexIconText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 19, StringValueSerializer.INSTANCE, obj.pollutionIndexIconText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.pollutionIndexText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 20, StringValueSerializer.INSTANCE, obj.pollutionIndexText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.sunrise != null) {
            // sunrise and sunset at 21 and 22 are carried as nullable strings, written as they
            // are, with no time parsing or formatting here.
            encoder2.encodeNullableSerializableElement(descriptor, 21, StringValueSerializer.INSTANCE, obj.sunrise);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.sunset != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 22, StringValueSerializer.INSTANCE, obj.sunset);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.uppermaxTemperatureC != null) {
            // Indices 23 to 27 go back to IntValueSerializer: the four upper temperature bounds,
            // then uvIndex.
            encoder2.encodeNullableSerializableElement(descriptor, 23, IntValueSerializer.INSTANCE, obj.uppermaxTemperatureC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.uppermaxTemperatureF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 24, IntValueSerializer.INSTANCE, obj.uppermaxTemperatureF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.upperminTemperatureC != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 25, IntValueSerializer.INSTANCE, obj.upperminTemperatureC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.upperminTemperatureF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 26, IntValueSerializer.INSTANCE, obj.upperminTemperatureF);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.uvIndex != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 27, IntValueSerializer.INSTANCE, obj.uvIndex);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.uvIndexText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 28, StringValueSerializer.INSTANCE, obj.uvIndexText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.weatherTypeText != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 29, StringValueSerializer.INSTANCE, obj.weatherTypeText);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.windDirection != null) {
            // The two wind direction elements at 30 and 31 are strings, while the wind speeds at
            // 32 and 33 are integers.
            encoder2.encodeNullableSerializableElement(descriptor, 30, StringValueSerializer.INSTANCE, obj.windDirection);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.windDirectionFull != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 31, StringValueSerializer.INSTANCE, obj.windDirectionFull);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.windSpeedKph != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 32, IntValueSerializer.INSTANCE, obj.windSpeedKph);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.windSpeedMph != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 33, IntValueSerializer.INSTANCE, obj.windSpeedMph);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.title != null) {
            // title is written after the wind speeds because its index is 34; the write order
            // follows index order, not any grouping by meaning.
            encoder2.encodeNullableSerializableElement(descriptor, 34, StringValueSerializer.INSTANCE, obj.title);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.forecastSummaryC != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 35, StringValueSerializer.INSTANCE, obj.forecastSummaryC);
        }
        if (encoder2.encodesDefaults(descriptor) || obj.forecastSummaryF != null) {
            encoder2.encodeNullableSerializableElement(descriptor, 36, StringValueSerializer.INSTANCE, obj.forecastSummaryF);
        }
        // Closes the structure opened by beginStructure; every path through serialize reaches this
        // call, including the one where all optional fields were skipped.
        encoder2.endStructure(descriptor);
    }

    @Override
    public final ValueSerializer[] childSerializers() {
        // Position i of the returned array is the serializer for element index i, so the array
        // holds 37 entries in descriptor order.
        StringValueSerializer stringSerializer = StringValueSerializer.INSTANCE;
        IntValueSerializer intSerializer = IntValueSerializer.INSTANCE;
        // Every entry except position 4 is wrapped with BuiltinSerializers.nullable; position 4 is
        // the bare stringSerializer for localDate, matching its false flag in the descriptor.
        return new ValueSerializer[]{BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer),
                stringSerializer, BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer),
                BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer),
                BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(intSerializer),
                BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer),
                BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer),
                BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer),
                BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(intSerializer), BuiltinSerializers.nullable(intSerializer),
                BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer), BuiltinSerializers.nullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        // Uses the same descriptor as serialize, so the indices decodeElementIndex reports are the
        // addElement positions 0 to 36.
        StructDescriptor descriptor2 = getDescriptor();
        ElementDecoder decoder2 = decoder.beginStructure(descriptor2);
        // Presence bits for elements 0-31 and 32-36
        int bitMask0 = 0;
        int bitMask1 = 0;
        // Every value starts as null. An element absent from the input reaches the constructor as
        // null with its bit clear, while one read as null has its bit set.
        String enhancedWeatherDescription = null;
        Integer extendedWeatherType = null;
        Integer gustSpeedKph = null;
        Integer gustSpeedMph = null;
        String localDate = null;
        Integer lowermaxTemperatureC = null;
        Integer lowermaxTemperatureF = null;
        Integer lowerminTemperatureC = null;
        Integer lowerminTemperatureF = null;
        Integer maxTempC = null;
        Integer maxTempF = null;
        Integer minTempC = null;
        Integer minTempF = null;
        Integer pollenIndex = null;
        String pollenIndexBand = null;
        String pollenIndexIconText = null;
        String pollenIndexText = null;
        Integer pollutionIndex = null;
        String pollutionIndexBand = null;
        String pollutionIndexIconText = null;
        String pollutionIndexText = null;
        String sunrise = null;
        String sunset = null;
        Integer uppermaxTemperatureC = null;
        Integer uppermaxTemperatureF = null;
        Integer upperminTemperatureC = null;
        Integer upperminTemperatureF = null;
        Integer uvIndex = null;
        String uvIndexText = null;
        String weatherTypeText = null;
        String windDirection = null;
        String windDirectionFull = null;
        Integer windSpeedKph = null;
        Integer windSpeedMph = null;
        String title = null;
        String forecastSummaryC = null;
        String forecastSummaryF = null;
        // The loop runs until the decoder reports -1, so elements may arrive in any order and any
        // subset may be present.
        boolean reading = true;
        while (reading) {
            // Returns the next element's index, or -1 when the structure has no more elements.
            int index = decoder2.decodeElementIndex(descriptor2);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    // The current local is passed as the previous value, so if index 0 is reported
                    // twice, the second decode receives the first result; setting the bit again
                    // changes nothing.
                    enhancedWeatherDescription = (String) decoder2.decodeNullableSerializableElement(descriptor2, 0, StringValueSerializer.INSTANCE, enhancedWeatherDescription);
                    bitMask0 |= 0x1;
                    break;
                case 1:
                    extendedWeatherType = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 1, IntValueSerializer.INSTANCE, extendedWeatherType);
                    bitMask0 |= 0x2;
                    break;
                case 2:
                    gustSpeedKph = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 2, IntValueSerializer.INSTANCE, gustSpeedKph);
                    bitMask0 |= 0x4;
                    break;
                case 3:
                    gustSpeedMph = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 3, IntValueSerializer.INSTANCE, gustSpeedMph);
                    bitMask0 |= 0x8;
                    break;
                case 4:
                    // localDate is decoded as a non-nullable string; if it never arrives, it stays
                    // null and bit 0x10 (1 << 4) stays clear.
                    localDate = decoder2.decodeStringElement(descriptor2, 4);
                    bitMask0 |= 0x10;
                    break;
                case 5:
                    lowermaxTemperatureC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 5, IntValueSerializer.INSTANCE, lowermaxTemperatureC);
                    // Each case up to 31 sets bit 1 << index in bitMask0: index 5 sets 0x20, and
                    // index 13 sets 0x2000.
                    bitMask0 |= 0x20;
                    break;
                case 6:
                    lowermaxTemperatureF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 6, IntValueSerializer.INSTANCE, lowermaxTemperatureF);
                    bitMask0 |= 0x40;
                    break;
                case 7:
                    lowerminTemperatureC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 7, IntValueSerializer.INSTANCE, lowerminTemperatureC);
                    bitMask0 |= 0x80;
                    break;
                case 8:
                    lowerminTemperatureF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 8, IntValueSerializer.INSTANCE, lowerminTemperatureF);
                    bitMask0 |= 0x100;
                    break;
                case 9:
                    maxTempC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 9, IntValueSerializer.INSTANCE, maxTempC);
                    bitMask0 |= 0x200;
                    break;
                case 10:
                    maxTempF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 10, IntValueSerializer.INSTANCE, maxTempF);
                    bitMask0 |= 0x400;
                    break;
                case 11:
                    minTempC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 11, IntValueSerializer.INSTANCE, minTempC);
                    bitMask0 |= 0x800;
                    break;
                case 12:
                    minTempF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 12, IntValueSerializer.INSTANCE, minTempF);
                    bitMask0 |= 0x1000;
                    break;
                case 13:
                    pollenIndex = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 13, IntValueSerializer.INSTANCE, pollenIndex);
                    bitMask0 |= 0x2000;
                    break;
                case 14:
                    pollenIndexBand = (String) decoder2.decodeNullableSerializableElement(descriptor2, 14, StringValueSerializer.INSTANCE, pollenIndexBand);
                    bitMask0 |= 0x4000;
                    break;
                case 15:
                    pollenIndexIconText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 15, StringValueSerializer.INSTANCE, pollenIndexIconText);
                    bitMask0 |= 0x8000;
                    break;
                case 16:
                    pollenIndexText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 16, StringValueSerializer.INSTANCE, pollenIndexText);
                    bitMask0 |= 0x10000;
                    break;
                case 17:
                    pollutionIndex = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 17, IntValueSerializer.INSTANCE, pollutionIndex);
                    bitMask0 |= 0x20000;
                    break;
                case 18:
                    pollutionIndexBand = (String) decoder2.decodeNullableSerializableElement(descriptor2, 18, StringValueSerializer.INSTANCE, pollutionIndexBand);
                    bitMask0 |= 0x40000;
                    break;
                case 19:
                    pollutionIndexIconText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 19, StringValueSerializer.INSTANCE, pollutionIndexIconText);
                    bitMask0 |= 0x80000;
                    break;
                case 20:
                    pollutionIndexText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 20, StringValueSerializer.INSTANCE, pollutionIndexText);
                    bitMask0 |= 0x100000;
                    break;
                case 21:
                    sunrise = (String) decoder2.decodeNullableSerializableElement(descriptor2, 21, StringValueSerializer.INSTANCE, sunrise);
                    bitMask0 |= 0x200000;
                    break;
                case 22:
                    sunset = (String) decoder2.decodeNullableSerializableElement(descriptor2, 22, StringValueSerializer.INSTANCE, sunset);
                    bitMask0 |= 0x400000;
                    break;
                case 23:
                    uppermaxTemperatureC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 23, IntValueSerializer.INSTANCE, uppermaxTemperatureC);
                    bitMask0 |= 0x800000;
                    break;
                case 24:
                    uppermaxTemperatureF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 24, IntValueSerializer.INSTANCE, uppermaxTemperatureF);
                    bitMask0 |= 0x1000000;
                    break;
                case 25:
                    upperminTemperatureC = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 25, IntValueSerializer.INSTANCE, upperminTemperatureC);
                    bitMask0 |= 0x2000000;
                    break;
                case 26:
                    upperminTemperatureF = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 26, IntValueSerializer.INSTANCE, upperminTemperatureF);
                    bitMask0 |= 0x4000000;
                    break;
                case 27:
                    uvIndex = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 27, IntValueSerializer.INSTANCE, uvIndex);
                    bitMask0 |= 0x8000000;
                    break;
                case 28:
                    uvIndexText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 28, StringValueSerializer.INSTANCE, uvIndexText);
                    bitMask0 |= 0x10000000;
                    break;
                case 29:
                    weatherTypeText = (String) decoder2.decodeNullableSerializableElement(descriptor2, 29, StringValueSerializer.INSTANCE, weatherTypeText);
                    bitMask0 |= 0x20000000;
                    break;
                case 30:
                    windDirection = (String) decoder2.decodeNullableSerializableElement(descriptor2, 30, StringValueSerializer.INSTANCE, windDirection);
                    bitMask0 |= 0x40000000;
                    break;
                case 31:
                    windDirectionFull = (String) decoder2.decodeNullableSerializableElement(descriptor2, 31, StringValueSerializer.INSTANCE, windDirectionFull);
                    // Index 31 needs bit 1 << 31, the sign bit, which equals Integer.MIN_VALUE
                    // (0x80000000); bitMask0 is negative whenever windDirectionFull was read.
                    bitMask0 |= Integer.MIN_VALUE;
                    break;
                case 32:
                    windSpeedKph = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 32, IntValueSerializer.INSTANCE, windSpeedKph);
                    // From index 32 on, the bit moves to bitMask1 at position index - 32:
                    // windSpeedKph at 32 sets 0x1, and title at 34 sets 0x4.
                    bitMask1 |= 0x1;
                    break;
                case 33:
                    windSpeedMph = (Integer) decoder2.decodeNullableSerializableElement(descriptor2, 33, IntValueSerializer.INSTANCE, windSpeedMph);
                    bitMask1 |= 0x2;
                    break;
                case 34:
                    title = (String) decoder2.decodeNullableSerializableElement(descriptor2, 34, StringValueSerializer.INSTANCE, title);
                    bitMask1 |= 0x4;
                    break;
                case 35:
                    forecastSummaryC = (String) decoder2.decodeNullableSerializableElement(descriptor2, 35, StringValueSerializer.INSTANCE, forecastSummaryC);
                    bitMask1 |= 0x8;
                    break;
                case 36:
                    forecastSummaryF = (String) decoder2.decodeNullableSerializableElement(descriptor2, 36, StringValueSerializer.INSTANCE, forecastSummaryF);
                    // forecastSummaryF at 36 sets 0x10, the highest bit bitMask1 uses, so only its
                    // low five bits can ever be set.
                    bitMask1 |= 0x10;
                    break;
                default:
                    // An index outside -1 and 0 to 36 is passed to
                    // SerializationErrors.unknownIndex; if that call returns, deserialize returns
                    // null instead of a report.
                    SerializationErrors.unknownIndex(index);
                    return null;
            }
        }
        // Reached only after -1 ends the loop, and closes the structure opened by beginStructure.
        decoder2.endStructure(descriptor2);
        // The two masks come first, then the 37 values in index order; both the masks and this
        // argument order must track any change to the descriptor.
        return new ForecastSummaryReport(bitMask0, bitMask1, enhancedWeatherDescription, extendedWeatherType, gustSpeedKph,
                gustSpeedMph, localDate, lowermaxTemperatureC, lowermaxTemperatureF, lowerminTemperatureC, lowerminTemperatureF,
                maxTempC, maxTempF, minTempC, minTempF, pollenIndex, pollenIndexBand, pollenIndexIconText, pollenIndexText,
                pollutionIndex, pollutionIndexBand, pollutionIndexIconText, pollutionIndexText, sunrise, sunset,
                uppermaxTemperatureC, uppermaxTemperatureF, upperminTemperatureC, upperminTemperatureF, uvIndex, uvIndexText,
                weatherTypeText, windDirection, windDirectionFull, windSpeedKph, windSpeedMph, title,
                forecastSummaryC, forecastSummaryF);
    }
}
