// Stand-in for the MVPArt framework interface of this name: hands out Retrofit services and
// RxCache providers.
package me.jessyan.art.mvp;

public interface IRepositoryManager {
    <T> T createRetrofitService(Class<T> service);

    <T> T createCacheService(Class<T> cache);
}
