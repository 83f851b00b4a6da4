/*
 * Models an address check as either Valid, carrying the address string, or the singleton Invalid,
 * with equality, hashing and printing defined once on the sealed base.
 */
package unnamed

sealed class AddressResult {
    class Valid(val address: String) : AddressResult()
    object Invalid : AddressResult()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        /**
         * The classes already match here, so Invalid equals only Invalid, and Valid compares
         * addresses.
         */
        return when (this) {
            Invalid -> true
            is Valid -> address == (other as? Valid)?.address
        }
    }

    override fun hashCode(): Int {
        return when (this) {
            Invalid -> javaClass.hashCode()
            is Valid -> address.hashCode()
        }
    }

    override fun toString(): String {
        return "Result(${
            when (this) {
                Invalid -> "Invalid()"
                is Valid -> "Valid(address = $address)"
            }
        })"
    }
}
