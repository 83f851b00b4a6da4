/*
 * Pairs a metric name with two values, one labelled with the name and one with the name plus "
 * maximum"; for example, "load" gives "load" and "load maximum".
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class NamedMetric implements Metric {

    @NotNull
    public final String name;
    @NotNull
    public final MetricValue value;
    @NotNull
    public final MetricValue maximum;

    public NamedMetric(@NotNull String name) {
        this.name = name;
        this.value = new MetricValue(name);
        String maximumCount = name.concat(" maximum");
        this.maximum = new MetricValue(maximumCount);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
