/*
 * One page of videos with paging counts and an md5 string.
 */
package com.fenriria.aibo.mvp.model.Entity;

import java.util.List;

public class VideoHeader {
    public int page;
    public int limit;
    public int count;
    public String md5;
    public List<Video> data;
}
