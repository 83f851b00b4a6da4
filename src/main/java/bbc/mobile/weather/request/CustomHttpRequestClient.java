package bbc.mobile.weather.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * A custom http request client that requires spring-android-rest-template to perform the calls.
 */
public abstract class CustomHttpRequestClient<Request> extends SpringAndroidSpiceRequest<Request> {

    public CustomHttpRequestClient(Class<Request> clazz) {
        super(clazz);
    }

    /**
     * Use default values for the spring-android requests
     */
    public void setDefaultTimeouts() {
        // Access current used factory from spring-android
        final ClientHttpRequestFactory factory = getRestTemplate().getRequestFactory();

        // Set default timeouts
        if (factory instanceof HttpComponentsClientHttpRequestFactory) {
            HttpComponentsClientHttpRequestFactory advancedFactory = ((HttpComponentsClientHttpRequestFactory) factory);
            // 5000 ms for both connect and read. Any other factory type keeps its own timeouts
            // unchanged.
            advancedFactory.setConnectTimeout(5000);
            advancedFactory.setReadTimeout(5000);
        } else if (factory instanceof SimpleClientHttpRequestFactory) {
            SimpleClientHttpRequestFactory advancedFactory = ((SimpleClientHttpRequestFactory) factory);
            advancedFactory.setConnectTimeout(5000);
            advancedFactory.setReadTimeout(5000);
        }
    }
}
