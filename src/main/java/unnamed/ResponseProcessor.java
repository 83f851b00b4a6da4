/*
 * Passes the input, output sink and scope to the k91 at argument 0. A positive limit from argument
 * 1 wraps the input in a g holding that limit in d, while a missing or non-positive one passes it
 * unchanged. A non-null callback is wrapped with the output sink in an a41 tagged 13.
 */
package unnamed;

public final class ResponseProcessor extends ip3 {
    public static final ResponseProcessor INSTANCE = new ResponseProcessor(0, 2, 1);

    @Override
    public final void c(ai1 argumentList, h10 inputSource, se9 outputSink, lp7 scope, x67 callback) {
        eu4 responseLimit = (eu4) argumentList.g(1);
        int limit = responseLimit != null ? responseLimit.a : 0;
        k91 processorTarget = (k91) argumentList.g(0);

        h10 resultSource;
        if (limit > 0) {
            g countingSource = new g(0);
            countingSource.i = inputSource;
            countingSource.d = limit;
            resultSource = countingSource;
        } else {
            resultSource = inputSource;
        }

        a41 resultCallback;
        if (callback != null) {
            resultCallback = new a41(13, callback, outputSink);
        } else {
            resultCallback = null;
        }

        processorTarget.f0(resultSource, outputSink, scope, resultCallback);
    }

    public ResponseProcessor(int first, int second, int third) {
        super(first, second, third);
    }
}
