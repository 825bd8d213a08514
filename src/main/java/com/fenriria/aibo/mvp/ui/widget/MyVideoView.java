/*
 * A VideoView that stretches to fill its parent and shows an attached ProgressBar while the player
 * reports buffering, hiding it when buffering ends. setProgressBar must be called before buffering
 * starts, since the show and hide posts dereference the bar. stop ends playback and paints the
 * view black.
 */
package com.fenriria.aibo.mvp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    ProgressBar mProgressBar;
    Handler mHandler = new Handler();

    public MyVideoView(Context context) {
        super(context);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public void setProgressBar(ProgressBar value){
        this.mProgressBar = value;
    }

    public void showProgressBar(){
        // Pending show and hide posts are dropped first so only the latest visibility change runs;
        // the post runs on the thread whose looper created the Handler, here the one constructing
        // the view.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(()-> MyVideoView.this.mProgressBar.setVisibility(View.VISIBLE));
    }

    public void hideProgressBar(){
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(()-> MyVideoView.this.mProgressBar.setVisibility(View.GONE));
    }

    private void init() {
        this.setFocusable(false);

        // Returning false leaves the info event unconsumed, and codes other than buffering start
        // and end are ignored.
        setOnInfoListener(((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showProgressBar();
                    break;
                case  MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideProgressBar();
                    break;
            }
            return false;
        }));
    }

    public void stop(){
        stopPlayback();
        // After stopping, the view is painted opaque black.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fill whatever space the parent offers instead of keeping the video's aspect ratio
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
