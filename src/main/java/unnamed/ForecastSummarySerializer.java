/*
 * Encodes and decodes ForecastSummary as a structure of two elements: index 0 is report, handled
 * by ForecastSummaryReportSerializer, and index 1 is the lastUpdated string. The static descriptor
 * is built once at class load with the class's serial name and both element names, and every
 * encode and decode goes through it. Decoding reads element indices until -1 and passes a mask of
 * the indices seen to the ForecastSummary constructor.
 */
package unnamed;

public final class ForecastSummarySerializer implements u64 {

    public static final ForecastSummarySerializer INSTANCE;

    private static final d29 descriptor;

    static {
        ForecastSummarySerializer serializer = new ForecastSummarySerializer();
        INSTANCE = serializer;
        vp7 baseDescriptor = new vp7("bbc.mobile.weather.core.domain.model.ForecastSummary", serializer, 2);
        baseDescriptor.j("report", false);
        baseDescriptor.j("lastUpdated", false);
        descriptor = baseDescriptor;
    }

    @Override
    public d29 a() {
        return descriptor;
    }

    @Override
    public void b(u73 encoder, Object obj) {
        ForecastSummary value = (ForecastSummary) obj;
        value.getClass();
        d29 eventInfo = descriptor;
        ko1 d = encoder.c(eventInfo);
        d.p(eventInfo, 0, ForecastSummaryReportSerializer.INSTANCE, value.report);
        d.y(eventInfo, 1, value.lastUpdated);
        d.a(eventInfo);
    }

    @Override
    public p85[] c() {
        // One serializer per element in index order: the report serializer for index 0, then kr9.a
        // for index 1.
        return new p85[]{ForecastSummaryReportSerializer.INSTANCE, kr9.a};
    }

    @Override
    public Object d(tf2 decoder) {
        d29 descriptor = ForecastSummarySerializer.descriptor;
        jo1 b = decoder.c(descriptor);
        boolean z = true;
        // i is the seen-mask: bit 1 for report, bit 2 for lastUpdated, so input with both gives 3
        // and input with only lastUpdated gives 2.
        int i = 0;
        ForecastSummaryReport forecastSummaryReport = null;
        String str = null;
        while (z) {
            int i2 = b.i(descriptor);
            if (i2 == -1) {
                z = false;
            } else if (i2 == 0) {
                forecastSummaryReport = (ForecastSummaryReport) b.r(descriptor, 0, ForecastSummaryReportSerializer.INSTANCE, forecastSummaryReport);
                i |= 1;
            } else {
                // Any index other than -1, 0 or 1 goes to SerializationErrors.e, and the method
                // returns null without calling b.a.
                if (i2 != 1) {
                    SerializationErrors.e(i2);
                    return null;
                }
                str = b.n(descriptor, 1);
                i |= 2;
            }
        }
        b.a(descriptor);
        return new ForecastSummary(i, forecastSummaryReport, str);
    }
}
