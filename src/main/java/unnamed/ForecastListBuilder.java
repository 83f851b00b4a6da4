/*
 * Builds one of two message types from a shared list, int value and bit field, chosen by kind: 0
 * builds fz7, and any other value builds w08. Parsing (d), merging a message (e) and clone all
 * feed into mergeReport or mergeSummary, and c and the buildPartial methods read that state back
 * into a new message. The bit field's roles swap between kinds: for fz7, bit 0x01 marks value as
 * set and bit 0x02 marks list as a private mutable copy; for w08 these roles are reversed. A
 * merged list is shared until the first append forces a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ForecastListBuilder extends j64 implements eh6 {
    public final int kind;

    public ForecastListBuilder(int i) {
        super();
        this.kind = i;
    }

    @Override
    public final f2 c() {
        switch (kind) {
            case 0:
                fz7 reportBuilt = buildPartialReport();
                // c returns the built message only when its b() check passes; otherwise it throws
                // oa0, while the buildPartial methods skip that check.
                if (reportBuilt.b()) {
                    return reportBuilt;
                }
                throw new oa0();
            default:
                w08 summaryBuilt = buildPartialSummary();
                if (summaryBuilt.b()) {
                    return summaryBuilt;
                } else {
                    throw new oa0();
                }
        }
    }

    @Override
    public final Object clone() {
        switch (kind) {
            case 0:
                ForecastListBuilder reportBuilder = new ForecastListBuilder(0);
                reportBuilder.list = Collections.EMPTY_LIST;
                // buildPartialReport freezes this builder's list, and the clone adopts that same
                // unmodifiable list with its copy bit clear, so either builder copies before its
                // next append and neither sees the other's changes.
                reportBuilder.mergeReport(buildPartialReport());
                return reportBuilder;
            default:
                ForecastListBuilder builder = new ForecastListBuilder(1);
                builder.list = Collections.EMPTY_LIST;
                // The summary clone starts value at -1, and mergeSummary only overwrites it when
                // the merged message's e has bit 1 set; the report clone leaves value at the field
                // default.
                builder.value = -1;
                builder.mergeSummary(buildPartialSummary());
                return builder;
        }
    }

    @Override
    public final j64 d(zh1 input, di3 extensionRegistry) throws rw4 {
        switch (kind) {
            case 0:
                fz7 partialReport = null;
                fz7 reportMessage;
                try {
                    try {
                        fz7.A.getClass();
                        reportMessage = new fz7(input, extensionRegistry);
                    } catch (rw4 e) {
                        partialReport = (fz7) e.d;
                        throw e;
                    }
                } catch (Throwable e) {
                    // Keep whatever was parsed before the failure
                    if (partialReport != null) {
                        mergeReport(partialReport);
                    }
                    throw e;
                }
                mergeReport(reportMessage);
                return this;
            default:
                w08 partialSummary = null;
                w08 summaryMessage;
                try {
                    try {
                        w08.A.getClass();
                        summaryMessage = new w08(input, extensionRegistry);
                    } catch (rw4 e2) {
                        partialSummary = (w08) e2.d;
                        throw e2;
                    }
                } catch (Throwable e2) {
                    // Keep whatever was parsed before the failure
                    if (partialSummary != null) {
                        mergeSummary(partialSummary);
                    }
                    throw e2;
                }
                mergeSummary(summaryMessage);
                return this;
        }
    }

    @Override
    public final j64 e(s64 message) {
        switch (kind) {
            case 0:
                // The argument is cast to the type for this builder's kind, so passing the other
                // message type throws ClassCastException.
                mergeReport((fz7) message);
                return this;
            default:
                mergeSummary((w08) message);
                return this;
        }
    }

    public fz7 buildPartialReport() {
        fz7 fz7Result = new fz7(this);
        int forecastpointnumber = bitField;
        // Bit 0x01 becomes the report's e flag: bitField 0x03 gives e = 1, bitField 0x02 gives e =
        // 0.
        forecastpointnumber = ((forecastpointnumber & 0x01) != 0x01 ? false : true) ? 1 : 0;
        fz7Result.i = value;
        // A private mutable list is wrapped unmodifiable and its copy bit cleared, so the built
        // report and this builder share it and the next append in mergeReport copies again instead
        // of changing the built message.
        if ((bitField & 0x02) == 0x02) {
            list = Collections.unmodifiableList(list);
            final int n = bitField;
            bitField = (n & ~0x02);
        }
        fz7Result.v = (List)list;
        fz7Result.e = forecastpointnumber;
        return fz7Result;
    }

    public w08 buildPartialSummary() {
        w08 w08Result = new w08(this);
        int forecastdaynumbers = bitField;
        if ((forecastdaynumbers & 0x01) == 0x01) {
            list = Collections.unmodifiableList(list);
            final int n = bitField;
            bitField = (n & ~0x01);
        }
        w08Result.i = (List)list;
        int daysBuildersint = 0;
        // For the summary, bit 0x02 is the value-set flag, read after the list's copy bit 0x01 may
        // have been cleared: bitField 0x02 or 0x03 gives e = 1.
        daysBuildersint = ((bitField & 0x02) == 0x02 ? 1:0);
        w08Result.v = value;
        w08Result.e = daysBuildersint;
        return w08Result;
    }

    public void mergeReport(fz7 fz7Present) {
        // Merging the instance held in fz7.z returns at once without touching any field.
        if (fz7Present == fz7.z) {
            return;
        }
        if ((fz7Present.e & 1) == 1) {
            int int1 = fz7Present.i;
            bitField = (0x1 | bitField);
            value = int1;
        }
        // Empty incoming lists are ignored. Otherwise an empty local list adopts the incoming one
        // without copying; a non-empty one is copied into an ArrayList once before addAll. Merging
        // [a], then [b], then [c]: adopt [a], copy and append to [a, b], then append to [a, b, c].
        if (!fz7Present.v.isEmpty()) {
            if (list.isEmpty()) {
                list = fz7Present.v;
                bitField = (bitField & ~2);
            } else {
                if ((bitField & 2) != 2) {
                    list = new ArrayList(list);
                    bitField = (bitField | 2);
                }
                list.addAll(fz7Present.v);
            }
        }
        d = d.e(fz7Present.d);
    }

    public void mergeSummary(w08 w08Present) {
        if (w08Present == w08.z) {
            return;
        }
        // Unlike mergeReport, the list is merged before the value, and the copy bit here is 0x01.
        if (!w08Present.i.isEmpty()) {
            if (list.isEmpty()) {
                list = w08Present.i;
                bitField = (bitField & ~1);
            } else {
                if ((bitField & 1) != 1) {
                    list = new ArrayList(list);
                    bitField = (bitField | 1);
                }
                list.addAll(w08Present.i);
            }
        }
        if ((w08Present.e & 1) == 1) {
            int int2 = w08Present.v;
            bitField = (bitField | 0x02);
            value = int2;
        }
        d = d.e(w08Present.d);
    }

    public List list;
    public int bitField;
    public int value;
}
