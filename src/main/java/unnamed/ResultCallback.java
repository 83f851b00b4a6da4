/*
 * Callback that receives a request's context together with its result.
 */
package unnamed;

public interface ResultCallback {
    void onResult(RequestContext context, RequestResult result);
}
