/*
 * Plain data holder for the client record the API returns.
 */
package com.fenriria.aibo.mvp.model.Entity;

public class Client {
    public String _id;
    public String uid;
    public String code;
    public long vip;
    public long registerTime;
    public String channelMd5;
    public String videoMd5;
}
