/*
 * Writes and reads UserLocation with kotlinx.serialization as ten optional elements indexed 0 to
 * 9. serialize skips each element that equals its default, unless the format asks for defaults.
 * deserialize collects whichever elements appear, plus a bit mask of their indexes, and passes
 * both to the UserLocation constructor. childSerializers must list serializers in the same index
 * order as the descriptor and as both methods.
 */
package unnamed

import bbc.mobile.weather.core.domain.model.LocationType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object UserLocationSerializer : GeneratedSerializer<UserLocation> {
    /**
     * The true flag makes every element optional, so any of them may be missing from input; the
     * order of addElement calls fixes the indexes used below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("bbc.mobile.weather.core.domain.model.UserLocation", this, 10).apply {
        addElement("locationId", true)
        addElement("name", true)
        addElement("container", true)
        addElement("language", true)
        addElement("timezone", true)
        addElement("country", true)
        addElement("latitude", true)
        addElement("longitude", true)
        addElement("placeType", true)
        addElement("type", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: UserLocation) {
        val type = value.type
        val placeType = value.placeType
        val longitude = value.longitude
        val latitude = value.latitude
        val country = value.country
        val timezone = value.timezone
        val language = value.language
        val container = value.container
        val name = value.name
        val locationId = value.locationId
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // Index 9 of this array holds the LocationType serializer, read through .value.
        val serializers = UserLocation.serializers

        // The defaults compared are "--" for the first three strings, null for the nullable
        // elements and LocationType.CURRENT for type. For example, a location with only locationId
        // "123" set, in a format that does not encode defaults, writes just element 0.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || locationId != "--") {
            output.encodeStringElement(serialDesc, 0, locationId)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 1) || name != "--") {
            output.encodeStringElement(serialDesc, 1, name)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 2) || container != "--") {
            output.encodeStringElement(serialDesc, 2, container)
        }

        // A null written only because defaults are forced goes through the nullable encoder and
        // comes out as the format's null.
        if (output.shouldEncodeElementDefault(serialDesc, 3) || language != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), language)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 4) || timezone != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), timezone)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 5) || country != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), country)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 6) || latitude != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, Double.serializer(), latitude)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 7) || longitude != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, Double.serializer(), longitude)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 8) || placeType != null) {
            output.encodeNullableSerializableElement(serialDesc, 8, String.serializer(), placeType)
        }

        if (output.shouldEncodeElementDefault(serialDesc, 9) || type != LocationType.CURRENT) {
            output.encodeSerializableElement(serialDesc, 9, serializers[9].value as KSerializer<LocationType>, type)
        }

        // Closes the structure opened by beginStructure and must follow the last element written.
        output.endStructure(serialDesc)
    }

    /**
     * Returns one serializer per element in descriptor order. Indexes 3 to 8 are nullable,
     * matching the nullable encode and decode calls, and 9 is the same LocationType serializer
     * used for type.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializer = UserLocation.serializers
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
            String.serializer().nullable,
            serializer[9].value as KSerializer<*>,
        )
    }

    /**
     * Reads elements in whatever order the decoder reports them until it returns -1. For example,
     * input holding only name "X" and latitude 1.5 sets bits 2 and 0x40, so seen is 0x42 (66) and
     * every other local stays null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): UserLocation {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        val serializers = UserLocation.serializers
        var loop = 1
        // Bit mask of the elements that were present in the input
        var seen = 0

        var index: Int
        // Every local starts null, so an element absent from the input reaches the constructor as
        // null with its bit clear in seen.
        var locationId: String? = null
        var name: String? = null
        var container: String? = null
        var language: String? = null
        var timezone: String? = null
        var country: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var placeType: String? = null
        var type: LocationType? = null

        while (loop != 0) {
            index = input.decodeElementIndex(serialDesc)
                // Any index other than -1 and 0 to 9 throws UnknownFieldException, which leaves
                // the loop before endStructure.
                when (index) {
                    -1 -> loop = 0
                    0 -> {
                        locationId = input.decodeStringElement(serialDesc, 0)
                        // Bit n of seen is set for element n; index 3, for example, sets 0x8.
                        seen = seen or 1
                    }
                    1 -> {
                        name = input.decodeStringElement(serialDesc, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        container = input.decodeStringElement(serialDesc, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        // The current value is passed as the previous one, so an element that
                        // appears twice is decoded again and the later value is kept, with its bit
                        // already set.
                        language = input.decodeNullableSerializableElement(serialDesc, 3, String.serializer(), language)
                        seen = seen or 0x8
                    }
                    4 -> {
                        timezone = input.decodeNullableSerializableElement(serialDesc, 4, String.serializer(), timezone)
                        seen = seen or 0x10
                    }
                    5 -> {
                        country = input.decodeNullableSerializableElement(serialDesc, 5, String.serializer(), country)
                        seen = seen or 0x20
                    }
                    6 -> {
                        latitude = input.decodeNullableSerializableElement(serialDesc, 6, Double.serializer(), latitude)
                        seen = seen or 0x40
                    }
                    7 -> {
                        longitude = input.decodeNullableSerializableElement(serialDesc, 7, Double.serializer(), longitude)
                        seen = seen or 0x80
                    }
                    8 -> {
                        placeType = input.decodeNullableSerializableElement(serialDesc, 8, String.serializer(), placeType)
                        seen = seen or 0x100
                    }
                    9 -> {
                        type = input.decodeSerializableElement(
                                    serialDesc,
                                    9,
                                    serializers[9].value as KSerializer<LocationType>,
                                    type,
                                )
                        seen = seen or 0x200
                    }
                    else -> throw UnknownFieldException(index)
                }
        }

        input.endStructure(serialDesc)
        // seen goes first, ahead of the ten decoded values in descriptor order.
        return UserLocation(
            seen,
            locationId,
            name,
            container,
            language,
            timezone,
            country,
            latitude,
            longitude,
            placeType,
            type,
        )
    }
}
