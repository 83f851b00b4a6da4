/*
 * Holds a URL, optional last-modified text, a ContactType source and an optional contact id, and
 * converts them to and from a JSON object. The JSON constructor reads each field through companion
 * helpers. These throw JsonException when url or source is missing, or when source names no
 * constant. toJson writes the same keys, with source as its enum name, so its output can be read
 * back.
 */
package unnamed

/**
 * Information describing data loaded from a remote source.
 */
class RemoteDataInfo
(
    val url: String,
    val lastModified: String?,
    val source: ContactType,
    val contactId: String?
) : FormData {
    constructor(json: JsonValue) : this(
        url = parseUrl(json),
        lastModified = json.asObject()["lastModified"]?.asString(),
        source = parseSource(json),
        contactId = json.asObject()["contactId"]?.asString()
    )
    
    override fun toJson() =
        JsonValue.wrap(jsonMapOf(
            "url" to url,
            "lastModified" to lastModified,
            "source" to source.name,
            "contactId" to contactId
        ))
    
    override fun equals(other: Any?) = when {
        this === other ->
            true
        other is RemoteDataInfo ->
            url == other.url &&
            lastModified == other.lastModified &&
            source == other.source &&
            contactId == other.contactId
        
        else ->
            false
    }
    
    // Null optional fields hash as 0, so hashing never throws, and equal instances get equal
    // hashes.
    override fun hashCode() =
        ((url.hashCode() * 31 +
        lastModified.hashCode()) * 31 + source.hashCode()) * 31 +
        contactId.hashCode()
    
    override fun toString() =
        "RemoteDataInfo(url=" +
        url + ", lastModified=" +
        lastModified + ", source=" +
        source + ", contactId=" +
        contactId + ')'
    
    companion object {
        private fun parseUrl(json: JsonValue): String {
            val field = json.asObject()["url"]
                ?: throw JsonException("Missing required field: 'url'")
            return field.asString()
        }
        
        private fun parseSource(json: JsonValue): ContactType {
            val field = json.asObject()["source"]
                ?: throw JsonException("Missing required field: 'source'")
            val source = field.asString()
            // valueOf matches constant names exactly, so a differently cased or unknown name
            // throws and is rethrown as JsonException with the cause attached.
            return try { ContactType.valueOf(source) }
                catch (e: Exception) {
                    throw JsonException("Invalid source", e)
                }
        }
    }
}
