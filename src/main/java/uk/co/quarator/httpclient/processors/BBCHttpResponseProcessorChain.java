/*
 * Runs a list of processors over a response body and casts the final value to the chain's output
 * type.
 */
package uk.co.quarator.httpclient.processors;

import java.util.List;

/**
 * Processors applied in order to the response body, the first one getting the bytes.
 */
public final class BBCHttpResponseProcessorChain<OUTPUT> {
    public final List<BBCHttpResponseProcessor<?, ?>> responseProcessors;

    public BBCHttpResponseProcessorChain(List<BBCHttpResponseProcessor<?, ?>> responseProcessors) {
        this.responseProcessors = responseProcessors;
    }

    @SuppressWarnings("unchecked")
    public OUTPUT process(byte[] body) throws Exception {
        Object value = body;
        // Raw types let values of any type pass between steps, so a type mismatch shows up as a
        // ClassCastException inside a processor. An empty list returns the byte array itself, and
        // exceptions from processors propagate to the caller.
        for (BBCHttpResponseProcessor processor : responseProcessors) {
            value = processor.processResponse(value);
        }
        return (OUTPUT) value;
    }
}
