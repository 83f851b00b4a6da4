/*
 * Writes a message to an output sink given an int argument, possibly throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface MessageWriter {
    void writeTo(OutputSink sink, int i) throws IOException;
}
