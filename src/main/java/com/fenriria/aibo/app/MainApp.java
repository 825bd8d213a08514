/*
 * Application subclass that keeps a static reference to itself, holds the backend addresses,
 * records the display height at startup and offers one shared, styled toast. onCreate must run
 * before instance() or show() are used, since both depend on mMainApp.
 */
package com.fenriria.aibo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenriria.aibo.BuildConfig;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.utils.Utils;

import me.jessyan.art.base.BaseApplication;

import timber.log.Timber;

public class MainApp extends BaseApplication {
    // Each address can be pointed elsewhere by the system property named beside it.
    public static String APP_DOMAIN_API = System.getProperty("aibo.api", "http://203.0.113.1:3000");           // backend api.
    /**
     * Read once, when the class loads. Unlike APP_DOMAIN_API, it is not read again in onCreate.
     */
    public static String APP_DOMAIN_API_USA = System.getProperty("aibo.api.usa", "http://203.0.113.2:3000");   // USA backend
    public static String APP_DOMAIN_HTTP = System.getProperty("aibo.http", "http://203.0.113.1:60080");        // http file server

    /**
     * Null until onCreate assigns it.
     */
    static MainApp mMainApp;
    DisplayMetrics dm = new DisplayMetrics();
    public static int padding = 12;
    public static int recycleViewHeight = 720;
    public static int recycleViewHeightChannel = 720;

    public static int channelRows = 7;
    public static int videoRows = 3;

    static TextView toastTextView;
    static Toast mToast;

    public MainApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMainApp = this;

        // Re-reads the property in onCreate, so a value set after class loading but before this
        // point takes effect. The USA and HTTP addresses keep their class-load values.
        APP_DOMAIN_API = System.getProperty("aibo.api", "http://203.0.113.1:3000");

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // Both heights become the full display height in pixels, replacing the 720 default. For
        // example, a 1080 x 1920 screen gives 1920.
        recycleViewHeight = dm.heightPixels;
        recycleViewHeightChannel = dm.heightPixels;

        Log.e("Aibo", String.format("onCreate, uid: %s, version: %s, height: %d, api: %s",
                Utils.getUid(),
                BuildConfig.VERSION_NAME,
                recycleViewHeight,
                APP_DOMAIN_API));

        Timber.d(Utils.getProductInfo(this));
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MainApp instance(){
        return mMainApp;
    }

    @SuppressLint("ShowToast")
    public static void show(int textSize, String text, boolean lengthLong){
        // A single Toast and TextView are created lazily and reused by every call. Each call
        // restyles the same view and swaps its text. Creating a Toast needs a thread with a
        // Looper, normally the main thread.
        if (mToast == null){
            mToast = new Toast(mMainApp);
        }
        if (toastTextView == null)
            toastTextView = new TextView(mMainApp);

        if (lengthLong)
            mToast.setDuration(Toast.LENGTH_LONG);
        else
            mToast.setDuration(Toast.LENGTH_SHORT);

        mToast.setGravity(Gravity.CENTER, 0, 0);
        // setTextSize with a plain number uses sp units, while setPadding takes pixels: 50 left
        // and right, 65 top and bottom.
        toastTextView.setTextSize(textSize);
        toastTextView.setPadding(50, 65, 50, 65);
        toastTextView.setBackgroundResource(R.drawable.background_corner);
        toastTextView.setText(text);
        toastTextView.setTextColor(Color.WHITE);

        mToast.setView(toastTextView);
        mToast.show();
    }
}
