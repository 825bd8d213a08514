// Stand-in for the MVPArt framework class of this name: creates Retrofit services and RxCache
// providers, one instance per interface, kept for reuse.
package me.jessyan.art.integration;

import java.util.HashMap;
import java.util.Map;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.mvp.IRepositoryManager;
import retrofit2.Retrofit;

public class RepositoryManager implements IRepositoryManager {
    private final Retrofit mRetrofit;
    private final RxCache mRxCache;
    private final Map<Class<?>, Object> mRetrofitServices = new HashMap<>();
    private final Map<Class<?>, Object> mCacheServices = new HashMap<>();

    public RepositoryManager(Retrofit retrofit, RxCache rxCache) {
        mRetrofit = retrofit;
        mRxCache = rxCache;
    }

    @Override
    public synchronized <T> T createRetrofitService(Class<T> service) {
        Object instance = mRetrofitServices.get(service);
        if (instance == null) {
            instance = mRetrofit.create(service);
            mRetrofitServices.put(service, instance);
        }
        return service.cast(instance);
    }

    @Override
    public synchronized <T> T createCacheService(Class<T> cache) {
        Object instance = mCacheServices.get(cache);
        if (instance == null) {
            instance = mRxCache.using(cache);
            mCacheServices.put(cache, instance);
        }
        return cache.cast(instance);
    }
}
