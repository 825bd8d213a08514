/*
 * Draws playback controls over a MyVideoView: a title, a play/pause button, a seek bar scaled
 * 0..maxprogress, and current and total time labels. show starts a ticker on mHandler that redraws
 * the controls every second, plus a timer that hides them after 5 s; hide cancels both. progress
 * steps the bar as a preview without moving playback. seek, also run when a drag ends, converts
 * the bar to milliseconds, seeks, restarts play and hides. initVideoView must be called before any
 * of these, since they use the video view without a null check.
 */
package com.fenriria.aibo.mvp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenriria.aibo.R;

import timber.log.Timber;

public class VideoPlayerView extends LinearLayout {
    /**
     * Number of bar steps spanning the whole duration in every progress-to-time conversion here.
     */
    public static int maxprogress = 80;

    MyVideoView mMyVideoView;

    TextView textview_current;
    TextView textview_duration;
    TextView textview_title;
    SeekBar seekbar;
    ImageView imageButton_play;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void initVideoView(MyVideoView videoview) {
        mMyVideoView = videoview;
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_videoplayer, this);

        textview_title = view.findViewById(R.id.textview_title);
        imageButton_play = view.findViewById(R.id.imageButton_play);
        seekbar = view.findViewById(R.id.seekbar);
        textview_current = view.findViewById(R.id.textview_current);
        textview_duration = view.findViewById(R.id.textview_duration);

        imageButton_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the icon changes here; while the controls are shown, the ticker in show
                // also resets the icon from isPlaying every second.
                if (mMyVideoView.isPlaying()) {
                    mMyVideoView.pause();
                    imageButton_play.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mMyVideoView.start();
                    imageButton_play.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is turned into seconds, e.g. 20 of 80 at 200000 ms gives 50 s.
                textview_current.setText(timeFormat(progress * getDuration() / maxprogress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the ticker and the auto-hide so neither moves the bar nor hides the
                // controls during a drag.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbar.setProgress(seekBar.getProgress());
                seek();
            }
        });

    }

    private int getDuration() {
        int duration = mMyVideoView.getDuration();
        // A duration of zero or less, as before the video reports one, is replaced by 1_000_000 ms
        // so the divisions by duration elsewhere never divide by zero.
        if (duration <= 0) {
            return 1_000_000;
        }

        return duration;
    }
    public void setTitle(String title) {
        textview_title.setText(title);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        show(-1);
    }

    Handler mHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * With progress_in >= 0 the given position is only previewed, not sought. Otherwise live
     * playback is shown. The view refreshes every second and hides after 5 s.
     */
    public void show(int progress_in) {

        // Each call first cancels the previous ticker and hide timer, so the 5 s countdown
        // restarts and only one ticker runs.
        mHandler.removeCallbacksAndMessages(null);

        setVisibility(VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int progress = progress_in;
                int current = mMyVideoView.getCurrentPosition();
                int duration = getDuration();
                if (duration<=0) {
                    duration = 10_000_000;
                }
                // Example at 200000 ms: progress_in 20 shows 20*200000/80 = 50000 ms; with -1 and
                // playback at 50000 ms, the bar is set to 50000*80/200000 = 20.
                if (progress >= 0) {
                    current = progress * duration / maxprogress;
                } else {
                    progress = current * maxprogress / duration;
                }

                imageButton_play.setImageResource(mMyVideoView.isPlaying()?android.R.drawable.ic_media_pause:android.R.drawable.ic_media_play);

                textview_current.setText(timeFormat(current / 1000));
                textview_duration.setText(timeFormat(duration / 1000));
                seekbar.setProgress(progress);

                // Removing itself before reposting keeps at most one copy queued; it repeats until
                // hide or the next show clears the handler.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 1000);
            }
        });
        mHandler.postDelayed(mHideRunnable, 5000);
    }

    private String timeFormat(int second) { //传入的时间的单位是秒
        int h = 0;
        int m = 0;
        int s = 0;
        // Example: 3725 s gives h=1, m=2, s=5, so "01:02:05"; 59 s gives "00:00:59".
        int temp = second % 3600;
        second = second / 3600;
        //至少1小时
        if (second > 0) {
            h = second;
            second = temp;
            temp = second % 60;
            second = second / 60;
            //至少1分钟
            if (second > 0) {
                m = second;
                second = temp;
            } else {//1分钟以内
                m = 0;
                second = temp;
            }
        } else {//1小时以内
            h = 0;
            second = temp;
            temp = second % 60;
            second = second / 60;
            //至少1分钟
            if (second > 0) {
                m = second;
                second = temp;
            } else {//1分钟以内
                m = 0;
                second = temp;
            }
        }
        s = second;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public void hide() {
        setVisibility(GONE);
        // Also clears the ticker and the hide timer, so the controls stop redrawing.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startPause() {
        if (mMyVideoView.isPlaying()) {
            mMyVideoView.pause();
        } else {
            mMyVideoView.start();
        }
        // show() redraws the button icon from the new state and restarts the 5 s countdown.
        show();
    }

    public void progress(int value) {
        // hide stops the ticker first so it cannot overwrite the preview position on the bar.
        hide();
        // First step of a preview: the bar is set from live playback, e.g. 50000 ms of 200000
        // gives 20.
        if (currentPosition == -1) {
            currentPosition = mMyVideoView.getCurrentPosition();
            seekbar.setProgress(currentPosition * maxprogress / getDuration());
        }
        int p = seekbar.getProgress() + value;

        Timber.d("p: " + p + ", value: " + value + ", progress: " + seekbar.getProgress());
        // Example: bar 20 and value 1 give 21, shown as 52500 ms; a step below 0 or past 80 shows
        // live playback instead, which sets the bar back to the live position.
        if (p >= 0 && p <= maxprogress) {
            seekbar.setProgress(p);
            show(p);
        } else {
            show();
        }
    }

    public void seek() {
        // Clears the preview marker so the next progress call starts again from live playback.
        reset();
        // Example: bar 21 of 80 at 200000 ms seeks to 52500 ms.
        mMyVideoView.seekTo(getDuration() * seekbar.getProgress() / maxprogress);
        mMyVideoView.start();
        hide();
    }
    /**
     * -1 means no preview is in progress; apart from that, only whether it differs from -1 is ever
     * used.
     */
    int currentPosition = -1;
    public void reset() {
        currentPosition = -1;
    }

}
