/*
 * Data holder for one group with channel and video lists, both starting empty; the four-argument
 * constructor sets the fields and gives channels a fresh empty list.
 */
package com.fenriria.aibo.mvp.model.Entity;

import java.util.ArrayList;
import java.util.List;

public class Group {
    public String _id;
    public String name;
    public String type;
    public boolean rating;
    public List<Channel> channels = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();

    public Group() {
    }

    public Group(String _id, String name, String type, boolean rating) {
        this._id = _id;
        this.name = name;
        this.type = type;
        this.rating = rating;
        this.channels = new ArrayList<>();
    }
}
