/*
 * Decodes JSON text into a BaseResponse. Each call builds a SerializersModule that gives five
 * polymorphic base classes a fallback Unknown subtype. Payloads with unregistered type names
 * therefore decode into placeholders rather than failing. A Json instance built on that module
 * then decodes with BaseResponseSerializer. Nothing is cached or shared between calls.
 */
package bbc.mobile.weather.feature.explore.appCoreRenderer

import androidx.annotation.Keep
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphicDefaultDeserializer
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.BaseResponse
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.BaseResponseSerializer
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges.Badge
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges.UnknownBadge
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.ContentItem
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.UnknownContentItem
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing.ImageSizingMethod
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing.UnknownImageSizingMethod
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.CarouselPresentation
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.Presentation
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.UnknownCarouselPresentation
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.UnknownPresentation

@Keep
internal object AblDeserializer {
    @OptIn(ExperimentalSerializationApi::class)
    internal fun deserialize(readText: String): BaseResponse {
        // Unrecognised polymorphic types fall back to a default serializer per base class
        val module =
            SerializersModule {
                // The lambda ignores the type name it receives, so every unregistered ContentItem
                // type name maps to UnknownContentItem.
                polymorphicDefaultDeserializer(ContentItem::class) { UnknownContentItem.serializer() }
                polymorphicDefaultDeserializer(Badge::class) { UnknownBadge.serializer() }
                // Defaults are looked up by base class, so CarouselPresentation needs its own
                // entry apart from Presentation.
                polymorphicDefaultDeserializer(CarouselPresentation::class) { UnknownCarouselPresentation.serializer() }
                polymorphicDefaultDeserializer(ImageSizingMethod::class) { UnknownImageSizingMethod.serializer() }
                polymorphicDefaultDeserializer(Presentation::class) { UnknownPresentation.serializer() }
            }
        val format =
            Json {
                serializersModule = module
                // Extra JSON fields are skipped instead of throwing.
                ignoreUnknownKeys = true
                // Absent keys for nullable properties decode as null even when no default value is
                // declared.
                explicitNulls = false
                // Accepts relaxed input such as unquoted keys and string values.
                isLenient = true
            }
        // Malformed input is not caught here, so decoding exceptions reach the caller.
        return format.decodeFromString(BaseResponseSerializer(), readText)
    }
}
