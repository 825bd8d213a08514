/*
 * Runs a fullscreen TV screen that plays live channels and on-demand videos through one shared
 * video view, in three modes: channel list, video grid and full player. Requests to the presenter
 * carry a Message prefilled with the code that handleMessage later switches on, and the two menu
 * widgets report picks (6, 7) and closing (8) through the same callback. mCurrViewMode is the
 * shared state that decides how keys and touches act, and only switchView changes it. A channel's
 * or video's url is split on "#" into alternative sources that errors and left/right keys step
 * through. A self-reposting nine-minute handler task refreshes data until onDestroy clears the
 * handler.
 */
package com.fenriria.aibo.mvp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.fenriria.aibo.BuildConfig;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.MainApp;
import com.fenriria.aibo.app.UpdateApk;
import com.fenriria.aibo.app.utils.Utils;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Client;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.model.Entity.Video;
import com.fenriria.aibo.mvp.presenter.ChannelPresenter;
import com.fenriria.aibo.mvp.ui.widget.MyVideoView;
import com.fenriria.aibo.mvp.ui.widget.TvMenuView;
import com.fenriria.aibo.mvp.ui.widget.VideoMenuView;
import com.fenriria.aibo.mvp.ui.widget.VideoPlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DataHelper;
import me.jessyan.art.utils.Preconditions;

import timber.log.Timber;

public class ChannelActivity extends BaseActivity<ChannelPresenter> implements IView {
    /**
     * Views bound from activity_channel; videoview is the single player used in every mode, and
     * videoplayerView adds the on-screen controls for it in player mode.
     */
    @BindView(R.id.videoplayerView) VideoPlayerView videoplayerView;
    @BindView(R.id.videoview) MyVideoView videoview;
    @BindView(R.id.tvmenuView)
    TvMenuView tvmenuView;
    @BindView(R.id.videomenuView)
    VideoMenuView videomenuView;
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.button_more) View button_more;
    @BindView(R.id.button_video) View button_video;
    @BindView(R.id.button_live) View button_live;
    @BindView(R.id.progressbar) ProgressBar progressbar;
    @BindView(R.id.layout_switch_mode) View layout_switch_mode;
    @BindView(R.id.textView_channel_num) TextView textView_channel_num;

    /**
     * Context used to build every AlertDialog here.
     */
    Context mContext;
    /**
     * Null until the first client answer reaches case 4 or 5; the settings dialog and the expiry
     * reminder check for null, the register dialog does not.
     */
    Client mClient;
    Channel mCurrChannel;
    Video mCurrVideo;
    /**
     * Sources of the current channel or video and the one now playing, e.g. url "a#b#c" gives
     * three entries and the index runs 0 to 2; both play(Channel) and play(Video) reset them.
     */
    String[] mCurrChannelUrls;
    int mCurrChannelIndex = 0;
    Handler mHandler = new Handler();

    /**
     * Turned on only by the right code in the secret dialog and passed to every group request;
     * nothing here turns it off again.
     */
    private boolean isSecretMode = false;
    /**
     * Set once channels or video groups arrive; until then a touch on the live screen does not
     * open the channel menu.
     */
    private boolean mIsDataReady = false;
    /**
     * Whether the video was playing at onPause, so onResume knows whether to restart it.
     */
    private boolean playing = false;
    /**
     * Digits typed on the remote in live mode, at most four; committed by mChannelNumRunnable and
     * cleared after each commit.
     */
    String channelNum = "";
    /**
     * Time of the last accepted up/down press, used for the 200 ms throttle in dispatchKeyEvent.
     */
    long keyTimestamp = 0;

    /**
     * Posted 1200 ms after a left/right press in player mode and re-posted on each press, so a run
     * of presses moves the progress bar step by step and ends in one seek.
     */
    Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            videoplayerView.seek();
        }
    };

    /**
     * True for four seconds after a first back press; a second press inside that window is passed
     * on to the default handling.
     */
    boolean exitStatus = false;
    /**
     * Commits typed digits once typing pauses, e.g. "0", "4", "2" become channel 42; array[2] is
     * the Channel, sent through code 6 so it is saved and played exactly as a menu pick would be.
     */
    Runnable mChannelNumRunnable = new Runnable() {
        @Override
        public void run() {
            hideChannelNum();
            if (!channelNum.isEmpty()) {
                Object[] array = mPresenter.findChannelByNumber(Integer.valueOf(channelNum));
                if (array != null) {
                    handleMessage(Message.obtain(ChannelActivity.this, 6, array[2]));
                }
            }
            channelNum = "";
        }
    };

    /**
     * Values of mCurrViewMode; VIEW_PLAYER is entered only from a video pick (code 7).
     */
    private final int VIEW_LIVE = 0;
    private final int VIEW_VIDEO = 1;
    private final int VIEW_PLAYER = 2;
    private int mCurrViewMode = VIEW_LIVE;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Fullscreen is set before the layout id is returned for inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_channel;
    }

    List<Group> groups = new ArrayList<>();
    /**
     * Each dialog's button lambdas dismiss through these fields, which are assigned right after
     * create() and before any button can be pressed.
     */
    Dialog mActiveVipDialog = null, mSettingsDialog = null, mSecretDialog = null, mSecretChangeCodeDialog = null;
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mContext = this;
        initPermission();
        videoview.setProgressBar(progressbar);
        // On a playback error the next "#" source is tried and its number shown, e.g. with three
        // sources an error on the third stops there; returning true reports the error as handled.
        videoview.setOnErrorListener((mp, what, extra) -> {
                videoview.hideProgressBar();
                Timber.e("MyVideoView, onErrorListener, what=" + what + ", extra:" + extra);
                if (mCurrChannel != null && mCurrChannelIndex < mCurrChannelUrls.length - 1) {
                    play(mCurrChannelUrls[++mCurrChannelIndex]);
                    showMessage(getString(R.string.switch_source) + (mCurrChannelIndex + 1));
                }
                return true;
        });
        // Both menus send their picks back as Messages to handleMessage (6 channel, 7 video, 8
        // closed).
        tvmenuView.setCallback(Message.obtain(this));
        videomenuView.setCallback(Message.obtain(this));
        // Clears the spinner and the black background that play(String) set, so the first frame
        // shows.
        videoview.setOnPreparedListener(mediaPlayer -> {
            videoview.hideProgressBar();
            videoview.setBackgroundColor(Color.TRANSPARENT);
            mediaPlayer.setOnBufferingUpdateListener((player, bufferingProgress)->Timber.e("dddddddd "+ bufferingProgress));
        });
        videoview.setOnCompletionListener(iMediaPlayer -> {
            Timber.d("videoView, onCompletionListener");
            videoview.hideProgressBar();
        });
        // Binds the controls to the shared video view; they stay hidden until a video is picked.
        videoplayerView.initVideoView(videoview);
        videoplayerView.hide();
        // Playback stops first, then the target mode both reloads its groups and shows its menu.
        button_video.setOnClickListener(v-> {
            videoview.stop();
            switchView(VIEW_VIDEO, true, true);
        });
        button_live.setOnClickListener(v-> {
            videoview.stop();
            switchView(VIEW_LIVE, true, true);
        });
        button_more.setOnClickListener(v->{
            openSettingsDialog();
        });
        // First client request; its answer comes back with arg1 1, so case 4 calls refreshView,
        // which loads the groups of the starting live mode.
        mPresenter.requestSetClient(Message.obtain(this, 4, 1, 0, new Object[0]));
        new UpdateApk(this).updateNow();
        logo.setImageResource(R.mipmap.bg);

        // For these users the group list is hidden, channels themselves are re-fetched every nine
        // minutes, and the logo lingers 4.5 s before the expiry reminder.
        if (Utils.isUsaOraoUser(this)) {
            tvmenuView.setShowGroup(false);
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Removing itself before re-posting keeps one pending copy of the task even if
                    // it was also posted elsewhere.
                    mHandler.removeCallbacks(this);
                    Timber.d("mPresenter = null : " + (mPresenter == null));
                    // onDestroy removes this tick before the presenter goes.
                    if (mPresenter != null) {
                        // arg1 2 marks this as a background refresh, so case 3 does not hide the
                        // spinner or reopen the menu.
                        mPresenter.requestChannels(Message.obtain(ChannelActivity.this, 3, 2, 0, new Object[0]));
                    }
                    // 9 * 60 * 1000 = 540000 ms, nine minutes between refreshes.
                    mHandler.postDelayed(this, 9 * 60 * 1000 );
                }
            };
            mHandler.postDelayed(runnable, 9 * 60 * 1000);
            mHandler.postDelayed(() -> {
                if (logo != null) {
                    logo.setVisibility(View.GONE);
                }
                // Before the server's first answer there is no client, and so no reminder.
                if (mClient == null) {
                    return;
                }

                // vip is an expiry time in epoch milliseconds; the difference is divided by
                // 86400000 ms per day and truncated, e.g. 2.5 days left gives 2, and an expiry
                // less than a day past also gives 0.
                int day = (int) ((mClient.vip - System.currentTimeMillis()) / (24 * 3600 * 1000));
                // The reminder shows only for a set expiry with 0 to 3 whole days left.
                if (mClient.vip > 0 && day >= 0 && day <= 3) {
                    showMessage(String.format("You have %d free day(s) left.\n\n" +
                            "Vous avez %d jour(s) gratuits restant(s).", day, day));
                }
            }, 4500);
        } else {
            // Other users see the logo for three seconds.
            mHandler.postDelayed(()-> {
                if (logo != null) {
                    logo.setVisibility(View.GONE);
                }
            }, 3000);

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(this);
                    Timber.d("mPresenter = null : " + (mPresenter == null));
                    if (mPresenter != null) {
                        // The client is re-requested with arg1 2; case 4 then reloads channels
                        // only when the answer's arg2 is 1.
                        mPresenter.requestSetClient(Message.obtain(ChannelActivity.this, 4, 2, 0, new Object[0]));
                    }
                    mHandler.postDelayed(this, 9 * 60 * 1000 );
                }
            };
            mHandler.postDelayed(runnable, 9 * 60 * 1000);
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Codes 0 and 1 only forward requests; the rest take the presenter's or a menu's answer
        // from message.obj.
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case 0: // load channel list
                mPresenter.requestChannels(Message.obtain(this, 3, 1, 0, new Object[0]));
                break;
            case 1: // load videos
                mPresenter.requestVideos(Message.obtain(this, new Object[0]));
                break;
            case 2: // video groups loaded
                // Marks data ready so touches can open menus, then fills the video grid.
                mIsDataReady = true;
                hideLoading();
                showView();
                videomenuView.setDatas((List) message.obj);
                videomenuView.notifyDataSetChanged();
                break;
            case 3: // channel list loaded
                mIsDataReady = true;
                List<Group> groups = (List) message.obj;
                // Channel data is applied to playback only in live mode; in other modes only the
                // menu list is updated below.
                if (isLiveType()) {
                    // The initial load (arg1 1) removes the spinner and shows the menu; the
                    // nine-minute refresh (arg1 2) leaves the screen as it is.
                    if (message.obj == null || message.arg1 != 2){
                        hideLoading();
                        showView();
                    }
                    // Resumes the channel saved by case 6, falling back to number 1 when none was
                    // saved or it is 0 or less; this also runs on each refresh, restarting the
                    // saved channel.
                    int number = DataHelper.getIntergerSF(getBaseContext(), "lastChannelNumber");
                    if (number <= 0) {
                        number = 1;
                    }

                    final Object[] array = mPresenter.findChannelByNumber(number);
                    if (array != null) {
                        // array[0] and array[1] are the positions the menu jumps to, array[2] the
                        // Channel played.
                        tvmenuView.jump((Integer) array[0], (Integer) array[1]);
                        play((Channel) array[2]);
                    }
                }

                tvmenuView.setDatas(groups);
                tvmenuView.notifyDataSetChanged();
                break;
            case 4: // client info
                mClient = (Client) message.obj;
                Timber.d("MSG_ACTION_CLIENT, arg1: " + message.arg1 + ", arg2:" + message.arg2);
                // arg1 1 is the first answer and reloads the current mode; arg1 2 is the periodic
                // check.
                switch (message.arg1) {
                    case 1:
                        Timber.d("client, vip: " + mClient.vip);
                        refreshView();
                        break;
                    case 2:
                        if (message.arg2 == 1) {
                            mPresenter.requestChannels(Message.obtain(this,
                                    3, 2, 0, new Object[0]));
                        }
                }
                break;
            case 5: // vip activated
                mClient = (Client) message.obj;
                // Confirms activation with the new expiry formatted as year-month-day from the vip
                // milliseconds.
                showMessage("vip authorized, "
                        + getString(R.string.vip_expiration_date)
                        + new SimpleDateFormat("yyyy-MM-dd").format(new Date(mClient.vip)));
                break;
            case 6: // channel selected
                Channel channel = (Channel) message.obj;
                // Saved so the next channel load in case 3 resumes this channel.
                DataHelper.setIntergerSF(getBaseContext(), "lastChannelNumber", channel.number);
                play(channel);
                tvmenuView.hide();
                hideSwitchModeView();
                ((View)tvmenuView.getParent()).setVisibility(View.GONE);
                break;
            case 7: // video selected
                Video video = (Video) message.obj;
                play(video);
                // Controls are re-bound to the video view before switching to player mode, which
                // hides the menus.
                videoplayerView.initVideoView(videoview);
                switchView(VIEW_PLAYER);
                videoplayerView.setTitle(video.name);
                break;
            case 8: // menu closed
                hideMenuView();
                hideSwitchModeView();
                break;

            case 9: // after launcher
                if (Utils.isUsaOraoUser(this)) {
                    openUsaOraoRegisterInfoDialog();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideMenuView();
        hideSwitchModeView();
        // Remembered before the menus are hidden so onResume can restart playback and show the
        // spinner until preparation.
        playing = videoview.isPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playing) {
            videoview.start();
            videoview.showProgressBar();
        }
    }

    @Override
    protected void onDestroy() {
        // The 9-minute refresh reposts itself, so it and the other pending posts go here.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * obtain the presenter instance by yourself, because the class {@link BaseActivity} not support
     * non parametric constructor, so you can not instantiate the presenter by your self,
     * you should use a bridge to do this, so it's view's responsibility to instantiate the presenter in view,
     * then let the presenter do the rest
     *
     * @return the presenter instance, if this view does not use mvp you should return null, do not return a empty presenter
     * or it will cause problems when you obtain the presenter instance
     */
    @Nullable
    @Override
    public ChannelPresenter obtainPresenter() {
        return new ChannelPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        videoview.showProgressBar();
    }

    @Override
    public void hideLoading() {
        videoview.hideProgressBar();
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        MainApp.show(24, message, true);
    }

    private void play(Channel channel) {
        mCurrChannel = channel;
        mCurrChannelIndex = 0;
        // Splits the url into sources and starts the first, e.g. "u1#u2" plays u1 and leaves u2
        // for errors or the right key; a url without "#" gives one source.
        mCurrChannelUrls = mCurrChannel.url.split("#");
        play(mCurrChannelUrls[0]);
    }

    private void play(Video video) {
        mCurrVideo = video;
        mCurrChannelIndex = 0;
        // Videos share the source fields with channels, so the same error fallback applies to
        // them.
        mCurrChannelUrls = mCurrVideo.url.split("#");
        play(mCurrChannelUrls[0]);
    }

    private void play(String url) {
        Timber.e("play, url: " + url);
        // The black background set after start() stays until the prepared listener clears it; the
        // spinner is hidden by the prepared, error or completion listener.
        videoview.setVideoURI(Uri.parse(url));
        videoview.start();
        videoview.showProgressBar();
        videoview.setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; a case that returns true consumes the key, and every
        // other path reaches super so focused widgets still see it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e(TAG, "dispatchKeyEvent: " + event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DEL:
                    // In player mode back returns to the video grid without the exit warning; in
                    // live mode an open menu is closed and the warning logic still runs.
                    if (isPlayerType()) {
                        switchView(VIEW_VIDEO);
                        return true;
                    } else if (isLiveType() && tvmenuView.isShow()) {
                        tvmenuView.hide();
                        hideMenuView();
                        hideSwitchModeView();
                    }
                    // the first press only warns, a second press within 4s exits
                    if (!exitStatus) {
                        exitStatus = true;
                        MainApp.show(24, getString(R.string.back), false);
                        mHandler.postDelayed(() -> exitStatus = false, 4000);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    // Digits act only in live mode; an open menu is closed first so the typed
                    // number is visible.
                    if (isLiveType()) {
                        if (tvmenuView.isShow()) {
                            tvmenuView.hide();
                            hideMenuView();
                            hideSwitchModeView();
                        }
                        if (channelNum.length() < 4) {
                            // Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the
                            // digit.
                            channelNum += String.valueOf(event.getKeyCode() - KeyEvent.KEYCODE_0);
                            textView_channel_num.setVisibility(View.VISIBLE);
                            textView_channel_num.setText(channelNum);
                            mHandler.removeCallbacks(mChannelNumRunnable);
                            // Each digit restarts the timer; the third digit commits after 100 ms,
                            // e.g. "1","2","3" jumps to channel 123 almost at once, while fewer
                            // digits wait 1200 ms.
                            if (channelNum.length() == 3) {
                                mHandler.postDelayed(mChannelNumRunnable, 100);
                            } else {
                                mHandler.postDelayed(mChannelNumRunnable, 1200);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter opens a closed channel menu in live mode and is consumed; in player
                    // mode it toggles play and pause.
                    switch (mCurrViewMode) {
                        case VIEW_LIVE:
                            if (!tvmenuView.isShow()) {
                                showView();
                                return true;
                            }
                            break;
                        case VIEW_PLAYER:
                            videoplayerView.startPause();
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    switch (mCurrViewMode) {
                        case VIEW_LIVE:
                            if (!tvmenuView.isShow()) {
                                showView();
                                return true;
                            }
                            // falls through to the key throttling
                        case VIEW_VIDEO:
                            // Presses less than 200 ms after the last accepted one are swallowed,
                            // e.g. at 0, 150 and 250 ms only the first and third go through; the
                            // timestamp moves only on accepted presses.
                            long ts = System.currentTimeMillis();
                            if (ts - keyTimestamp < 200) {
                                return true;
                            }
                            keyTimestamp = ts;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switch (mCurrViewMode) {
                        case VIEW_LIVE:
                            // With the menu closed, left and right step through the current
                            // channel's sources, stopping at the first and last.
                            if (!tvmenuView.isShow() && mCurrChannel != null && mCurrChannelIndex > 0) {
                                play(mCurrChannelUrls[--mCurrChannelIndex]);
                                showMessage(getString(R.string.switch_source) + (mCurrChannelIndex + 1));
                            }
                            break;
                        case VIEW_PLAYER:
                            // Each press moves the bar one step and restarts the 1200 ms seek
                            // delay.
                            mHandler.removeCallbacks(mSeekRunnable);
                            mHandler.postDelayed(mSeekRunnable, 1200);
                            videoplayerView.progress(-1);
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switch (mCurrViewMode) {
                        case VIEW_LIVE:
                            if (!tvmenuView.isShow() && mCurrChannel != null && mCurrChannelIndex < mCurrChannelUrls.length - 1) {
                                play(mCurrChannelUrls[++mCurrChannelIndex]);
                                showMessage(getString(R.string.switch_source) + (mCurrChannelIndex + 1));
                            }
                            break;
                        case VIEW_PLAYER:
                            mHandler.removeCallbacks(mSeekRunnable);
                            mHandler.postDelayed(mSeekRunnable, 1200);
                            videoplayerView.progress(1);
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_F6:
                    // Menu and F1 to F6 all open the settings dialog in any mode.
                    openSettingsDialog();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is examined; consumed touches do not reach the views
        // below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isLiveType()) {
                if (tvmenuView.isShow()) {
                    // A touch outside the menu and the three mode buttons closes the menu; touches
                    // on them are passed on.
                    if (!Utils.isTouchPointInView(tvmenuView, (int)event.getX(), (int)event.getY())
                            && !Utils.isTouchPointInView(button_more, (int) event.getX(), (int) event.getY())
                            && !Utils.isTouchPointInView(button_live, (int)event.getX(), (int) event.getY())
                            && !Utils.isTouchPointInView(button_video, (int)event.getX(), (int) event.getY())) {
                        tvmenuView.hide();
                        hideMenuView();
                        hideSwitchModeView();
                        return true;
                    }
                } else if(mIsDataReady){
                    tvmenuView.show();
                    showSwitchModeView();
                    return true;
                }
            } else if (isPlayerType()) {
                // In player mode the first tap shows the controls and a tap outside the control
                // bar hides them.
                if (!videoplayerView.isShow()) {
                    videoplayerView.show();
                    return true;
                }
                if (!Utils.isTouchPointInView(videoplayerView.findViewById(R.id.layout_control), (int) event.getX(), (int) event.getY())) {
                    videoplayerView.hide();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    void hideChannelNum() {
        // Cancels a pending channel-number commit and hides the digits on screen.
        mHandler.removeCallbacks(mChannelNumRunnable);
        textView_channel_num.setVisibility(View.GONE);
    }

    public void initPermission(){
        // Only permissions not yet granted are requested, together, with request code 123; nothing
        // is requested when all are granted.
        String permission[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };

        List<String> mPermissionList = new ArrayList<>();
        for (String value : permission) {
            if (ContextCompat.checkSelfPermission(this, value) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(value);
            }
        }
        String[] permissions = new String[mPermissionList.size()];
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissions), 123);
        }
    }

    private boolean isVideoType() {
        return mCurrViewMode == VIEW_VIDEO;
    }

    private boolean isLiveType() {
        return mCurrViewMode == VIEW_LIVE;
    }

    private boolean isPlayerType() {
        return mCurrViewMode == VIEW_PLAYER;
    }

    private void showView() {
        // Shows the current mode's views without reloading data.
        switchView(mCurrViewMode, false, true);
    }

    private void refreshView() {
        // Reloads the current mode's groups, with the secret flag, without touching visibility;
        // used after the client arrives and after secret mode is enabled.
        switchView(mCurrViewMode, true, false);
    }

    private void switchView(int mode) {
        // Shows the given mode without a reload; used for the player and for going back to the
        // grid.
        switchView(mode, false, true);
    }

    private void switchView(int mode, boolean reload, boolean show) {
        // Mode is stored before anything else so the key and touch handlers see it even when show
        // and reload are both false.
        mCurrViewMode = mode;
        Timber.d("switchView, mode: " + mode);
        switch (mode) {
            case VIEW_LIVE:
                if (show) {
                    videoview.setVisibility(View.VISIBLE);
                    tvmenuView.show();
                    videomenuView.hide();
                    hideChannelNum();
                    videoplayerView.hide();
                    showSwitchModeView();
                }
                if (reload) {
                    // Reload asks for the groups with the secret flag and shows the spinner until
                    // the answer arrives.
                    mPresenter.requestChannelGroups(isSecretMode, Message.obtain(this, new Object[0]));
                    showLoading();
                }
                break;
            case VIEW_VIDEO:
                if (show) {
                    videoview.setVisibility(View.VISIBLE);
                    videomenuView.show();
                    tvmenuView.hide();
                    videoplayerView.hide();
                    // Entering the video grid stops any live or video playback.
                    videoview.stop();
                    showSwitchModeView();
                }
                if (reload) {
                    mPresenter.requestVideoGroups(isSecretMode, Message.obtain(this, new Object[0]));
                    showLoading();
                }
                break;
            // Player mode has no data to reload; it only hides the menus so the video fills the
            // screen.
            case VIEW_PLAYER:
                if (show) {
                    tvmenuView.hide();
                    hideChannelNum();
                    videomenuView.hide();
                    hideSwitchModeView();
                }
                break;
        }

    }

    private void showSwitchModeView() {
        layout_switch_mode.setVisibility(View.VISIBLE);
        // Only the button for the other mode is shown; player mode leaves both buttons as they
        // were.
        switch (mCurrViewMode) {
            case VIEW_LIVE:
                button_live.setVisibility(View.GONE);
                button_video.setVisibility(View.VISIBLE);
                break;
            case VIEW_VIDEO:
                button_live.setVisibility(View.VISIBLE);
                button_video.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void hideSwitchModeView() {
        layout_switch_mode.setVisibility(View.GONE);
    }

    private void hideMenuView() {
        ((View)tvmenuView.getParent()).setVisibility(View.GONE);
    }

    private void openSecretChangeModeDialog() {
        final View v = View.inflate(this, R.layout.dialog_input_secret, null);
        final EditText editText = v.findViewById(R.id.editView_input);
        // The filter caps input at four characters and the check below rejects fewer, so a saved
        // code is exactly four characters.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(R.string.secret_password_new);
        builder.setView(v);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> mSecretChangeCodeDialog.dismiss());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String newCode = editText.getText().toString();
            if (newCode.length() < 4) {
                showMessage(getString(R.string.secret_password_4char));
                // A short code reopens a fresh dialog instead of keeping this one.
                openSecretChangeModeDialog();
            } else {
                mSecretChangeCodeDialog.dismiss();
                // Saved under "secretCode", the key openSecretDialog reads.
                DataHelper.setStringSF(ChannelActivity.this, "secretCode", newCode);
                showMessage(getString(R.string.secret_password_change_to) + newCode);
            }
        });
        mSecretChangeCodeDialog = builder.create();
        mSecretChangeCodeDialog.show();
    }

    private void openSecretDialog() {
        final View v = View.inflate(this, R.layout.dialog_input_secret, null);
        final EditText editText = v.findViewById(R.id.editView_input);
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(R.string.secret_mode);
        builder.setView(v);

        String code = DataHelper.getStringSF(ChannelActivity.this, "secretCode");
        // A built-in default is used until a code has been saved.
        if (code == null) {
            code = "1234";
        }
        final String secretCode = code;
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> mSecretDialog.dismiss());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            mSecretDialog.dismiss();
            if (secretCode.equals(editText.getText().toString())) {
                // A correct code turns on secret mode and reloads the current mode's groups with
                // it.
                isSecretMode = true;
                refreshView();
                showMessage(getString(R.string.secret_switch));
            } else {
                showMessage(getString(R.string.secret_password_incorrect));
            }
        });
        // Changing the code requires the current code in the same field first.
        builder.setNeutralButton(R.string.secret_password_change, (dialog, which) -> {
            mSecretDialog.dismiss();
            if (secretCode.equals(editText.getText().toString())) {
                openSecretChangeModeDialog();
            } else {
                showMessage(getString(R.string.secret_password_incorrect));
            }
        });
        mSecretDialog = builder.create();
        mSecretDialog.show();
    }

    private void openActiveVipDialog() {
        final View v = View.inflate(this, R.layout.dialog_input_vip, null);
        final EditText editText = v.findViewById(R.id.editView_input);
        // Input is capped at eight characters and sent to the presenter as typed, without local
        // checks.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(R.string.vip_active);
        builder.setView(v);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> mActiveVipDialog.dismiss());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            mActiveVipDialog.dismiss();
            mPresenter.requestActiveVip(Message.obtain(ChannelActivity.this, editText.getText().toString()));
        });
        mActiveVipDialog = builder.create();
        mActiveVipDialog.show();
    }

    private void openSettingsDialog() {
        final View v = View.inflate(this, R.layout.dialog_menu, null);
        ((TextView) v.findViewById(R.id.textView_uid)).setText(
                (mClient == null? "" : mClient.uid + "/" + Utils.getCode(this) + "/" + BuildConfig.VERSION_NAME));
        TextView vipTextView = v.findViewById(R.id.textView_vip);
        String expStr = getString(R.string.vip_expiration_date) + getString(R.string.vip_expired);
        // Without a positive vip time the expired text is shown; otherwise the expiry date.
        if (mClient != null && mClient.vip > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            expStr = getString(R.string.vip_expiration_date) + formatter.format(new Date(mClient.vip));
        }

        vipTextView.setText(expStr);
        
        v.findViewById(R.id.button_vip).setOnClickListener(view-> {
            mSettingsDialog.dismiss();
            openActiveVipDialog();});
        v.findViewById(R.id.button_secret).setOnClickListener(view-> {
            mSettingsDialog.dismiss();
            openSecretDialog();});

        RadioGroup radioGroup = v.findViewById(R.id.radiogroup_type);
        // The current mode's choice is checked, underlined and focused so a remote starts on it;
        // player mode counts as channels here.
        radioGroup.check(isVideoType() ? R.id.radiobutton_video : R.id.radiobutton_channel);
        RadioButton button = v.findViewById(radioGroup.getCheckedRadioButtonId());
        button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        button.requestFocus();

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_channel:
                    if (!isLiveType()) {
                        // Returning to live mode only shows the channel menu, without reloading
                        // channels.
                        switchView(VIEW_LIVE);
                    }
                    mSettingsDialog.dismiss();
                    break;
                case R.id.radiobutton_video:
                     if (!isVideoType()) {
                        // Loads the video groups as the video button does, or the grid stays empty.
                        switchView(VIEW_VIDEO, true, true);
                    }
                    mSettingsDialog.dismiss();
                    break;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog);
        builder.setCancelable(true);
        builder.setView(v);
        mSettingsDialog = builder.create();
        mSettingsDialog.show();
        // The dialog window is resized to fill the screen after show().
        Window window = mSettingsDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void openUsaOraoRegisterInfoDialog() {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.RED);
        textView.setTextSize(24);
        textView.setPadding(60, 40, 20, 40);
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The text chosen depends on whether the client has registered (registerTime > 0) and is
        // formatted with the device uid; mClient must be set before code 9 arrives.
        String msg = String.format(getString(mClient.registerTime > 0 ? R.string.pay_url : R.string.reg_url),
                Utils.getUid());
        spannableStringBuilder.append(msg);


        // Positions of the English and French link phrases; the yellow phrase is searched only
        // after the French one.
        int index1 = msg.indexOf("CLICK HERE");
        int index2 = msg.indexOf("CLIQUEZ ICI");
        int index3 = msg.indexOf("3 days FREE", index2 + 11);

        // The base address is one of two fixed ones, chosen by whether Utils.getCode matches a
        // fixed code.
        String url1 = "TPLDHEZP".equals(Utils.getCode(this)) ?
                "https://www.provider-a.example/myaccount/register.php?mac=" :
                "https://www.provider-b.example/myaccount/register.php?mac=";

        String url2 = "TPLDHEZP".equals(Utils.getCode(this)) ?
                "https://www.provider-a.example/myaccount/pay.php?pmac=" :
                "https://www.provider-b.example/myaccount/pay.php?pmac=";

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent();
                intent.setData(Uri.parse(url1 + Utils.getUid()));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                // The English link opens the register page for this uid and closes this screen.
                finish();
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, index1, index1 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent();
                intent.setData(Uri.parse(url2 + Utils.getUid()));
                intent.setAction(Intent.ACTION_VIEW);
                // The French link opens the pay page for this uid and leaves this screen open.
                startActivity(intent);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, index2, index2 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Both link phrases are coloured white over the red text.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(foregroundColorSpan, index1, index1 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(foregroundColorSpan, index2, index2 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(Color.YELLOW);
        // If the phrase is found, the text from it to the end is coloured yellow.
        if (index3 > 0) {
            spannableStringBuilder.setSpan(foregroundColorSpan, index3, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Lets taps on the clickable spans run their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog);
        builder.setCancelable(true);
        builder.setView(textView);
        // Reuses the settings dialog field and the same full-screen window sizing as the settings
        // dialog.
        mSettingsDialog = builder.create();
        mSettingsDialog.show();
        Window window = mSettingsDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
