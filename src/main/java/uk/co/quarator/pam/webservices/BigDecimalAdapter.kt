/*
 * Moshi adapter that converts BigDecimal values to and from JSON strings, without going through
 * floating point.
 */
package uk.co.quarator.pam.webservices

import java.math.BigDecimal

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object BigDecimalAdapter {
    @FromJson
    fun fromJson(string: String): BigDecimal {
        // Throws NumberFormatException if the string is not a valid decimal number.
        return BigDecimal(string)
    }

    @ToJson
    fun toJson(value: BigDecimal): String {
        // toString may use exponent notation, such as "1E+3" for unscaled value 1 with scale -3.
        return value.toString()
    }
}
