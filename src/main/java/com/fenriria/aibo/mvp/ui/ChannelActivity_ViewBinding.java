/*
 * Connects the views of a ChannelActivity layout to the activity's fields, then clears those
 * fields again. The constructor looks up each view by id under a root view and stores it in the
 * matching target field. unbind nulls the same fields so the activity stops holding its views. The
 * binding keeps its own reference to the target, and whether that reference is still set decides
 * if unbinding is allowed.
 */
package com.fenriria.aibo.mvp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.ui.widget.MyVideoView;
import com.fenriria.aibo.mvp.ui.widget.TvMenuView;
import com.fenriria.aibo.mvp.ui.widget.VideoMenuView;
import com.fenriria.aibo.mvp.ui.widget.VideoPlayerView;

public class ChannelActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private ChannelActivity target;

  @UiThread
  public ChannelActivity_ViewBinding(ChannelActivity target) {
    // Uses the window's decor view as the search root, so every id below must be found somewhere
    // in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelActivity_ViewBinding(ChannelActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // field text appears in that error message.
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", MyVideoView.class);
    target.videoplayerView = Utils.findRequiredViewAsType(source, R.id.videoplayerView, "field 'videoplayerView'", VideoPlayerView.class);
    target.textView_channel_num = Utils.findRequiredViewAsType(source, R.id.textView_channel_num, "field 'textView_channel_num'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvmenuView = Utils.findRequiredViewAsType(source, R.id.tvmenuView, "field 'tvmenuView'", TvMenuView.class);
    target.videomenuView = Utils.findRequiredViewAsType(source, R.id.videomenuView, "field 'videomenuView'", VideoMenuView.class);
    // These four fields stay plain View, so no class check is made when they are looked up.
    target.layout_switch_mode = Utils.findRequiredView(source, R.id.layout_switch_mode, "field 'layout_switch_mode'");
    target.button_live = Utils.findRequiredView(source, R.id.button_live, "field 'button_live'");
    target.button_video = Utils.findRequiredView(source, R.id.button_video, "field 'button_video'");
    target.button_more = Utils.findRequiredView(source, R.id.button_more, "field 'button_more'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelActivity target = this.target;
    // A second call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoview = null;
    target.videoplayerView = null;
    target.textView_channel_num = null;
    target.progressbar = null;
    target.tvmenuView = null;
    target.videomenuView = null;
    target.layout_switch_mode = null;
    target.button_live = null;
    target.button_video = null;
    target.button_more = null;
    target.logo = null;
  }
}
