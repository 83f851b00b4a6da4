package unnamed;

/**
 * Holds three timestamps taken at startup: wall-clock, elapsed-realtime and uptime milliseconds.
 * Two instances are equal only when all three values match.
 */
public final class StartupTime {
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StartupTime) {
            StartupTime other = (StartupTime) o;
            return this.epochMillis == other.epochMillis && this.elapsedRealtime == other.elapsedRealtime && this.uptimeMillis == other.uptimeMillis;
        }
        return false;
    }

    public int hashCode() {
        long epochMillis = this.epochMillis;
        // Folds each long to an int by XOR-ing its high and low halves, and mixes the results with
        // the multiplier 1000003. Equal field values give equal hashes, which keeps hashCode
        // consistent with equals.
        int j = ((int) (epochMillis ^ (epochMillis >>> 32))) ^ 1000003;
        long elapsedRealtime = this.elapsedRealtime;
        int j2 = ((j * 1000003) ^ ((int) (elapsedRealtime ^ (elapsedRealtime >>> 32)))) * 1000003;
        long uptimeMillis = this.uptimeMillis;
        return j2 ^ ((int) ((uptimeMillis >>> 32) ^ uptimeMillis));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StartupTime{epochMillis=");
        sb.append(this.epochMillis);
        sb.append(", elapsedRealtime=");
        sb.append(this.elapsedRealtime);
        sb.append(", uptimeMillis=");
        // Appends the last value and the closing brace, then returns the finished text.
        return StringBuilders.appendWithSuffix(this.uptimeMillis, "}", sb);
    }
}
