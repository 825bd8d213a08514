/*
 * Fills a list row with one Channel: its number right-aligned in four characters, then its name.
 * The row is tagged with its adapter position so key and click listeners can map it back to an
 * index.
 */
package com.fenriria.aibo.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Channel;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class ChannelHolder extends BaseHolder<Channel> {

  @BindView(R.id.tv_name)
  TextView mName;

  private AppComponent mAppComponent;
  private ImageLoader mImageLoader;

  public ChannelHolder(View itemView) {
    super(itemView);
    mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
    mImageLoader = mAppComponent.imageLoader();
  }

  @Override
  public void setData(Channel data, int position) {
    itemView.setTag(new Integer(position));
    // With four-character padding, 7 becomes "   7", 12345 stays whole, and a null number gives
    // four spaces.
    mName.setText(String.format("%4s %s", (data.number == null ? "" : String.valueOf(data.number)), data.name));
  }

  @Override
  protected void onRelease() {
    mName = null;
    mAppComponent = null;
    mImageLoader = null;
  }
}
