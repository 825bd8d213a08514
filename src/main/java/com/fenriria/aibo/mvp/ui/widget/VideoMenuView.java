/*
 * Shows a two-pane D-pad menu: a vertical list of groups beside a grid of columnNum video cells.
 * setDatas fills the group list and keeps the list for lookups. Focusing a group refills the grid
 * with that group's videos. Focusing a cell or group row stores that row's view in its
 * RecyclerView's tag. Those remembered views, whose own tags are read as their indexes, let LEFT
 * from the first column return to the group, while ENTER or a click hand the chosen Video to the
 * callback Message. setDatas must run before any group gains focus or a video is chosen, since
 * both read the stored list without a null check.
 */
package com.fenriria.aibo.mvp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.model.Entity.Video;
import com.fenriria.aibo.mvp.ui.adapter.GroupAdapter;
import com.fenriria.aibo.mvp.ui.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import timber.log.Timber;

public class VideoMenuView extends LinearLayout {

    /**
     * Column count of the grid; it is read once when init builds the grid and again on every LEFT
     * key, so changing it after construction makes the two disagree.
     */
    public static int columnNum = 4;

    RecyclerView recyclerViewVideo, recyclerViewGroup;
    VideoAdapter mAdapter;
    GroupAdapter mAdapterGroup;
    Handler mVisHandler = new Handler();
    Handler mHandler = new Handler();
    GridLayoutManager mLayoutManager;
    LinearLayoutManager mLayoutManagerGroup;
    /**
     * The same list object passed to setDatas, not a copy; the group focus handler and playAction
     * index into it.
     */
    List<Group> mDatas;

    public VideoMenuView(Context context) {
        super(context);
        init();
    }

    public VideoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Message filled and sent by playAction; while it is null, choosing a video does nothing.
     */
    Message mCallbackMessage = null;

    public void setCallback(Message msg) {
        mCallbackMessage = msg;
    }

    public void setDatas( List<Group> datas) {
        // The group adapter's list is refilled in place, but rows redraw only after
        // notifyDataSetChanged is called.
        mAdapterGroup.getInfos().clear();
        mAdapterGroup.getInfos().addAll(datas);
        mDatas = datas;
    }

    public void notifyDataSetChanged() {
        Timber.d("notifyDataSetChanged");
        mAdapterGroup.notifyDataSetChanged();
        // Focus goes to the list first, then to the last remembered group row if there is one, so
        // returning to the menu lands on the previous group.
        recyclerViewGroup.requestFocus();
        View v = (View) recyclerViewGroup.getTag();
        if (v != null) {
            v.requestFocus();
        }
    }


    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The parent is made visible too, so it must be a View; hide only hides this view, not the
     * parent.
     */
    public void show() {
        ((View)getParent()).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Clears isVideoFocus, which UP or DOWN in the grid sets and LEFT out of the first column
        // also clears.
        isVideoFocus = false;
        setVisibility(GONE);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_videomenu, this);

        recyclerViewVideo = view.findViewById(R.id.recyclerViewVideo);
        recyclerViewGroup = view.findViewById(R.id.recyclerViewGroup);


        // Both adapters start empty; the grid is filled only by the group focus handler and the
        // groups only by setDatas.
        mAdapter = new VideoAdapter(new ArrayList<>());
        mAdapterGroup = new GroupAdapter(new ArrayList<>());

        mLayoutManager = new FocusGridLayoutManager(getContext(), columnNum);
        ArtUtils.configRecyclerView(recyclerViewVideo, mLayoutManager);
        recyclerViewVideo.setAdapter(mAdapter);
        mAdapter.setFocusChangeListener((currentPosition , hasFocus) -> {
            Timber.d("mAdapter, onFocusChange, currentPosition: " + currentPosition + ", hasFocus: " + hasFocus);
            // Remembers the focused cell so key handling can read its index from its tag; losing
            // focus leaves the previously stored cell in place.
            View current = mLayoutManager.findViewByPosition(currentPosition);
            if (hasFocus) {
                recyclerViewVideo.setTag(current);
            }
        });
        mAdapter.setKeyChangeListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mVisHandler.removeCallbacksAndMessages(null);
                        // Example with 4 columns: a cell tagged 8 is in the first column (8 % 4 ==
                        // 0), so focus jumps to the remembered group row; a cell tagged 9 lets the
                        // grid move left normally.
                        View vv = (View) recyclerViewVideo.getTag();

                        // Leaving the first column moves focus back to the group list
                        if (vv != null && ((int) vv.getTag())%columnNum == 0) {
                            isVideoFocus = false;
                            View gv = (View) recyclerViewGroup.getTag();
                            if (gv != null) {
                                gv.requestFocus();
                                // The event is left unconsumed even though focus was moved by
                                // hand.
                                return false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mVisHandler.removeCallbacksAndMessages(null);
                        isVideoFocus = true;
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Plays using the remembered group row and cell, so nothing happens until
                        // both have taken focus at least once.
                        View gv = (View) recyclerViewGroup.getTag();
                        View vf = (View) recyclerViewVideo.getTag();
                        if (gv != null && vf != null) {
                            playAction((int) gv.getTag() ,(int) vf.getTag());
                        }
                        break;
                    default: {
                        mVisHandler.removeCallbacksAndMessages(null);
                        break;
                    }
                }
            }
            return false;
        });
        mAdapter.setClickedListener(clickedView -> {
            // A click uses the clicked cell's own index but still needs a remembered group row.
            View gv = (View) recyclerViewGroup.getTag();
            if (gv != null && clickedView != null) {
                playAction((int) gv.getTag(), (int) clickedView.getTag());
            }
        });
        recyclerViewVideo.getViewTreeObserver().addOnPreDrawListener(() -> {
            return true;
        });

        mLayoutManagerGroup = new LinearLayoutManager(getContext());
        ArtUtils.configRecyclerView(recyclerViewGroup, mLayoutManagerGroup);
        recyclerViewGroup.setAdapter(mAdapterGroup);
        mAdapterGroup.setFocusChangeListener((currentPosition , hasFocus) -> {
            Timber.d("mAdapterGroup, onFocusChange, currentPosition: " + currentPosition + ", hasFocus: " + hasFocus);
            // Called on every focus change; only gaining focus recolors rows and refills the grid.
            View current = mLayoutManagerGroup.findViewByPosition(currentPosition);
            View tag = (View) recyclerViewGroup.getTag();
            if (hasFocus) {
                // The tag still holds the old row here, because the posted step below replaces it
                // later, so the previous group is dimmed and the new one highlighted.
                if (tag != null) {
                    ((TextView)tag.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.listItemTextColor));
                }
                if (current != null) {
                    ((TextView)current.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.listItemTextFocusColor));
                }
                // The refill is posted to mHandler rather than done inside the focus callback; its
                // range check skips positions outside mDatas, and then the remembered row is left
                // unchanged too.
                mHandler.post(() -> {
                    if (currentPosition >= 0 && currentPosition < mDatas.size()) {
                        recyclerViewGroup.setTag(current);
                        mAdapter.getInfos().clear();
                        mAdapter.getInfos().addAll(mDatas.get(currentPosition).videos);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mAdapterGroup.setKeyChangeListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Example: with 5 groups, DOWN on the row tagged 4 is swallowed because 4 >= 5
                    // - 1.
                    View current = (View) recyclerViewGroup.getTag();
                    // Consume DOWN on the last group so focus does not leave the list
                    if (current != null && (int) current.getTag() >= mAdapterGroup.getInfos().size()-1) {
                        return true;
                    }
                }
            }
            return false;
        });

    }

    /**
     * videoIndex counts within the group at groupIndex. Out-of-range indexes, a null video or no
     * callback do nothing. The same Message is refilled with what 7 on every selection.
     */
    private void playAction(int groupIndex, int videoIndex) {
        if (groupIndex >= 0 && groupIndex < mDatas.size() && videoIndex >= 0 && videoIndex < mDatas.get(groupIndex).videos.size()) {
            Video video = mDatas.get(groupIndex).videos.get(videoIndex);
            if (video != null && mCallbackMessage != null) {
                mCallbackMessage.obj = video;
                mCallbackMessage.what = 7;
                mCallbackMessage.handleMessageToTargetUnrecycle();
            }
        }
    }

    boolean isVideoFocus = false;


}
