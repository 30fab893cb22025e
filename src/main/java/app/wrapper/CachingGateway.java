/*
 * Wraps another NetworkClient with a response cache for both blocking and callback requests. Each
 * request first tries the cache and only reaches the delegate on a miss, and results are stored
 * afterwards while caching stays enabled. The cache's settings are applied whenever the "gateway"
 * configuration task reports an update, so until then the cache keeps the state ResponseCache
 * starts with.
 */
package app.wrapper;

import network.NetworkClient;
import network.NetworkRequest;
import network.NetworkResponse;
import cache.CacheManager;
import cache.CachedResponse;
import cache.ResponseCache;
import config.ConfigRegistry;
import config.ConfigTask;
import api.ApiConfig;

public class CachingGateway implements NetworkClient{

    public final NetworkClient delegate;

    public final ResponseCache cache;

    public CachingGateway(final NetworkClient delegate) {
        this.delegate = delegate;
        this.cache = new ResponseCache();
        // Registering here ties the cache's configuration to later config pushes; onRegistered
        // does nothing.
        ConfigRegistry.getInstance().register(new ConfigTask("gateway") {
            @Override
            public void onRegistered() {

            }

            @Override
            public void onUpdated() {
                cache.configure(CacheManager.getInstance());
            }
        }, ApiConfig.getDefaultOptions());
    }

    @Override
    public void cancelRequest(NetworkRequest request) {
        this.delegate.cancelRequest(request);
    }

    @Override
    public NetworkResponse get(NetworkRequest request) {
        if (cache.isEnabled()) {
            CachedResponse response = this.cache.lookup(request);
            if (response != null) {
                return response;
            }
        }
        NetworkResponse response = this.delegate.get(request);
        // The blocking paths store whatever the delegate returned, with no status check, unlike
        // the callback path below.
        if (cache.isEnabled()) {
            cache.store(response, request);
        }
        return response;
    }

    @Override
    public NetworkResponse post(NetworkRequest request) {
        if (cache.isEnabled()) {
            CachedResponse response = this.cache.lookup(request);
            if (response != null) {
                return response;
            }
        }
        NetworkResponse response = this.delegate.post(request);
        if (cache.isEnabled()) {
            cache.store(response, request);
        }
        return response;
    }

    @Override
    public void get(NetworkRequest request, Callback callback) {
        doRequest(request, callback, false);
    }

    @Override
    public void post(NetworkRequest request, Callback callback) {
        doRequest(request, callback, true);
    }

    public final void doRequest(NetworkRequest request, final Callback callback, boolean isPost) {
        // A missing request or callback makes the call a silent no-op, and the delegate is never
        // contacted.
        if (request == null || callback == null) {
            return;
        }
        if (this.cache.isEnabled()) {
            CachedResponse response = this.cache.lookup(request);
            if (response != null) {
                // On a hit, the callback runs at once on the caller's thread.
                callback.onResult(response, request);
                return;
            }
        }

        Callback delegateCallback = new Callback() {
            @Override
            public void onResult(NetworkResponse networkResponse, NetworkRequest request) {
                // The caller is notified before the store, and only a non-null response with
                // status 0 is cached, provided caching is still enabled when the response arrives.
                callback.onResult(networkResponse, request);

                if (networkResponse != null && networkResponse.status == 0 && cache.isEnabled()) {
                    cache.store(networkResponse, request);
                }
            }
        };
        if (isPost) {
            this.delegate.post(request, delegateCallback);
        } else {
            this.delegate.get(request, delegateCallback);
        }
    }

}
