/*
 * Plain data holder for one video entry, with URL, thumbnail and group names.
 */
package com.fenriria.aibo.mvp.model.Entity;

import java.util.List;

public class Video {
    public String _id;
    public String name;
    public String url;
    public String thumb;
    public boolean rating;
    public boolean vip;
    public List<String> group;
}
