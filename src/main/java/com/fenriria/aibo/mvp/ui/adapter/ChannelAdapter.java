/*
 * Supplies the channel rows of a list, each built from the recycle_list_channel layout and sized
 * from shared values in MainApp. For every row it creates, getHolder wires the row's focus, key
 * and click events to optional listeners held by the adapter, which callers set through the three
 * setters.
 */
package com.fenriria.aibo.mvp.ui.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.fenriria.aibo.R;
import com.fenriria.aibo.app.MainApp;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.ui.holder.ChannelHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ChannelAdapter extends DefaultAdapter<Channel> {
	private OnFocusChangedListener listener;
	private OnKeyChangedListener listenerKey;
	private OnClickedListener listenerClicked;

	public interface OnFocusChangedListener {
		void onFocusChange(int position,boolean isfocused);
	}
	public interface OnKeyChangedListener {
		boolean onKeyChange(View view, int keyCode, KeyEvent event);
	}
	public interface OnClickedListener {
		void onClicked(View view);
	}
	public ChannelAdapter(List<Channel> infos) {
		super(infos);
	}

	public void setFocusChangeListener(OnFocusChangedListener listener) {
		this.listener=listener;
	}
	public void setKeyChangeListener(OnKeyChangedListener listener) {
		this.listenerKey=listener;
	}
	public void setClickedListener(OnClickedListener listener) {
		this.listenerClicked=listener;
	}
	/**
	 * Swaps the backing list by reference; nothing here makes the list redraw.
	 */
	public void setInfos(List<Channel> infos){
		this.mInfos=infos;
	}
	@Override
	public BaseHolder<Channel> getHolder(View v, int viewType) {
		final ChannelHolder holder=new ChannelHolder(v);
		// The listener field is read when the event fires, so a listener set after the rows exist
		// still receives it. The position comes from the holder at that moment.
		v.setOnFocusChangeListener((view, hasFocus) -> {
			if(listener!=null)
				listener.onFocusChange(holder.getAdapterPosition(),hasFocus);
		});
		v.setOnKeyListener((view, keyCode, event) -> {
            if(listenerKey!=null)
            	return listenerKey.onKeyChange(view,keyCode,event);
            // With no key listener set, the key is left unhandled.
            return false;
        });
		v.setOnClickListener(view -> {
            if(listenerClicked!=null)
            	listenerClicked.onClicked(view);
		});
		// Uses integer arithmetic: with height 620, padding 20 and 6 rows, (620 - 20) / 6 - 1
		// gives 99 pixels per row.
		v.getLayoutParams().height= (MainApp.recycleViewHeightChannel- MainApp.padding)/ MainApp.channelRows-1;
		return holder;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.recycle_list_channel;
	}
	
}
