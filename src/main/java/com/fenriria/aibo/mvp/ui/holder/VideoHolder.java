/*
 * Fills a video list row with the name and a thumbnail loaded through the app-wide image loader
 * taken from the dependency component, and tags the row with its position. The loader is fetched
 * once per holder and dropped in onRelease.
 */
package com.fenriria.aibo.mvp.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Video;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class VideoHolder extends BaseHolder<Video>{

    @BindView(R.id.textview_name)
    TextView mName;

    @BindView(R.id.imageview_thumb)
    ImageView mThumb;

    private AppComponent mAppComponent;
    private ImageLoader mImageLoader;

    public VideoHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(Video data, int position) {
        itemView.setTag(new Integer(position));
        mName.setText(data.name);
        // An empty or null thumb is replaced in the Video object itself with a fixed fallback
        // image address, so the entity keeps that value after binding.
        if(TextUtils.isEmpty(data.thumb))
            data.thumb = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2468626614,899386299&fm=26&gp=0.jpg";
        // The request names the url and mThumb as the target; how the image is fetched is left to
        // the ImageLoader.
        mImageLoader.loadImage(itemView.getContext(),
                ImageConfigImpl
                        .builder()
                        .url(data.thumb)
                        .imageView(mThumb)
                        .build());
    }

    @Override
    protected void onRelease() {
        mName = null;
        mAppComponent = null;
        mImageLoader = null;
    }
}
