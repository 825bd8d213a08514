/*
 * Supplies video rows from the recycle_list_video layout. Each row's focus, key and click events
 * go to optional listeners, and the row is sized from MainApp values and margin_top.
 */
package com.fenriria.aibo.mvp.ui.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenriria.aibo.R;
import com.fenriria.aibo.app.MainApp;
import com.fenriria.aibo.mvp.model.Entity.Video;
import com.fenriria.aibo.mvp.ui.holder.VideoHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class VideoAdapter extends DefaultAdapter<Video> {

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

	/**
	 * Static, so one value is shared by every VideoAdapter. It stays 0 until some code sets it,
	 * and it is read each time a holder is made.
	 */
	public static int margin_top;
	private int margin_right=10;

	public VideoAdapter(List<Video> infos) {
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
	@Override
	public BaseHolder<Video> getHolder(View v, int viewType) {
		final VideoHolder holder=new VideoHolder(v);
		// The holder's position is looked up when focus changes, so it follows whatever item the
		// row shows at that time.
		v.setOnFocusChangeListener((view, hasFocus) -> {
			if(listener!=null)
				listener.onFocusChange(holder.getAdapterPosition(),hasFocus);
		});
		v.setOnKeyListener((view, keyCode, event) -> {
			if(listenerKey!=null)
				return listenerKey.onKeyChange(view,keyCode,event);
			return false;
		});
		v.setOnClickListener(view -> {
			if(listenerClicked!=null)
				listenerClicked.onClicked(view);
		});
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		int h= MainApp.recycleViewHeight-margin_top;
		int rows= MainApp.videoRows;
		// With recycleViewHeight 620, margin_top 20 and 3 video rows, (620 - 20) / 3 = 200, then
		// 199 after the one-pixel cut; integer division drops any remainder.
		h=h/rows;
		layoutParams.height=h-1;
		return holder;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.recycle_list_video;
	}


	
}
