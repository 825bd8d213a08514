/*
 * Connects VideoHolder's mName and mThumb fields to the row's views with ids textview_name and
 * imageview_thumb, and clears them again on unbind.
 */
package com.fenriria.aibo.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenriria.aibo.R;

public class VideoHolder_ViewBinding implements Unbinder {
    private VideoHolder target;

    @UiThread
    public VideoHolder_ViewBinding(VideoHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has the wrong type, and the
        // quoted field name appears in that error.
        target.mName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mName'", TextView.class);
        target.mThumb = Utils.findRequiredViewAsType(source, R.id.imageview_thumb, "field 'mThumb'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoHolder target = this.target;
        // A second unbind throws instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mThumb = null;
    }
}
