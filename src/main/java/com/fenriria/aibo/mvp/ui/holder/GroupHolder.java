/*
 * Fills a list row with one Group's name and tags the row view with its adapter position. The menu
 * reads that position back to know which group is current when focus or a click lands on the row.
 */
package com.fenriria.aibo.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Group;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class GroupHolder extends BaseHolder<Group> {

  @BindView(R.id.tv_name)
  TextView mName;

  private AppComponent mAppComponent;
  private ImageLoader mImageLoader;

  public GroupHolder(View itemView) {
    super(itemView);
    mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
    mImageLoader = mAppComponent.imageLoader();
  }

  @Override
  public void setData(Group data, int position) {
    // The tag is a boxed Integer, and readers cast it back with (Integer).
    itemView.setTag(new Integer(position));
    mName.setText(data.name);
  }

  @Override
  protected void onRelease() {
    mName = null;
    mAppComponent = null;
    mImageLoader = null;
  }
}
