package com.fenriria.aibo.mvp.model.api;

import com.fenriria.aibo.mvp.model.Entity.ChannelHeader;
import com.fenriria.aibo.mvp.model.Entity.GroupHeader;
import com.fenriria.aibo.mvp.model.Entity.VideoHeader;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

/**
 * RxCache providers: each entry is kept under the method name and the dynamic key, and the loader
 * runs only when nothing is kept or the entry is evicted.
 */
public interface Cache {

    Observable<Reply<ChannelHeader>> getChannels(Observable<ChannelHeader> channels, DynamicKey key, EvictDynamicKey evict);

    Observable<Reply<VideoHeader>> getVideos(Observable<VideoHeader> videos, DynamicKey key, EvictDynamicKey evict);

    Observable<Reply<GroupHeader>> getGroups(Observable<GroupHeader> groups, DynamicKey key, EvictDynamicKey evict);
}
