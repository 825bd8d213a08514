/*
 * Data layer over the IRepositoryManager: each method creates the Retrofit Api service and returns
 * its Observable. setClient, activeVip and the group-only getChannels go straight to the network.
 * The paged channel and video calls and getGroups hand the network Observable to the matching
 * Cache method, which serves a stored reply or subscribes to the request, keyed by a DynamicKey
 * and evicted on demand.
 */
package com.fenriria.aibo.mvp.model;

import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.ChannelHeader;
import com.fenriria.aibo.mvp.model.Entity.Client;
import com.fenriria.aibo.mvp.model.Entity.GroupHeader;
import com.fenriria.aibo.mvp.model.Entity.VideoHeader;
import com.fenriria.aibo.mvp.model.api.Api;
import com.fenriria.aibo.mvp.model.api.Cache;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.RequestBody;

public class Repository implements IModel {
    /**
     * Supplies Retrofit and cache service instances; it is set once in the constructor.
     */
    private IRepositoryManager mManager;

    public Repository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Sends the request body together with the code, without caching.
     */
    public Observable<Client> setClient(String code, RequestBody requestBody) {
        return mManager.createRetrofitService(Api.class).setClient(code, requestBody);
    }

    /**
     * The network Observable is built here but subscribed only by the cache provider, which serves
     * cached data or runs the request. Entries are keyed by group and startPage, not page. Passing
     * evict as true evicts that entry and refetches. Reply::getData drops the cache metadata.
     */
    public Observable<ChannelHeader> getChannels(Integer page, Integer limit, String group, int startPage, boolean evict) {
        Observable<Observable<ChannelHeader>> observable = Observable.just(mManager.createRetrofitService(Api.class).getChannels(page, limit, group));
        return observable.flatMap(channelHeaderObservable -> {
            return mManager.createCacheService(Cache.class).getChannels(channelHeaderObservable, new DynamicKey(group + "/" + startPage), new EvictDynamicKey(evict))
                    .map(Reply::getData);
        });
    }

    /**
     * Fetches the unpaged channel list for a group without the cache.
     */
    public Observable<List<Channel>> getChannels(String group) {
        return mManager.createRetrofitService(Api.class).getChannels(group);
    }

    /**
     * Uses the same caching as the paged getChannels, keyed by group and startPage.
     */
    public Observable<VideoHeader> getVideos(Integer page, Integer limit, String group, int startPage, boolean evict) {
        Observable<Observable<VideoHeader>> observable = Observable.just(mManager.createRetrofitService(Api.class).getVideos(page, limit, group));
        return observable.flatMap(videoHeaderObservable -> {
            return mManager.createCacheService(Cache.class).getVideos(videoHeaderObservable, new DynamicKey(group + "/" + startPage), new EvictDynamicKey(evict))
                    .map(Reply::getData);
        });
    }

    /**
     * Caches under type and startPage joined with no separator, e.g. type live with startPage 1
     * gives key live1. name goes to the request but not to the key, so calls that differ only by
     * name share an entry. Passing evict as true drops that entry first.
     */
    public Observable<GroupHeader> getGroups(String type, String name, int startPage, boolean evict) {
        Observable<Observable<GroupHeader>> observable = Observable.just(mManager.createRetrofitService(Api.class).getGroups(type, name));
        return observable.flatMap(groupObservable -> {
            return mManager.createCacheService(Cache.class).getGroups(groupObservable, new DynamicKey(type + String.valueOf(startPage)), new EvictDynamicKey(evict))
                    .map(Reply::getData);
        });
    }

    /**
     * Sends code, uid and md5 straight to the API, without caching.
     */
    public Observable<Client> activeVip(String code, String uid, String md5) {
        return mManager.createRetrofitService(Api.class).activeVip(code, uid, md5);
    }

}
