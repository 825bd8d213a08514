/*
 * Supplies the group rows of a list from the recycle_list_group layout, passing focus changes and
 * key presses of each row to optional listeners set on the adapter. Each row's height is fixed
 * when its holder is created, using values from MainApp.
 */
package com.fenriria.aibo.mvp.ui.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenriria.aibo.R;
import com.fenriria.aibo.app.MainApp;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.ui.holder.GroupHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class GroupAdapter extends DefaultAdapter<Group> {
    private OnFocusChangedListener listener;
    private OnKeyChangedListener listenerKey;
    public void setFocusChangeListener(OnFocusChangedListener listener) {
        this.listener=listener;
    }
    public void setKeyChangeListener(OnKeyChangedListener listener) {
        this.listenerKey=listener;
    }
    public interface OnFocusChangedListener {
        void onFocusChange(int position,boolean isfocused);
    }
    public interface OnKeyChangedListener {
        boolean onKeyChange(View view, int keyCode, KeyEvent event);
    }
	public GroupAdapter(List<Group> infos) {
		super(infos);
	}
	@Override
	public BaseHolder<Group> getHolder(View v, int viewType) {
        final GroupHolder holder=new GroupHolder(v);
        // Reports the holder's position at focus time, so a listener can tell which group gained
        // or lost focus.
        v.setOnFocusChangeListener((view, hasFocus) -> {
            if(listener!=null)
                listener.onFocusChange(holder.getAdapterPosition(),hasFocus);
        });
        v.setOnKeyListener((view, keyCode, event) -> {
            if(listenerKey!=null)
                return listenerKey.onKeyChange(view,keyCode,event);
            // Returning false leaves the key to the default handling when no listener is set.
            return false;
        });
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        int h= MainApp.recycleViewHeight- MainApp.padding;
        int rows= MainApp.channelRows;
        // The height uses recycleViewHeight with the channel row count: with 620, padding 20 and 6
        // rows, 600 / 6 = 100, and one pixel is taken off to give 99.
        h=h/rows;
        layoutParams.height=h-1;
		return holder;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.recycle_list_group;
	}

	
}
