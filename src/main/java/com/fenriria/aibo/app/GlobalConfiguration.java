/*
 * Supplies the framework's startup configuration. It sets the HTTP base address, logging, response
 * handlers, Gson, OkHttp timeouts and RxCache options on the builder. It also appends this app's
 * application, activity and fragment lifecycle callbacks to the lists the framework passes in. The
 * framework calls these methods, and each inject method only appends one entry to its list.
 */
package com.fenriria.aibo.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenriria.aibo.app.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.integration.ConfigModule;

public final class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {

        builder.printHttpLogLevel(RequestInterceptor.Level.NONE);
        // The base address is chosen once, when options are applied, from the user's region check.
        // The String is passed by value, so reassigning MainApp's address fields afterwards does
        // not change the address given here.
        builder.baseurl( Utils.isUsaOraoUser(context) ? MainApp.APP_DOMAIN_API_USA : MainApp.APP_DOMAIN_API)
                .printHttpLogLevel(RequestInterceptor.Level.REQUEST)
                .globalHttpHandler(new GlobalHttpHandlerImpl(context))
                .responseErrorListener(new ResponseErrorListenerImpl())
                .gsonConfiguration((context1, gsonBuilder) ->

                    gsonBuilder.serializeNulls().enableComplexMapKeySerialization()

                ).retrofitConfiguration((context1, retrofitBuilder) -> {

                }).okhttpConfiguration((context1, okHttpBuilder) -> {

                    // Write, read and connect timeouts are all 40 seconds, so a stalled request
                    // fails after at most that long in each phase.
                    okHttpBuilder.writeTimeout(40, TimeUnit.SECONDS);
                    okHttpBuilder.readTimeout(40, TimeUnit.SECONDS);
                    okHttpBuilder.connectTimeout(40, TimeUnit.SECONDS);

                }).rxCacheConfiguration((context1, rxCacheBuilder) -> {

                    //rxCache配置
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
                    rxCacheBuilder.getCacheDirectory();
                    return null;
                });
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Each inject method adds exactly one callback, so the framework runs these alongside any
        // others already in its list.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    // Every fragment created through this callback is retained across
                    // configuration changes such as rotation. Its instance fields survive, while
                    // its view is still rebuilt.
                    f.setRetainInstance(true);
                }

                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                }
            });
    }
}
