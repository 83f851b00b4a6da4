/*
 * Holds one stored inbox message: its columns plus the raw message JSON, from which an
 * InboxMessage is rebuilt on demand. toMessage parses rawMessageObject and hands it to
 * MessageParser along with the entity's unread, deleted and associatedData values. If the JSON is
 * invalid, it logs the error and returns null. equals, hashCode and toString are written by hand
 * over all fourteen constructor properties and leave out lazyValue. associatedData is mutable and
 * is part of both equals and hashCode, so reassigning it changes the entity's hash.
 */
package unnamed

import com.urbanairship.UALog

class MessageEntity(
    val id: Int,
    val messageId: String,
    val messageUrl: String?,
    val messageBodyUrl: String?,
    val messageReadUrl: String?,
    val title: String?,
    val extra: String?,
    val unread: Boolean,
    val unreadOrig: Boolean,
    val deleted: Boolean,
    val timestamp: String?,
    val rawMessageObject: String,
    val expirationTimestamp: String?,
    var associatedData: JsonValue?
) {
    /**
     * Created at construction with this entity passed to LazyInitializer. It is excluded from
     * equals, hashCode and toString.
     */
    val lazyValue: LazyValue = LazyFactory.create(LazyInitializer(13, this))

    fun toMessage(): InboxMessage? {
        return try {
            // Only unread, deleted and associatedData go to the parser beside the parsed JSON.
            // unreadOrig and the URL and timestamp columns are not used here.
            MessageParser.parse(
                JsonValue.parse(rawMessageObject),
                unread,
                deleted,
                associatedData
            )
        } catch (e: JsonException) {
            // A JsonException is logged with its cause and turned into null, so callers must
            // handle a missing message.
            UALog.e(e, EntityLogMessages(15))
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageEntity) return false

        if (id != other.id) return false
        if (messageId != other.messageId) return false
        if (messageUrl != other.messageUrl) return false
        if (messageBodyUrl != other.messageBodyUrl) return false
        if (messageReadUrl != other.messageReadUrl) return false
        if (title != other.title) return false
        if (extra != other.extra) return false
        if (unread != other.unread) return false
        if (unreadOrig != other.unreadOrig) return false
        if (deleted != other.deleted) return false
        if (timestamp != other.timestamp) return false
        if (rawMessageObject != other.rawMessageObject) return false
        if (expirationTimestamp != other.expirationTimestamp) return false
        if (associatedData != other.associatedData) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from id and folds each property in with a multiplier of 31. Null properties
        // contribute 0, and the order matches equals.
        var result = id
        result = 31 * result + messageId.hashCode()
        result = 31 * result + (messageUrl?.hashCode() ?: 0)
        result = 31 * result + (messageBodyUrl?.hashCode() ?: 0)
        result = 31 * result + (messageReadUrl?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + unread.hashCode()
        result = 31 * result + unreadOrig.hashCode()
        result = 31 * result + deleted.hashCode()
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + rawMessageObject.hashCode()
        result = 31 * result + (expirationTimestamp?.hashCode() ?: 0)
        result = 31 * result + (associatedData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageEntity(id=$id, messageId=$messageId, " +
                "messageUrl=$messageUrl, messageBodyUrl=$messageBodyUrl, " +
                "messageReadUrl=$messageReadUrl, title=$title, extra=$extra, " +
                "unread=$unread, unreadOrig=$unreadOrig, deleted=$deleted, " +
                "timestamp=$timestamp, rawMessageObject=$rawMessageObject, " +
                "expirationTimestamp=$expirationTimestamp, " +
                "associatedData=$associatedData)"
    }
}
