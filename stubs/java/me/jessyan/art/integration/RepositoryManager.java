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
        return service.cast(mRetrofitServices.computeIfAbsent(service, mRetrofit::create));
    }

    @Override
    public synchronized <T> T createCacheService(Class<T> cache) {
        return cache.cast(mCacheServices.computeIfAbsent(cache, mRxCache::using));
    }
}
