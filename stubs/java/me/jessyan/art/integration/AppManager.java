// Stand-in for the MVPArt framework class of this name: holds the app-wide message listener.
package me.jessyan.art.integration;

import android.os.Message;

public class AppManager {
    private HandleListener mHandleListener;

    public void setHandleListener(HandleListener handleListener) {
        mHandleListener = handleListener;
    }

    public interface HandleListener {
        void handleMessage(AppManager appManager, Message message);
    }
}
