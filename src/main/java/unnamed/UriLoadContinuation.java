/*
 * Holds the suspension state of RemoteConfigClient.load (label, url, uri, last result) and
 * re-enters load with itself on resume.
 */
package unnamed;

import android.net.Uri;

public final class UriLoadContinuation extends BaseContinuation {
    public int suspendLabel;
    public String url;
    public Uri uri;
    public Object result;
    public final RemoteConfigClient outer;

    public UriLoadContinuation(RemoteConfigClient remoteConfigClient, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.outer = remoteConfigClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells load that it is resuming this continuation rather than
        // starting a fresh call.
        this.suspendLabel |= Integer.MIN_VALUE;
        return this.outer.load(null, null, this);
    }
}
