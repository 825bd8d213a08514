package com.fenriria.aibo.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Error listener registered by GlobalConfiguration: logs the failure and tells the user what
 * failed with a toast.
 */
public class ResponseErrorListenerImpl implements ResponseErrorListener {

    @Override
    public void handleResponseError(Context context, Throwable t) {
        Timber.tag("Catch-Error").w(t);
        String text = describe(t);
        // The shared toast may only be touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MainApp.show(24, text, true);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> MainApp.show(24, text, true));
        }
    }

    /**
     * The cause chain is searched, since the cache layer may wrap the network error.
     */
    private String describe(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException || cause instanceof ConnectException) {
                return "Network error: no connection";
            } else if (cause instanceof SocketTimeoutException) {
                return "Network error: time-out";
            } else if (cause instanceof HttpException) {
                return "Server error: HTTP " + ((HttpException) cause).code();
            }
        }
        return t.getMessage() == null ? t.toString() : t.getMessage();
    }
}
