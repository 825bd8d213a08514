package com.fenriria.aibo.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.fenriria.aibo.app.utils.Utils;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Client;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.model.Entity.Video;
import com.fenriria.aibo.mvp.model.Repository;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.DataHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.ByteString;

/**
 * ChannelActivity's presenter. Every reply goes to the request message's view on the main thread,
 * with the what codes handleMessage reads and the request's arg1 left as it was:
 * 0 channel groups, 1 video groups, 2 videos, 3 channels, 4 client, 5 vip activated, 9 vip expired
 * at start. A failure hides the view's loading and goes to the app's ResponseErrorListener.
 */
public class ChannelPresenter extends BasePresenter<Repository> {
    private static final int LIMIT = 50;

    private AppComponent mAppComponent;
    private Application mApplication;
    private Client mClient;

    private List<Group> mChannelGroups = new ArrayList<>();
    private List<Group> mVideoGroups = new ArrayList<>();
    // Each kept group's position in the server's list, which keys its pages in the cache whether
    // or not the rated groups are shown.
    private int[] mChannelKeys = new int[0];
    private int[] mVideoKeys = new int[0];
    private boolean mChannelSecret, mVideoSecret;

    public ChannelPresenter(AppComponent appComponent) {
        super(new Repository(appComponent.repositoryManager()));
        mAppComponent = appComponent;
        mApplication = appComponent.application();
    }

    /**
     * arg2 of the reply is 1 when the channel list's md5 differs from the one the last client
     * carried. After the start request (arg1 1) an expired vip also sends what 9.
     */
    public void requestSetClient(Message msg) {
        String code = Utils.getCode(mApplication);
        JsonObject json = new JsonObject();
        json.addProperty("uid", Utils.getUid());
        json.addProperty("code", code);
        json.addProperty("info", Utils.getProductInfo(mApplication));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        addDispose(mModel.setClient(code, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> {
                    mClient = client;
                    String last = DataHelper.getStringSF(mApplication, "clientChannelMd5");
                    if (client.channelMd5 != null) {
                        DataHelper.setStringSF(mApplication, "clientChannelMd5", client.channelMd5);
                    }
                    IView view = msg.getTarget();
                    boolean start = msg.arg1 == 1;
                    msg.what = 4;
                    msg.obj = client;
                    msg.arg2 = TextUtils.equals(last, client.channelMd5) ? 0 : 1;
                    msg.handleMessageToTarget();
                    if (start && client.vip < System.currentTimeMillis()) {
                        Message.obtain(view, 9, client).handleMessageToTarget();
                    }
                }, e -> onError(msg, e)));
    }

    public void requestChannelGroups(boolean secret, Message msg) {
        requestGroups("channel", secret, msg);
    }

    public void requestVideoGroups(boolean secret, Message msg) {
        requestGroups("video", secret, msg);
    }

    private void requestGroups(String type, boolean secret, Message msg) {
        boolean channel = "channel".equals(type);
        boolean evict = channel ? changed("channelMd5", mClient == null ? null : mClient.channelMd5)
                : changed("videoMd5", mClient == null ? null : mClient.videoMd5);
        addDispose(mModel.getGroups(type, null, 1, evict)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(header -> {
                    List<Group> groups = new ArrayList<>();
                    List<Integer> keys = new ArrayList<>();
                    for (int i = 0; header.data != null && i < header.data.size(); i++) {
                        Group group = header.data.get(i);
                        if (secret || !group.rating) {
                            groups.add(group);
                            keys.add(i);
                        }
                    }
                    int[] array = new int[keys.size()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = keys.get(i);
                    }
                    if (channel) {
                        mChannelGroups = groups;
                        mChannelKeys = array;
                        mChannelSecret = secret;
                    } else {
                        mVideoGroups = groups;
                        mVideoKeys = array;
                        mVideoSecret = secret;
                    }
                    msg.what = channel ? 0 : 1;
                    msg.obj = groups;
                    msg.handleMessageToTarget();
                }, e -> onError(msg, e)));
    }

    /**
     * Fills Group.channels of the kept channel groups and replies what 3 with the groups. arg1 2 is
     * a refresh and refetches every page.
     */
    public void requestChannels(Message msg) {
        List<Group> groups = mChannelGroups;
        int[] keys = mChannelKeys;
        boolean secret = mChannelSecret;
        String md5 = mClient == null ? null : mClient.channelMd5;
        boolean evict = msg.arg1 == 2 || changed("channelMd5", md5);
        addDispose(Observable.range(0, groups.size())
                .concatMap(i -> channelPages(groups.get(i)._id, keys[i] * 1000, 1, evict, new ArrayList<>()))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    for (int i = 0; i < groups.size(); i++) {
                        List<Channel> channels = new ArrayList<>();
                        for (Channel channel : lists.get(i)) {
                            if (secret || !channel.rating) channels.add(channel);
                        }
                        groups.get(i).channels = channels;
                    }
                    if (md5 != null) DataHelper.setStringSF(mApplication, "channelMd5", md5);
                    msg.what = 3;
                    msg.obj = groups;
                    msg.handleMessageToTarget();
                }, e -> onError(msg, e)));
    }

    /**
     * Fills Group.videos of the kept video groups and replies what 2 with the groups.
     */
    public void requestVideos(Message msg) {
        List<Group> groups = mVideoGroups;
        int[] keys = mVideoKeys;
        boolean secret = mVideoSecret;
        String md5 = mClient == null ? null : mClient.videoMd5;
        boolean evict = msg.arg1 == 2 || changed("videoMd5", md5);
        addDispose(Observable.range(0, groups.size())
                .concatMap(i -> videoPages(groups.get(i)._id, keys[i] * 1000, 1, evict, new ArrayList<>()))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    for (int i = 0; i < groups.size(); i++) {
                        List<Video> videos = new ArrayList<>();
                        for (Video video : lists.get(i)) {
                            if (secret || !video.rating) videos.add(video);
                        }
                        groups.get(i).videos = videos;
                    }
                    if (md5 != null) DataHelper.setStringSF(mApplication, "videoMd5", md5);
                    msg.what = 2;
                    msg.obj = groups;
                    msg.handleMessageToTarget();
                }, e -> onError(msg, e)));
    }

    /**
     * The code to activate is in msg.obj; replies what 5 with the client.
     */
    public void requestActiveVip(Message msg) {
        String code = (String) msg.obj;
        String uid = Utils.getUid();
        addDispose(mModel.activeVip(code, uid, ByteString.encodeUtf8(code + uid).md5().hex())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> {
                    mClient = client;
                    msg.what = 5;
                    msg.obj = client;
                    msg.handleMessageToTarget();
                }, e -> onError(msg, e)));
    }

    /**
     * Returns {group index, channel index, Channel} in the kept channel groups, or null when no
     * channel has that number.
     */
    public Object[] findChannelByNumber(int number) {
        for (int i = 0; i < mChannelGroups.size(); i++) {
            List<Channel> channels = mChannelGroups.get(i).channels;
            for (int j = 0; channels != null && j < channels.size(); j++) {
                Channel channel = channels.get(j);
                if (channel.number != null && channel.number == number) {
                    return new Object[]{i, j, channel};
                }
            }
        }
        return null;
    }

    // Pages run one after another from page (1-based) until the header's count is reached or a
    // page comes back empty; each page has its own cache key, key + page.
    private Observable<List<Channel>> channelPages(String group, int key, int page, boolean evict, List<Channel> all) {
        return mModel.getChannels(page, LIMIT, group, key + page, evict).concatMap(header -> {
            if (header.data == null || header.data.isEmpty()) return Observable.just(all);
            all.addAll(header.data);
            return all.size() >= header.count ? Observable.just(all) : channelPages(group, key, page + 1, evict, all);
        });
    }

    private Observable<List<Video>> videoPages(String group, int key, int page, boolean evict, List<Video> all) {
        return mModel.getVideos(page, LIMIT, group, key + page, evict).concatMap(header -> {
            if (header.data == null || header.data.isEmpty()) return Observable.just(all);
            all.addAll(header.data);
            return all.size() >= header.count ? Observable.just(all) : videoPages(group, key, page + 1, evict, all);
        });
    }

    // True when the client carries an md5 other than the one kept with the lists.
    private boolean changed(String key, String md5) {
        return md5 != null && !md5.equals(DataHelper.getStringSF(mApplication, key));
    }

    private void onError(Message msg, Throwable e) {
        IView view = msg.getTarget();
        if (view != null) view.hideLoading();
        mAppComponent.responseErrorListener().handleResponseError(mApplication, e);
    }
}
