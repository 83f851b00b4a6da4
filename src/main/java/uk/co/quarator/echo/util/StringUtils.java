/*
 * Null-tolerant string checks and a numeric comparison of version strings.
 */
package uk.co.quarator.echo.util;

/**
 * String helpers of the analytics library.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Two nulls count as equal; a null and any string do not.
     */
    public static boolean areStringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares dotted version numbers part by part ("14.0.1" < "14.1"); negative, zero or positive.
     * Parts that are not numbers compare as 0.
     */
    public static int versionCompare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // The shorter version is padded with zeros, so "14.1" equals "14.1.0". Comparing "14.0.1"
        // with "14.1" first differs at the second part, 0 against 1, which gives a negative
        // result.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? number(pa[i]) : 0;
            int vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            // Each part is trimmed before parsing, so "14. 2" reads as 14 and 2.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
