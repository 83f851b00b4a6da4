/*
 * Holds one contact id result together with its named user, stability flag and resolve time.
 */
package unnamed

data class ContactIdUpdate(
    val contactId: String,
    val namedUserId: String?,
    val isStable: Boolean,
    val resolveDateMs: Long
)
