// Stand-in for the MVPArt framework class of this name: reaches the app's AppComponent and sets
// RecyclerViews up.
package me.jessyan.art.utils;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import me.jessyan.art.base.BaseApplication;
import me.jessyan.art.di.component.AppComponent;

public class ArtUtils {

    private ArtUtils() {
    }

    public static AppComponent obtainAppComponentFromContext(Context context) {
        return ((BaseApplication) context.getApplicationContext()).getAppComponent();
    }

    public static void configRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
