/*
 * Shows a TvMenuView filled with two hard-coded groups of channels, and opens it when the up or
 * down key is pressed while it is hidden. onCreate builds the sample data into the groups list,
 * hands that list to the menu and asks it to redraw. onKeyDown only reads the menu's state and
 * shows it.
 */
package com.fenriria.aibo.mvp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.ui.widget.TvMenuView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

    List<Group> groups = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById call below finds nothing.
        setContentView(R.layout.activity_test);
        mTvMenuView = findViewById(R.id.tvmenuview);
        // The list is filled before setDatas, so the menu has the sample groups on its first
        // redraw.
        initTestData();
        mTvMenuView.setDatas(groups);
        mTvMenuView.notifyDataSetChanged();
    }

    TvMenuView mTvMenuView;
    Handler handler=new Handler();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Returning true consumes the key only when the menu was hidden; if the menu is
                // already showing, the key falls through to the default handling below.
                if(!mTvMenuView.isShow()){
                    mTvMenuView.show();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(!mTvMenuView.isShow()){
                    mTvMenuView.show();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds group1 and group2, each with its own new channel list. One Channel variable is
     * reused, so each entry is created afresh with new before its fields are set.
     */
    private void initTestData(){
        Group group=new Group();
        group._id="1";
        group.name="group1";
        group.channels=new ArrayList<>();
        Channel channel=new Channel();
        channel._id="1";
        channel.name="channel1";
        channel.url="url1";
        group.channels.add(channel);
        channel=new Channel();
        channel._id="11";
        channel.name="channel1";
        channel.url="url2";
        group.channels.add(channel);
        groups.add(group);

        group=new Group();
        group._id="2";
        group.name="group2";
        group.channels=new ArrayList<>();
        channel=new Channel();
        channel._id="2";
        channel.name="channel2";
        channel.url="url2";
        group.channels.add(channel);
        channel=new Channel();
        channel._id="22";
        channel.name="channel22";
        channel.url="url22";
        group.channels.add(channel);
        group.channels.add(channel);
        channel=new Channel();
        channel._id="23";
        channel.name="channel23";
        channel.url="url23";
        group.channels.add(channel);
        groups.add(group);
    }
}
