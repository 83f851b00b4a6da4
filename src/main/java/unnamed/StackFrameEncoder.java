/*
 * Writes one stack frame into an encoding context as five named fields, pc, symbol, file, offset
 * and importance, through the shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class StackFrameEncoder implements u27 {
    public static final StackFrameEncoder INSTANCE = new StackFrameEncoder();

    public static final pk3 pcKey = pk3.a("pc");

    public static final pk3 symbolKey = pk3.a("symbol");

    public static final pk3 fileKey = pk3.a("file");

    public static final pk3 offsetKey = pk3.a("offset");

    public static final pk3 importanceKey = pk3.a("importance");

    @Override
    public final void a(Object frame, Object objectEncoder) throws IOException {
        g22 stackFrame = (g22) frame;
        v27 context = (v27) objectEncoder;
        context.g(pcKey, ((hf0) stackFrame).a);
        context.a(symbolKey, ((hf0) stackFrame).b);
        context.a(fileKey, ((hf0) stackFrame).c);
        context.g(offsetKey, ((hf0) stackFrame).d);
        context.e(importanceKey, ((hf0) stackFrame).e);
    }
}
