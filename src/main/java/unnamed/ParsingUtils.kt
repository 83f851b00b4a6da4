/*
 * Static helpers for two separate parsing jobs: checking and walking the chunk headers of a WAV
 * stream, and reading XML pull-parser events and s15 fields into small result objects. The WAV
 * helpers read each chunk header with lt4.b and a caller-supplied scratch buffer. isWavHeader
 * validates the start of a stream. skipToChunk keeps reading headers and skipping bodies until a
 * wanted id turns up. The XML helpers only inspect the parser's current position. The s15
 * extensions look up a named field with f and convert it to a fixed target type. A required field
 * that is absent is logged through pv6.j and yields null.
 */
package unnamed

import kotlin.reflect.KClass
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

public object ParsingUtils {
    /**
     * Returns true only when the first header matches one of the two RIFF-style constants and the
     * form type read after it equals the WAVE constant. Every other combination returns false.
     */
    @JvmStatic
    public fun isWavHeader(input: xi3): Boolean {
        val chunkHeader = ig7(8)
        val riffFormat = lt4.b(input, chunkHeader).d
        // "RIFF" or "RF64"
        if (riffFormat != 1380533830 && riffFormat != 1380333108) {
            return false
        }

        input.g(0, chunkHeader.a, 4)
        chunkHeader.E(0)
        val format = chunkHeader.g()
        // "WAVE"
        if (format != 1463899717) {
            // The rejected form type is logged as a decimal int, not as text.
            sk1.r("WavHeaderReader", "Unsupported form type: $format")
            return false
        }

        return true
    }

    /**
     * Reads headers in sequence and returns the first one whose id equals id, without skipping
     * past that chunk. Each non-matching chunk is skipped by 8 plus its e field, so e = 100
     * advances the input by 108 before the next header is read. The same scratch buffer is reused
     * for every header.
     */
    @JvmStatic
    @Throws(mg7::class)
    public fun skipToChunk(id: Int, input: xi3, scratch: ig7): lt4 {
        var chunkHeader = lt4.b(input, scratch)
        while (chunkHeader.d != id) {
            y67.v(chunkHeader.d, "Ignoring unknown WAV chunk: ", "WavHeaderReader")

            // The sum is computed in Long so it cannot wrap before the check. For e = 2147483640
            // it is 2147483648, which is above Int.MAX_VALUE, so mg7 is thrown instead of passing
            // a negative Int to v.
            if (8L + chunkHeader.e > Int.MAX_VALUE) {
                throw mg7.c("Chunk is too large (~2GB+) to skip; id: " + chunkHeader.d)
            }
            input.v((8L + chunkHeader.e).toInt())

            chunkHeader = lt4.b(input, scratch)
        }
        return chunkHeader
    }

    /**
     * Returns the value of the first attribute whose name matches exactly (case-sensitive), or
     * null when none does. Outside a START_TAG, attributeCount is -1, so the empty range also
     * yields null.
     */
    @JvmStatic
    public fun findAttributeValue(parser: XmlPullParser, name: String): String? {
        for (i in 0 until parser.attributeCount) {
            if (parser.getAttributeName(i) == name) {
                return parser.getAttributeValue(i)
            }
        }
        return null
    }

    /**
     * Checks only the current event type and name and never advances the parser, so callers must
     * call next themselves to move on.
     */
    @JvmStatic
    @Throws(XmlPullParserException::class)
    public fun isStartTagNamed(parser: XmlPullParser, name: String): Boolean {
        return parser.eventType == XmlPullParser.START_TAG && parser.name == name
    }

    @JvmStatic
    @Throws(XmlPullParserException::class)
    public fun isEndTagNamed(parser: XmlPullParser, name: String): Boolean {
        return parser.eventType == XmlPullParser.END_TAG && parser.name == name
    }

    /**
     * Builds qta from the optional "required" field plus three optional handler fields, each
     * wrapped in sta when present and left null when absent.
     */
    @JvmStatic
    public fun s15.parseRequiredField(): qta? {
        val requiredField = this.f("required")
        val required: Boolean? = if (requiredField == null) {
            null
        } else {
            // The target type is fixed, so only the Boolean branch runs, reading the field through
            // b(false).
            val type: KClass<*> = Boolean::class
            when (type) {
                String::class -> requiredField.t() as Boolean?
                CharSequence::class -> requiredField.t() as Boolean?
                Boolean::class -> requiredField.b(false)
                Long::class -> requiredField.k(0L) as Boolean?
                ULong::class -> requiredField.k(0L).toULong() as Boolean?
                Double::class -> requiredField.d(0.0) as Boolean?
                Float::class -> requiredField.e(0.0f) as Boolean?
                java.lang.Integer::class -> requiredField.f(0) as Boolean?
                Int::class -> requiredField.f(0) as Boolean?
                UInt::class -> requiredField.f(0).toUInt() as Boolean?
                p15::class -> requiredField.q() as Boolean?
                s15::class -> requiredField.r() as Boolean?
                i35::class -> requiredField as Boolean?
                else -> {
                    pv6.j("Invalid type 'Boolean' for field 'required'")
                    return null
                }
            }
        }
        // A missing "required" field counts as false. An object holding only on_edit therefore
        // becomes qta(false, null, null, sta(on_edit)).
        return qta(
            required ?: false,
            this.f("on_error")?.let { sta(it) },
            this.f("on_valid")?.let { sta(it) },
            this.f("on_edit")?.let { sta(it) }
        )
    }

    /**
     * Unlike parseIdentifierOrDefault, a missing "identifier" is logged and returns null rather
     * than falling back.
     */
    @JvmStatic
    public fun s15.parseIdentifier(): tk4? {
        val field = this.f("identifier") ?: run {
            pv6.j("Missing required field: 'identifier'")
            return null
        }
        // With the type fixed to String, the value comes from the t() branch.
        val type: KClass<*> = String::class
        val identifier: String = when (type) {
            String::class -> field.t()
            CharSequence::class -> field.t()
            Boolean::class -> field.b(false) as String
            Long::class -> field.k(0L) as String
            ULong::class -> field.k(0L).toULong() as String
            Double::class -> field.d(0.0) as String
            Float::class -> field.e(0.0f) as String
            java.lang.Integer::class -> field.f(0) as String
            UInt::class -> field.f(0).toUInt() as String
            p15::class -> field.q() as String
            s15::class -> field.r() as String
            i35::class -> field as String
            else -> {
                pv6.j("Invalid type 'String' for field 'identifier'")
                return null
            }
        }
        return tk4(identifier)
    }

    @JvmStatic
    public fun s15.parseIdentifierOrDefault(): t78? {
        val field = this.f("identifier")
        val identifier: String? = if (field == null) {
            null
        } else {
            val type: KClass<*> = String::class
            when (type) {
                String::class -> field.t()
                CharSequence::class -> field.t()
                Boolean::class -> field.b(false) as String?
                Long::class -> field.k(0L) as String?
                ULong::class -> field.k(0L).toULong() as String?
                Double::class -> field.d(0.0) as String?
                Float::class -> field.e(0.0f) as String?
                java.lang.Integer::class -> field.f(0) as String?
                Int::class -> field.f(0) as String?
                UInt::class -> field.f(0).toUInt() as String?
                p15::class -> field.q() as String?
                s15::class -> field.r() as String?
                i35::class -> field as String?
                else -> {
                    pv6.j("Invalid type 'String' for field 'identifier'")
                    return null
                }
            }
        }
        // An absent identifier falls back to c14.h(), so a missing field still produces a t78.
        return t78(identifier ?: c14.h())
    }
}
