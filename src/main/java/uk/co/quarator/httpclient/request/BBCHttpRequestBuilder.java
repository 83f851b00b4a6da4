/*
 * Collects the settings of an HTTP request through chained with* calls and turns them into a
 * BBCHttpRequest in build(). Most setters change this builder and return it. withProcessor and
 * withProcessorChain instead return a new builder whose type parameter is the output type of the
 * new chain; that builder gets a fresh chain but shares the headers map and decorators list with
 * the builder it came from. to() starts an empty GET builder, and fromRequest() loads an existing
 * request's values so they can be changed and built again.
 */
package uk.co.quarator.httpclient.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor;
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessorChain;
import uk.co.quarator.httpclient.useragent.UserAgent;

public final class BBCHttpRequestBuilder<INPUT> {
    /**
     * Filled by withHeader and withHeaders; build() hands the request a read-only view of this map
     * rather than a copy.
     */
    private Map<String, String> headers = new HashMap<>();
    private String method = "GET";
    /**
     * Held in milliseconds, and 0 until withTimeout is called.
     */
    private long timeout = 0;
    private List<BBCHttpResponseProcessor<?,?>> responseProcessors = new ArrayList<>();
    /**
     * Wraps the list declared just above, so the two declarations must stay in this order; at
     * first the chain has no processors.
     */
    private BBCHttpResponseProcessorChain<?> responseProcessorChain = new BBCHttpResponseProcessorChain<>(responseProcessors);
    private String url;
    private String postBody;
    private UserAgent userAgent;
    /**
     * Stays null unless withValidStatusCodes is called, which stores the list reference as given.
     */
    private List<Integer> validStatusCode;
    private int cachePolicy = 0;
    private List<BBCHttpRequestDecorator> decorators = new ArrayList<>();

    private BBCHttpRequestBuilder(String url) {
        this.url = url;
    }

    /**
     * Headers are copied into this builder's own map, while the chain, decorators list and status
     * code list are the request's own objects.
     */
    private BBCHttpRequestBuilder(BBCHttpRequest<INPUT> inputRequest) {
        this.url = inputRequest.url;
        this.headers.putAll(inputRequest.headers);
        this.method = inputRequest.method;
        this.postBody = inputRequest.postBody;
        this.timeout = inputRequest.timeout;
        this.responseProcessorChain = inputRequest.responseProcessorChain;
        this.userAgent = inputRequest.userAgent;
        this.validStatusCode = inputRequest.validStatusCodes;
        this.cachePolicy = inputRequest.cachePolicy;
        this.decorators = inputRequest.decorators;
    }

    /**
     * Used when the chain changes type. The headers map and decorators list are taken by
     * reference, so a later withHeader or withDecorators on either builder shows in both.
     */
    private <OUTPUT> BBCHttpRequestBuilder(BBCHttpRequestBuilder<?> inputbbcHttpRequestBuilder, BBCHttpResponseProcessorChain<OUTPUT> inputResponseProcessorChain) {
        this.url = inputbbcHttpRequestBuilder.url;
        this.headers = inputbbcHttpRequestBuilder.headers;
        this.method = inputbbcHttpRequestBuilder.method;
        this.postBody = inputbbcHttpRequestBuilder.postBody;
        this.timeout = inputbbcHttpRequestBuilder.timeout;
        this.responseProcessorChain = inputResponseProcessorChain;
        this.userAgent = inputbbcHttpRequestBuilder.userAgent;
        this.validStatusCode = inputbbcHttpRequestBuilder.validStatusCode;
        this.cachePolicy = inputbbcHttpRequestBuilder.cachePolicy;
        this.decorators = inputbbcHttpRequestBuilder.decorators;
    }

    public static <INPUT_TYPE> BBCHttpRequestBuilder<INPUT_TYPE> fromRequest(BBCHttpRequest<INPUT_TYPE> request) {
        return new BBCHttpRequestBuilder<>(request);
    }

    /**
     * The raw constructor call below needs the unchecked suppression; every builder started here
     * is typed byte[].
     */
    @SuppressWarnings("unchecked")
    public static BBCHttpRequestBuilder<byte[]> to(String url) {
        // Only this entry point rejects a null URL; withUrl stores whatever it is given.
        if (url == null) {
            throw new IllegalArgumentException("Url cannot be null!");
        }
        return new BBCHttpRequestBuilder(url);
    }

    public BBCHttpRequestBuilder<INPUT> withUrl(String url) {
        this.url = url;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withMethod(String method) {
        this.method = method;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withUserAgent(UserAgent userAgent) {
        // The stored agent is a new UserAgent built from the argument, with an HTTPClient product
        // token and the build info comment added.
        this.userAgent = new UserAgent(userAgent).product("HTTPClient", "3.4.0").comment(UserAgent.BUILD_INFO);
        return this;
    }

    public BBCHttpRequest<INPUT> build() {
        // The check is a case-sensitive match on "POST", so a method of "post" or any other verb
        // builds without a body, and an empty string body passes.
        if(method.equals("POST") && postBody == null){
            throw new IllegalStateException("Body must be set on POST request!");
        }
        return new BBCHttpRequest<>(url, Collections.unmodifiableMap(headers), method, postBody, decorators, timeout, responseProcessorChain, userAgent, validStatusCode, cachePolicy);
    }

    public BBCHttpRequestBuilder<INPUT> withHeader(String header, String value) {
        headers.put(header, value);
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withTimeout(long timeout, TimeUnit unit) {
        // Converted to milliseconds: withTimeout(5, TimeUnit.SECONDS) stores 5000.
        this.timeout = unit.toMillis(timeout);
        return this;
    }

    /**
     * Adds the input chain's processors to the end of a copy of the current list. The new chain and
     * builder take the copy, so this builder's chain and any request it came from are unchanged.
     */
    public <OUTPUT> BBCHttpRequestBuilder<OUTPUT> withProcessorChain(BBCHttpResponseProcessorChain<OUTPUT> inputResponseProcessorChain) {
        // The current processors come first and the input chain's follow, so a chain [A] plus an
        // input chain [B, C] gives [A, B, C].
        List<BBCHttpResponseProcessor<?, ?>> originalResponseProcessorChainList = new ArrayList<>(responseProcessorChain.responseProcessors);
        List<BBCHttpResponseProcessor<?, ?>> inputResponseProcessorChainList = inputResponseProcessorChain.responseProcessors;
        originalResponseProcessorChainList.addAll(inputResponseProcessorChainList);
        BBCHttpResponseProcessorChain<OUTPUT> newResponseProcessorChain = new BBCHttpResponseProcessorChain<>(originalResponseProcessorChainList);
        return new BBCHttpRequestBuilder<>(this, newResponseProcessorChain);
    }

    /**
     * Adds the processor to a copy of the current list and returns a builder typed to its output.
     * This builder's chain and any request it came from keep their own processors.
     */
    public <INPUT, OUTPUT> BBCHttpRequestBuilder<OUTPUT> withProcessor(BBCHttpResponseProcessor<INPUT, OUTPUT> responseProcessor) {
        // The method's own INPUT type parameter hides the class's one; the new processor simply
        // goes after the existing ones.
        List<BBCHttpResponseProcessor<?,?>> responseProcessorChainList = new ArrayList<>(responseProcessorChain.responseProcessors);
        responseProcessorChainList.add(responseProcessor);
        BBCHttpResponseProcessorChain<OUTPUT> newResponseProcessorChain = new BBCHttpResponseProcessorChain<>(responseProcessorChainList);
        return new BBCHttpRequestBuilder<>(this, newResponseProcessorChain);
    }

    /**
     * @param validStatusCode a list of valid HTTP status codes for the request to treat as a 'success'
     * @return request being built
     */
    public BBCHttpRequestBuilder<INPUT> withValidStatusCodes(List<Integer> validStatusCode) {
        this.validStatusCode = validStatusCode;
        return this;
    }

    /**
     * Sets the cache policy for the requests
     * @param cachePolicy The requested cache policy
     * @return The builder with the policy set
     */
    public BBCHttpRequestBuilder<INPUT> withCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withDecorators(BBCHttpRequestDecorator... decorators) {
        // Decorators are appended in argument order after any already present; a call with no
        // arguments changes nothing.
        this.decorators.addAll(Arrays.asList(decorators));
        return this;
    }

}
