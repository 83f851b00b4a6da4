/*
 * Contract for a receiver of media samples: formats by id, data read from a DataReader, queued
 * samples and a listener.
 */
package unnamed;

public interface SampleSink {
   void queueSample(long time, int flags, int size, int offset, EncryptionData encryption);

   int readData(DataReader input, int length, boolean allowEndOfInput);

   void setFormat(int id, FormatData format);

   void setListener(SampleListener listener);
}
