/*
 * Shows a two-pane TV channel menu: groups in one list, the focused group's channels in the other.
 * setDatas loads groups, and notifyDataSetChanged or show gives the group list focus; a group
 * gaining focus swaps its channels into the channel adapter, and Enter or a click on a channel
 * sends that Channel through the callback Message with what=6. Group and channel indexes are kept
 * through DataHelper as lastGroup and lastChannel, so the first group focus after showing restores
 * them. Row views carry their position as tag, and each RecyclerView's tag is its current row.
 */
package com.fenriria.aibo.mvp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.ui.adapter.ChannelAdapter;
import com.fenriria.aibo.mvp.ui.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DataHelper;

import timber.log.Timber;

public class TvMenuView extends LinearLayout {
  RecyclerView recyclerViewChannel;
  RecyclerView recyclerViewGroup;
  ChannelAdapter mAdapterChannel;
  GroupAdapter mAdapterGroup;
  LinearLayoutManager mLayoutManagerChannel;
  LinearLayoutManager mLayoutManagerGroup;

  List<Group> mDatas;
  /**
   * When false, the group list is hidden and a channel click always plays from group 0.
   */
  boolean mShowGroup;
  /**
   * Carries only the auto-hide timer, so clearing it never drops the focus-restore posts queued on
   * mHandler.
   */
  Handler mVisHandler = new Handler();
  Handler mHandler = new Handler();
  /**
   * Set by Up or Down in the channel list and cleared by Left and hide; while set, group focus
   * hands focus back to the channel row.
   */
  boolean isChannelFocus;
  /**
   * One Message is reused for every send; what is overwritten each time, 6 for play and 8 for
   * auto-hide.
   */
  Message mCallbackMessage = null;

  public TvMenuView(Context context) {
    super(context);
    mShowGroup = true;
    isChannelFocus = false;
    init();
  }

  public TvMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mShowGroup = true;
    isChannelFocus = false;
    init();
  }

  public void setCallback(Message callback) {
    mCallbackMessage = callback;
  }

  /**
   * Only records the indexes for the next restore.
   */
  public void jump(int group, int channel) {
    DataHelper.setIntergerSF(getContext(), "lastGroup", group);
    DataHelper.setIntergerSF(getContext(), "lastChannel", channel);
  }

  public void setShowGroup(boolean value) {
    mShowGroup = value;
    if (!mShowGroup)
      recyclerViewGroup.setVisibility(GONE);
  }

  /**
   * The group adapter fills its own list, while mDatas keeps the caller's list for playAction and
   * the channel swap.
   */
  public void setDatas(List<Group> datas) {
    mAdapterGroup.getInfos().clear();
    mAdapterGroup.getInfos().addAll(datas);
    mDatas = datas;
  }

  public void notifyDataSetChanged() {
    mAdapterGroup.notifyDataSetChanged();
    // Focus work and the auto-hide timer start only while the menu is visible; group focus leads
    // the focus listener to restore the saved selection.
    if(isShow()) {
      if (mShowGroup)
        recyclerViewGroup.requestFocus();
      else {
        DataHelper.setIntergerSF(getContext(), "lastGroup", 0);
        // With no group list, group 0's channels are shown directly, which needs mDatas to hold at
        // least one group.
        mAdapterChannel.setInfos(mDatas.get(0).channels);
        mAdapterChannel.notifyDataSetChanged();
      }
      autoHide();
    }
  }

  public boolean isShow(){
    return getVisibility() == VISIBLE;
  }

  public void show(){
    Timber.d("show");
    ((View)getParent()).setVisibility(VISIBLE);
    setVisibility(VISIBLE);
    recyclerViewGroup.requestFocus();
    // Holds the last focused group row; after hide it is null, so the group focus listener takes
    // its restore path instead.
    View currentView = (View)recyclerViewGroup.getTag();
    if(currentView != null) {
      currentView.requestFocus();
    }
  }

  /**
   * Each focus change restarts a 6000 ms timer. When it fires, the menu hides and message what=8
   * is sent if setCallback was called (TestActivity sets no callback).
   */
  private void autoHide() {
   if(isShow()) {
     mVisHandler.removeCallbacksAndMessages(null);
     mVisHandler.postDelayed(() -> {
       TvMenuView.this.hide();
       if (TvMenuView.this.mCallbackMessage != null) {
         TvMenuView.this.mCallbackMessage.what = 8;
         TvMenuView.this.mCallbackMessage.handleMessageToTargetUnrecycle();
       }
     }, 1000 * 6);
   }
  }

  /**
   * Clearing both list tags and isChannelFocus makes the next group focus act as the first and
   * restore the saved indexes.
   */
  public void hide(){
    isChannelFocus = false;
    setVisibility(GONE);
    recyclerViewChannel.setTag(null);
    recyclerViewGroup.setTag(null);
    mVisHandler.removeCallbacksAndMessages(null);

  }

  private void playAction(int groupCurrentPosition, int channelCurrentPosition) {
    // Both indexes are checked against mDatas, so a stale tag does nothing; for example, channel 5
    // in a group of 3 channels is ignored.
    if(groupCurrentPosition >= 0 && groupCurrentPosition < mDatas.size() &&
        channelCurrentPosition >= 0 && channelCurrentPosition < mDatas.get(groupCurrentPosition).channels.size()){
      Channel channel = mDatas.get(groupCurrentPosition).channels.get(channelCurrentPosition);
      if(channel != null && mCallbackMessage != null){
        DataHelper.setIntergerSF(getContext(), "lastChannel", channelCurrentPosition);
        mCallbackMessage.obj = channel;
        mCallbackMessage.what = 6;
        mCallbackMessage.handleMessageToTargetUnrecycle();
      }
    }
  }

 private void onGroupFocusNormal(){

 }

  private void init() {
    View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_tvmenu, this);
    recyclerViewChannel = root.findViewById(R.id.recyclerViewChannel);
    recyclerViewGroup = root.findViewById(R.id.recyclerViewGroup);

    mAdapterChannel = new ChannelAdapter(new ArrayList<Channel>());
    mAdapterGroup = new GroupAdapter(new ArrayList<Group>());
    mLayoutManagerChannel = new LinearLayoutManager(getContext());

    ArtUtils.configRecyclerView(recyclerViewChannel, mLayoutManagerChannel);
    recyclerViewChannel.setAdapter(mAdapterChannel);

    // A focused channel row restarts auto-hide and becomes the list's tag, the row that Enter
    // plays.
    mAdapterChannel.setFocusChangeListener((curPosition, isHasFocus) -> {
      Timber.d("mAdapter, onFocusChange, currentPosition: " + curPosition + ", hasFocus: " + isHasFocus);
      View viewCurrent = mLayoutManagerChannel.findViewByPosition(curPosition);
      if (isHasFocus) { //get the focus
        autoHide();
        viewCurrent.requestFocus();
        recyclerViewChannel.setTag(viewCurrent);
      }
    });

    mAdapterChannel.setKeyChangeListener((v, keyCode, event) -> {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
          switch (keyCode) {
            // Enter plays the remembered group and channel rows, reading each index from the row's
            // tag.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
              View groupView = (View) recyclerViewGroup.getTag();
              View channelView = (View) recyclerViewChannel.getTag();
              if (groupView != null && channelView != null)
                playAction((Integer) groupView.getTag(), (Integer) channelView.getTag());
            }
              break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
              // Cancels auto-hide and marks channel focus; the key is not consumed, so the list
              // still moves.
              mVisHandler.removeCallbacksAndMessages(null);
              isChannelFocus = true;
            }
              break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
              mVisHandler.removeCallbacksAndMessages(null);
              isChannelFocus = false;
              View groupFocusView = (View) recyclerViewGroup.getTag();
              if (groupFocusView != null)
                groupFocusView.requestFocus();
              // Consuming Left keeps the default focus search from moving focus anywhere other
              // than the remembered group.
              return true;
            }
          }
        }
      return false;
    });

    mAdapterChannel.setClickedListener(clickedView -> {
      if(mShowGroup){
        View lastView = (View) recyclerViewGroup.getTag();
        if(lastView != null && clickedView != null ) {
          playAction((Integer) lastView.getTag(), (Integer) clickedView.getTag());
        }
      } else {
        if (clickedView != null) {
          playAction(0, (Integer) clickedView.getTag());
        }
      }
    });

    mLayoutManagerGroup = new LinearLayoutManager(getContext());
    ArtUtils.configRecyclerView(recyclerViewGroup, mLayoutManagerGroup);
    recyclerViewGroup.setAdapter(mAdapterGroup);

    mAdapterGroup.setFocusChangeListener((curPosition, isHasFocus) -> {
      View viewCurrent = mLayoutManagerGroup.findViewByPosition(curPosition);
      View viewLast = (View) recyclerViewGroup.getTag();
      Timber.d("mAdapterGroup, onFocusChange, currentPosition: " + curPosition + ", hasFocus: " + isHasFocus);

      if (isHasFocus) { //get the focus
        autoHide();

        // The previous row gets its normal colour back before the new one is highlighted, except
        // while in the channel list, where the remembered group keeps its highlight.
        if (viewLast != null && !isChannelFocus) {
          ((TextView) viewLast.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.listItemTextColor));
        }

        if (viewCurrent != null && viewCurrent.findViewById(R.id.tv_name) != null && !isChannelFocus) {
          ((TextView) viewCurrent.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.listItemTextFocusColor));
        }

        // In the channel list, focus landing on a group is sent back to the remembered channel
        // row, and nothing else changes.
        if(isChannelFocus){
          View viewChannel = (View)recyclerViewChannel.getTag();
          if(viewChannel != null)
            viewChannel.requestFocus();
          return;
        }
        recyclerViewGroup.setTag(viewCurrent);

        // No previous group row means this is the first group focus since creation or hide, so the
        // saved indexes are restored instead of the row that got focus.
        if (viewLast == null) {
          int targetGroup = Math.max(0, DataHelper.getIntergerSF(getContext(), "lastGroup"));
          // For example, a saved 7 with 5 groups falls back to 0, and a negative value becomes 0.
          targetGroup = targetGroup >= mAdapterGroup.getInfos().size() ? 0 : targetGroup;
          int finalTargetGroup = targetGroup;
          // Posted so that scrolling and refocusing run after this focus callback has returned.
          mHandler.post(() -> {
            mLayoutManagerGroup.scrollToPosition(finalTargetGroup);
            mLayoutManagerGroup.scrollToPositionWithOffset(finalTargetGroup, 0);

            View nextView = mLayoutManagerGroup.findViewByPosition(finalTargetGroup + 1);
            // For group 0, row 1 is focused first so that focusing row 0 reruns this listener's
            // else branch, loading group 0's channels.
            if (finalTargetGroup == 0 && nextView != null)
              nextView.requestFocus();
            View viewTarget = mLayoutManagerGroup.findViewByPosition(finalTargetGroup);
            // A row that has focus already (the only group, say) gets no focus change from
            // requestFocus, so its channels are swapped in here.
            if (viewTarget != null && viewTarget.hasFocus()) {
              mAdapterChannel.setInfos(mDatas.get(finalTargetGroup).channels);
              mAdapterChannel.notifyDataSetChanged();
            }
            if (viewTarget != null)
              viewTarget.requestFocus();
            // The 100 ms delay lets the group focus settle before a channel row is looked up.
            mHandler.postDelayed(() -> {
              // For example, with 4 channels a saved 9 falls back to 0.
              int targetChannel = Math.max(0, DataHelper.getIntergerSF(getContext(), "lastChannel"));
              targetChannel = (targetChannel < 0 || targetChannel  >= mAdapterChannel.getInfos().size()) ? 0 : targetChannel;
              mLayoutManagerChannel.scrollToPosition(targetChannel);
              mLayoutManagerChannel.scrollToPositionWithOffset(targetChannel, 0);
              // Groups that reloaded meanwhile can leave the new channels unlaid out: scrollBy runs
              // that layout now, so the row found below is bound to targetChannel and stays.
              recyclerViewChannel.scrollBy(0, 0);
              View targetView = mLayoutManagerChannel.findViewByPosition(targetChannel);
              if (targetView != null)
                targetView.requestFocus();
            }, 100);
          });

        } else {
          // Later group moves save the index and load that group's channels; an index outside
          // mDatas only updates the saved value.
          DataHelper.setIntergerSF(getContext(), "lastGroup", curPosition);
          if(curPosition >= 0 && curPosition < mDatas.size()) {
            mAdapterChannel.setInfos(mDatas.get(curPosition).channels);
            mAdapterChannel.notifyDataSetChanged();
          }
        }
      }
    });

    mAdapterGroup.setKeyChangeListener((v, keyCode, event) -> {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_DOWN:
              // Stop focus from leaving the list past the last group
              View lastView = (View) recyclerViewGroup.getTag();
              // Row tags are positions, so with 5 groups the row tagged 4 is the last one and Down
              // is consumed.
              if (lastView != null && (Integer) lastView.getTag() >= mAdapterGroup.getInfos().size() - 1)
                return true;
            break;
        }
      }
      return false;
    });
  }
}
