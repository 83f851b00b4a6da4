/*
 * Processors are chained, so one processor's output type must match the next one's input.
 */
package uk.co.quarator.httpclient.processors;

/**
 * Turns a response body of one type into another (bytes to a string, a string to a model...).
 */
public interface BBCHttpResponseProcessor<INPUT, OUTPUT> {
    OUTPUT processResponse(INPUT input) throws Exception;
}
