/*
 * Reads and writes a single on/off flag for audio description.
 */
package unnamed;

public interface AudioDescriptionSettings {
    boolean isAudioDescriptionEnabled();

    void setAudioDescriptionEnabled(boolean z);
}
