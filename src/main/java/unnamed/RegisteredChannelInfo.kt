/*
 * Holds the registration details of a channel: its id, its masked address, and four nullable
 * opt-in and opt-out values for transactional and commercial messages. It behaves as an immutable
 * value whose equality, hashing and text all use these six fields.
 */
package unnamed

import java.util.Objects

class RegisteredChannelInfo(
    @JvmField val channelId: String,
    @JvmField val maskedAddress: String,
    @JvmField val transactionalOptedIn: Long?,
    @JvmField val transactionalOptedOut: Long?,
    @JvmField val commercialOptedIn: Long?,
    @JvmField val commercialOptedOut: Long?
) : ChannelRegistrationState(0) {

    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) {
            return true
        }

        // Requires the exact same runtime class, so an instance of a subclass never equals this
        // one.
        if (`object` == null || javaClass != `object`.javaClass) {
            return false
        }

        val that = `object` as RegisteredChannelInfo

        return channelId == that.channelId && maskedAddress == that.maskedAddress &&
            transactionalOptedIn == that.transactionalOptedIn && transactionalOptedOut == that.transactionalOptedOut &&
            commercialOptedIn == that.commercialOptedIn && commercialOptedOut == that.commercialOptedOut
    }

    override fun hashCode(): Int {
        // Hashes the same six fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(channelId,
            maskedAddress,
            transactionalOptedIn,
            transactionalOptedOut,
            commercialOptedIn,
            commercialOptedOut)
    }

    override fun toString(): String {
        return ("Registered"
            + "(channelId='" + channelId + '\'' + ", maskedAddress='" + maskedAddress + '\'' + ", transactionalOptedIn="
            + transactionalOptedIn + ", transactionalOptedOut=" + transactionalOptedOut + ", commercialOptedIn="
            + commercialOptedIn + ", commercialOptedOut=" + commercialOptedOut + ')')
    }
}
