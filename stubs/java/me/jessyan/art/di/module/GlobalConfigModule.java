// Stand-in for the MVPArt framework class of this name: the options a ConfigModule gives the
// framework (base URL, HTTP hooks and logging, error listener, Gson/Retrofit/OkHttp/RxCache set-up).
package me.jessyan.art.di.module;

import android.content.Context;

import com.google.gson.GsonBuilder;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.http.GlobalHttpHandler;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Offers fewer options than MVPArt's module, with no image loader strategy or cache directory to
 * set, so a ConfigModule can set only what this builder has.
 */
public class GlobalConfigModule {
    private final RequestInterceptor.Level mPrintHttpLogLevel;
    private final String mBaseUrl;
    private final GlobalHttpHandler mGlobalHttpHandler;
    private final ResponseErrorListener mResponseErrorListener;
    private final GsonConfiguration mGsonConfiguration;
    private final RetrofitConfiguration mRetrofitConfiguration;
    private final OkhttpConfiguration mOkhttpConfiguration;
    private final RxCacheConfiguration mRxCacheConfiguration;

    private GlobalConfigModule(Builder builder) {
        mPrintHttpLogLevel = builder.printHttpLogLevel;
        mBaseUrl = builder.baseUrl;
        mGlobalHttpHandler = builder.globalHttpHandler;
        mResponseErrorListener = builder.responseErrorListener;
        mGsonConfiguration = builder.gsonConfiguration;
        mRetrofitConfiguration = builder.retrofitConfiguration;
        mOkhttpConfiguration = builder.okhttpConfiguration;
        mRxCacheConfiguration = builder.rxCacheConfiguration;
    }

    public RequestInterceptor.Level getPrintHttpLogLevel() {
        return mPrintHttpLogLevel;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public GlobalHttpHandler getGlobalHttpHandler() {
        return mGlobalHttpHandler;
    }

    public ResponseErrorListener getResponseErrorListener() {
        return mResponseErrorListener;
    }

    public GsonConfiguration getGsonConfiguration() {
        return mGsonConfiguration;
    }

    public RetrofitConfiguration getRetrofitConfiguration() {
        return mRetrofitConfiguration;
    }

    public OkhttpConfiguration getOkhttpConfiguration() {
        return mOkhttpConfiguration;
    }

    public RxCacheConfiguration getRxCacheConfiguration() {
        return mRxCacheConfiguration;
    }

    public static class Builder {
        private RequestInterceptor.Level printHttpLogLevel = RequestInterceptor.Level.NONE;
        private String baseUrl;
        private GlobalHttpHandler globalHttpHandler;
        private ResponseErrorListener responseErrorListener;
        private GsonConfiguration gsonConfiguration;
        private RetrofitConfiguration retrofitConfiguration;
        private OkhttpConfiguration okhttpConfiguration;
        private RxCacheConfiguration rxCacheConfiguration;

        public Builder printHttpLogLevel(RequestInterceptor.Level level) {
            printHttpLogLevel = level;
            return this;
        }

        /**
         * Stores any string, even null or empty, where MVPArt's builder throws on an empty one; a
         * bad URL surfaces only when AppComponent hands it to Retrofit.
         */
        public Builder baseurl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            globalHttpHandler = handler;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            responseErrorListener = listener;
            return this;
        }

        public Builder gsonConfiguration(GsonConfiguration configuration) {
            gsonConfiguration = configuration;
            return this;
        }

        public Builder retrofitConfiguration(RetrofitConfiguration configuration) {
            retrofitConfiguration = configuration;
            return this;
        }

        public Builder okhttpConfiguration(OkhttpConfiguration configuration) {
            okhttpConfiguration = configuration;
            return this;
        }

        public Builder rxCacheConfiguration(RxCacheConfiguration configuration) {
            rxCacheConfiguration = configuration;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }

    public interface GsonConfiguration {
        void configGson(Context context, GsonBuilder builder);
    }

    public interface RetrofitConfiguration {
        void configRetrofit(Context context, Retrofit.Builder builder);
    }

    public interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }

    public interface RxCacheConfiguration {
        /** Returns the RxCache to use, or null to have it built from the given builder. */
        RxCache configRxCache(Context context, RxCache.Builder builder);
    }
}
