package securefile;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A stand-in for androidx.security-crypto's EncryptedFile output stream, which no registry here
 * serves: a FileOutputStream on the file's descriptor whose writes go through the encrypting
 * stream.
 */
public final class SyncedFileOutputStream extends FileOutputStream {
    /**
     * getChannel is not overridden, so it returns the plain file's channel, unlike the library
     * stream, which throws UnsupportedOperationException.
     */
    private final OutputStream encryptedOutputStream;

    public SyncedFileOutputStream(FileDescriptor descriptor, OutputStream encryptedOutputStream) {
        super(descriptor);
        this.encryptedOutputStream = encryptedOutputStream;
    }

    @Override
    public void write(byte[] b) throws IOException {
        encryptedOutputStream.write(b);
    }

    @Override
    public void write(int b) throws IOException {
        encryptedOutputStream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        encryptedOutputStream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        encryptedOutputStream.flush();
    }

    @Override
    public void close() throws IOException {
        encryptedOutputStream.close();
    }
}
