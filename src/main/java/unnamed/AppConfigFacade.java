/*
 * Loads a configuration object of the class given to setup, either synchronously in get or
 * asynchronously in request. get tries a cache request and then an assets file, and falls back to
 * a default built by reflection. request puts a network request ahead of those two and reports
 * through a callback. setup must run first, because both paths check mClazz and bail out without
 * it. The loaded object is kept in mConfig: get reuses it on later calls, and other classes can
 * read or replace it through the static accessors. Which sources are tried depends on mUrl being
 * non-empty, and on mContext together with the subclass's asset path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AppConfigFacade {
    /**
     * Holds the application context rather than the caller's, so an activity is not kept alive by
     * it. It is null when setup received null, and that disables the assets source.
     */
    private Context mContext;
    /**
     * Cached configuration; once it is non-null, get returns it without loading again.
     */
    private Object mConfig;
    private Class<Object> mClazz;
    private List<ConfigInterceptor> mInterceptors;
    private String mUrl;

    /**
     * These static accessors let code outside the class read mConfig, replace it (the setter
     * returns the value it stored), and read the interceptor list.
     */
    public static Object access$100(AppConfigFacade facade) {
        return facade.mConfig;
    }

    public static Object access$102(AppConfigFacade facade, Object config) {
        facade.mConfig = config;
        return config;
    }

    public static List access$200(AppConfigFacade facade) {
        return facade.mInterceptors;
    }

    /**
     * A null interceptor is reported to ErrorReporter instead of being added. The list is created
     * on the first add and accepts the same interceptor more than once.
     */
    public void addInterceptor(ConfigInterceptor interceptor) {
        if (interceptor != null) {
            if (this.mInterceptors == null) {
                this.mInterceptors = new ArrayList<ConfigInterceptor>(2);
            }
            this.mInterceptors.add(interceptor);
        } else {
            ErrorReporter.report("interceptor == null");
        }
    }

    /**
     * Marks request number n in the shared RequestExecutor.cancelled map; the numbers that request
     * returns come from RequestExecutor.enqueue.
     */
    public void cancelRequest(int n) {
        RequestExecutor.cancelled.put(n, true);
    }

    public Object get() {
        if (this.mConfig == null) {
            if (this.mClazz == null) {
                Log.e("AppConfigFacade", "setup() must be called before get()");
                return null;
            }
            // Only local sources are used here, cache before assets, so get never waits on the
            // network. execute receives them in that order along with a KeyNormalizer for the
            // target class.
            ArrayList<ConfigSource> requests = new ArrayList<ConfigSource>(2);
            this.putIfNonNull(requests, this.getCacheRequest());
            this.putIfNonNull(requests, this.getAssetsRequest());
            Object loaded = RequestExecutor.execute(new KeyNormalizer(this.mClazz), requests.toArray(new ConfigSource[requests.size()])).value;
            // A null result leaves mConfig untouched, so the fallback below runs.
            if (loaded != null) {
                this.mConfig = loaded;
            }
            if (this.mConfig == null) {
                Log.w("AppConfigFacade", "Falling back to the default instance. This should not happen during normal app operation. Please check your configuration setup.");
                // This can still yield null when the class cannot be instantiated; get then
                // returns null and tries loading again on its next call.
                this.mConfig = this.getDefaultInstance();
            }
        }
        List<ConfigInterceptor> interceptors = this.mInterceptors;
        if (interceptors != null) {
            Iterator<ConfigInterceptor> iterator = interceptors.iterator();
            if (iterator.hasNext()) {
                throw ThrowHelper.unexpectedItem(iterator);
            }
        }
        return this.mConfig;
    }

    public final void putIfNonNull(List<ConfigSource> list, ConfigSource source) {
        if (source != null) {
            list.add(source);
        }
    }

    /**
     * Returns null, which drops the assets source, when setup got no context or the subclass gives
     * a null or empty path.
     */
    public AssetsRequest getAssetsRequest() {
        String string = this.getAssetsFilePath();
        if (this.mContext != null && !TextUtils.isEmpty(string)) {
            Context context = this.mContext;
            return new AssetsRequest(context, string);
        }
        return null;
    }

    /**
     * Built from the same mUrl as the network request, so both are skipped when no URL was set.
     */
    public CacheRequest getCacheRequest() {
        if (!TextUtils.isEmpty(this.mUrl)) {
            String string = this.mUrl;
            return new CacheRequest(string);
        }
        return null;
    }

    public abstract String getAssetsFilePath();

    /**
     * newInstance needs an accessible no-argument constructor; any exception it throws is
     * swallowed and turned into null.
     */
    public Object getDefaultInstance() {
        Class<Object> clazz = this.mClazz;
        if (clazz != null) {
            try {
                return clazz.newInstance();
            }
            catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * Network source used only by request, with a 4000 ms timeout, caching allowed and the network
     * not forced.
     */
    public HurlRequest getHurlRequest() {
        if (!TextUtils.isEmpty(this.mUrl)) {
            HurlRequestOptions options = new HurlRequestOptions();
            options.url = this.mUrl;
            options.allowCache = true;
            options.forceNetwork = false;
            options.timeoutMs = 4000;
            return new HurlRequest(options);
        }
        return null;
    }

    public final String getUrl() {
        return this.mUrl;
    }

    /**
     * Does nothing if no interceptor was ever added; otherwise each call removes one matching
     * entry.
     */
    public void removeInterceptor(ConfigInterceptor interceptor) {
        List<ConfigInterceptor> list = this.mInterceptors;
        if (list != null) {
            list.remove(interceptor);
        }
    }

    /**
     * Without setup, the callback (if there is one) gets a result carrying an
     * IllegalStateException, and -1 is returned without queuing anything.
     */
    public int request(ConfigCallback callback) {
        if (this.mClazz == null) {
            ConfigResult result = new ConfigResult();
            IllegalStateException exception = new IllegalStateException("setup() must be called before get()");
            PointerChannel pointerChannel = new PointerChannel("AppConfigFacade", false, exception, 13);
            result.errors.add(pointerChannel);
            if (callback != null) {
                callback.onResult(result);
            }
            return -1;
        }
        // Sources go in the order network, cache, assets; with no URL and no asset path the array
        // is empty.
        ArrayList<ConfigSource> requests = new ArrayList<ConfigSource>(3);
        this.putIfNonNull(requests, this.getHurlRequest());
        this.putIfNonNull(requests, this.getCacheRequest());
        this.putIfNonNull(requests, this.getAssetsRequest());
        KeyNormalizer keyNormalizer = new KeyNormalizer(this.mClazz);
        return RequestExecutor.enqueue(new PointerChannel(2, this, callback), keyNormalizer, requests.toArray(new ConfigSource[requests.size()]));
    }

    /**
     * Call this before get or request. A null context leaves mContext null, and every call
     * replaces the global ComposeHelpers.primaryService.
     */
    public void setup(Context context, Class<Object> clazz, String string) {
        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        this.mContext = applicationContext;
        this.mClazz = clazz;
        this.mUrl = string;
        ComposeHelpers.primaryService = new ContextHolder(applicationContext);
    }
}
