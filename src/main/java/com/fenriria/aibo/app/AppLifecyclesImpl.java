/*
 * Application-level hooks that the framework calls. Only onCreate does any work: it gives the
 * framework's AppManager a listener that ignores every message. The other two hooks are empty.
 */
package com.fenriria.aibo.app;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.integration.AppManager;
import me.jessyan.art.utils.ArtUtils;

public class AppLifecyclesImpl implements AppLifecycles {

    public AppLifecyclesImpl() {

    }

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        // The AppManager comes from the framework's app component, which is reached through the
        // application passed in.
        AppManager appManager = ArtUtils.obtainAppComponentFromContext(application).appManager();

        // The listener acts on no message.
        appManager.setHandleListener((manager, message) -> {
        });
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
