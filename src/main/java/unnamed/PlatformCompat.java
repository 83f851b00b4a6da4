/*
 * Static forwarders to two platform calls: reporting a virtual view's visibility to the autofill
 * manager, and starting WebView safe browsing with a callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.webkit.WebView;

public abstract class PlatformCompat {
    public static void notifyAutofillVisibility(View view, AutofillManager autofillManager, int virtualId, boolean visible) {
        autofillManager.notifyViewVisibilityChanged(view, virtualId, visible);
    }

    public static void startSafeBrowsingWith(Context context, SafeBrowsingCallback callback) {
        WebView.startSafeBrowsing(context, callback);
    }
}
