/*
 * Builds an ru by appending text to a StringBuilder while recording ou ranges against offsets in
 * it. Ranges come from addSpan with explicit bounds, from ru input shifted by the length before
 * the append, or from pushStyle and popTo. pushStyle opens a range at the current length and popTo
 * closes it later. build passes the final length to each range's a and wraps the results with the
 * text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SpannableBuilder implements Appendable {
    public final StringBuilder text;
    /**
     * Stack of ranges pushed but not yet popped; pushStyle returns positions in it.
     */
    public final ArrayList openSpans;
    /**
     * All recorded ranges in insertion order; open ones are the same objects held in openSpans.
     */
    public final ArrayList spans;

    public SpannableBuilder(int capacity) {
        this.text = new StringBuilder(capacity);
        this.openSpans = new ArrayList();
        this.spans = new ArrayList();

        ArrayList temp = new ArrayList();
    }

    public final void addSpan(ri9 style, int start, int end) {
        ou spanRange = new ou(style, start, end, 8);
        this.spans.add(spanRange);
    }

    @Override
    public final Appendable append(CharSequence sequence, int start, int end) {
        // Only the start to end slice is copied, and ranges from su.a are shifted by the earlier
        // length: with 5 chars present, a range 0..3 becomes 5..8.
        if (sequence instanceof ru) {
            ru annotated = (ru) sequence;
            StringBuilder builder = this.text;
            int index = builder.length();
            builder.append(annotated.e, start, end);
            List list = su.a(annotated, start, end, null);
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    qu range = (qu) list.get(i);
                    Object item = range.a;
                    int spanStart = range.b + index;
                    int spanEnd = range.c + index;
                    String tag = range.d;
                    ou mutableRange = new ou(spanStart, spanEnd, item, tag);
                    this.spans.add(mutableRange);
                }
            }
        } else {
            StringBuilder builder = this.text;
            builder.append(sequence, start, end);
        }
        SpannableBuilder result = this;
        return result;
    }

    public final void appendAnnotated(ru annotated) {
        StringBuilder builder = this.text;
        int offset = builder.length();
        builder.append(annotated.e);
        List annotations = annotated.d;
        // A null annotation list appends the text alone.
        if (annotations != null) {
            int size = annotations.size();
            int i = 0;
            while (i < size) {
                qu range = (qu) annotations.get(i);
                Object item = range.a;
                int spanStart = range.b + offset;
                int spanEnd = range.c + offset;
                String tag = range.d;
                ou mutableRange = new ou(spanStart, spanEnd, item, tag);
                this.spans.add(mutableRange);
                i++;
            }
        }
    }

    /**
     * Closes ranges from the top down to depth inclusive, setting each end to the current length.
     * With three open ranges, popTo(1) closes 2 and then 1, leaving 0. A depth not below the stack
     * size goes to tr4.b.
     */
    public final void popTo(int depth) {
        ArrayList open = this.openSpans;
        if (depth < open.size()) {
            while (open.size() - 1 >= depth) {
                if (open.isEmpty()) {
                    tr4.b("Nothing to pop.");
                }
                ((ou) open.remove(open.size() - 1)).c = this.text.length();
            }
            return;
        }
        tr4.b(depth + " should be less than " + open.size());
    }

    public final int pushStyle(ri9 style) {
        // End 0 is a placeholder until popTo sets it; because both lists share the object, closing
        // it also updates spans.
        ou range = new ou(style, this.text.length(), 0, 12);
        ArrayList open = this.openSpans;
        open.add(range);
        this.spans.add(range);
        return open.size() - 1;
    }

    public final ru build() {
        StringBuilder builder = this.text;
        String string = builder.toString();
        ArrayList ranges = this.spans;
        ArrayList res = new ArrayList(ranges.size());
        int size = ranges.size();
        for (int index = 0; index < size; index++) {
            ou range = (ou) ranges.get(index);
            res.add(range.a(builder.length()));
        }
        ru annotated = new ru(string, res);
        return annotated;
    }

    public SpannableBuilder() {
        this(16);
    }

    public SpannableBuilder(ru annotated) {
        this();
        this.appendAnnotated(annotated);
    }

    @Override
    public final Appendable append(CharSequence sequence) {
        if (sequence instanceof ru) {
            this.appendAnnotated((ru) sequence);
            return this;
        }
        this.text.append(sequence);
        return this;
    }

    @Override
    public final Appendable append(char c) {
        // Single characters add text without any span.
        this.text.append(c);
        return this;
    }
}
