/*
 * Binds ChannelHolder's mName to the row's tv_name TextView when constructed, and unbind clears
 * that field again. The binding holds the holder only until unbind.
 */
package com.fenriria.aibo.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenriria.aibo.R;

public class ChannelHolder_ViewBinding implements Unbinder {
    private ChannelHolder target;

    @UiThread
    public ChannelHolder_ViewBinding(ChannelHolder target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelHolder target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
    }
}
