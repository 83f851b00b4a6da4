/*
 * FileSource subclass that passes the file, optional parent and label straight through.
 */
package unnamed

import java.io.File

class FileBackedResource(file: File, parentFile: File? = null, label: String? = null) : FileSource(file, parentFile, label)
