/*
 * Immutable snapshot of a Bundle plus seven values copied from a FloatAnimator's fields at
 * construction.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class ParsedArguments {
    public final Bundle bundle;
    public final String name;
    public final int count;
    public final String title;
    public final boolean enabled;
    public final int position;
    public final String subtitle;
    public final ArrayList items;

    /**
     * Fields d, f and e are cast to String and g to ArrayList, so other types there throw
     * ClassCastException; later reassignments of the builder's fields don't reach this object.
     */
    public ParsedArguments(FloatAnimator builder, Bundle bundle) {
        this.bundle = bundle;
        this.name = (String) builder.d;
        this.count = builder.b;
        this.title = (String) builder.f;
        this.enabled = builder.a;
        this.position = builder.c;
        this.subtitle = (String) builder.e;
        this.items = (ArrayList) builder.g;
    }
}
