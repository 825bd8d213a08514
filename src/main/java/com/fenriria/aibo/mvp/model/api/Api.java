package com.fenriria.aibo.mvp.model.api;

import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.ChannelHeader;
import com.fenriria.aibo.mvp.model.Entity.Client;
import com.fenriria.aibo.mvp.model.Entity.GroupHeader;
import com.fenriria.aibo.mvp.model.Entity.VideoHeader;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the backend. Paths are relative to the base url; page is 1-based and group
 * is a Group._id.
 */
public interface Api {

    @POST("client/{code}")
    Observable<Client> setClient(@Path("code") String code, @Body RequestBody body);

    @GET("channels")
    Observable<ChannelHeader> getChannels(@Query("page") Integer page, @Query("limit") Integer limit, @Query("group") String group);

    @GET("channel/list")
    Observable<List<Channel>> getChannels(@Query("group") String group);

    @GET("videos")
    Observable<VideoHeader> getVideos(@Query("page") Integer page, @Query("limit") Integer limit, @Query("group") String group);

    /**
     * A null name is left out of the query.
     */
    @GET("groups")
    Observable<GroupHeader> getGroups(@Query("type") String type, @Query("name") String name);

    @FormUrlEncoded
    @POST("vip/active")
    Observable<Client> activeVip(@Field("code") String code, @Field("uid") String uid, @Field("md5") String md5);
}
