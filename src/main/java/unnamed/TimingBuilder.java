/*
 * Mutable builder: each build call copies the start, end and step times and the x and y scales
 * into a new TimingSpec.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class TimingBuilder {

    public long startMillis;
    public long endMillis;
    public long stepMillis;
    
    public float scaleX;
    public float scaleY;

    @NotNull
    public TimingSpec build() {
        return new TimingSpec(startMillis, endMillis, stepMillis, scaleX, scaleY);
    }
}
