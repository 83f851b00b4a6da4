/*
 * Whole-content byte storage, where both write and read may throw IOException.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import java.io.IOException

interface DataFile {
    @Throws(IOException::class)
    fun write(bytes: ByteArray)
    @Throws(IOException::class)
    fun read(): ByteArray
    fun exists(): Boolean
    fun delete(): Boolean
}
