/*
 * A ComponentConnector built from an Android Context and a class, adding nothing to its parent.
 */
package unnamed;

import android.content.Context;

public final class ContextClassBinder extends ComponentConnector {
    public ContextClassBinder(Context context, Class cls) {
        super(context, cls);
    }
}
