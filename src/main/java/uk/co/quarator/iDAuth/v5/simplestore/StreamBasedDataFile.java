/*
 * Reads and writes a single file's entire contents as one byte array, with no partial or appending
 * access.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A DataFile read and written whole through file streams.
 */
final class StreamBasedDataFile implements DataFile {
    private final File file;

    StreamBasedDataFile(File file) {
        this.file = file;
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        // FileOutputStream creates the file or truncates it, so each write replaces all of the
        // earlier contents.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Override
    public byte[] read() throws IOException {
        // A missing file throws FileNotFoundException, which is an IOException; exists lets
        // callers check first.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1; for example, a 10,000-byte file
            // takes reads of 4096, 4096 and 1808 bytes, then -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean delete() {
        // Returns false when the file was not there or could not be removed.
        return file.delete();
    }
}
