// Stand-in for the MVPArt framework class of this name: the app's one set of shared objects, built
// from the GlobalConfigModule (OkHttp, Gson, Retrofit, RxCache, image loader, error listener).
package me.jessyan.art.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.integration.AppManager;
import me.jessyan.art.integration.RepositoryManager;
import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds its objects by hand, where MVPArt builds them through Dagger; the image loader is fixed,
 * while MVPArt takes its strategy from GlobalConfigModule.
 */
public class AppComponent {
    private final Application mApplication;
    private final AppManager mAppManager = new AppManager();
    private final ImageLoader mImageLoader = new ImageLoader();
    private final IRepositoryManager mRepositoryManager;
    private final ResponseErrorListener mResponseErrorListener;

    public AppComponent(Application application, GlobalConfigModule config) {
        mApplication = application;
        mResponseErrorListener = config.getResponseErrorListener();

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor(config.getGlobalHttpHandler(), config.getPrintHttpLogLevel()));
        if (config.getOkhttpConfiguration() != null) {
            config.getOkhttpConfiguration().configOkhttp(application, okhttpBuilder);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (config.getGsonConfiguration() != null) {
            config.getGsonConfiguration().configGson(application, gsonBuilder);
        }
        Gson gson = gsonBuilder.create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(okhttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (config.getRetrofitConfiguration() != null) {
            config.getRetrofitConfiguration().configRetrofit(application, retrofitBuilder);
        }

        RxCache.Builder rxCacheBuilder = new RxCache.Builder(new File(application.getCacheDir(), "RxCache"));
        RxCache rxCache = null;
        if (config.getRxCacheConfiguration() != null) {
            rxCache = config.getRxCacheConfiguration().configRxCache(application, rxCacheBuilder);
        }
        if (rxCache == null) {
            rxCache = rxCacheBuilder.persistence(rxCacheBuilder.getCacheDirectory(), gson);
        }

        mRepositoryManager = new RepositoryManager(retrofitBuilder.build(), rxCache);
    }

    public Application application() {
        return mApplication;
    }

    public AppManager appManager() {
        return mAppManager;
    }

    public ImageLoader imageLoader() {
        return mImageLoader;
    }

    public IRepositoryManager repositoryManager() {
        return mRepositoryManager;
    }

    public ResponseErrorListener responseErrorListener() {
        return mResponseErrorListener;
    }
}
