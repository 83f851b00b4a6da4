/*
 * Abstract base that stores a TimeRange with start and end values; getSource returns that range
 * and ignores its RequestContext.
 */
package unnamed;

public abstract class TimedSource {
    public final TimeRange source;
    public final long start;
    public final long end;

    public TimeRange getSource(RequestContext requestContext) {
        return this.source;
    }

    public TimedSource(TimeRange source, long start, long end) {
        this.source = source;
        this.start = start;
        this.end = end;
    }
}
