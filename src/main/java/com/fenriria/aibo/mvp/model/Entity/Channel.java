/*
 * Plain data holder for one channel entry, with its URL and group names.
 */
package com.fenriria.aibo.mvp.model.Entity;

import java.util.List;

public class Channel {
    public String _id;
    public String name;
    public Integer number;
    public boolean rating;
    public boolean vip;
    public String url;
    public List<String> group;
}
