package com.fenriria.aibo.mvp.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid that keeps D-pad focus inside when UP or DOWN reaches a row that is not laid out yet: it
 * scrolls to the item one row away and focuses it once the layout is done. Every item spans one
 * column.
 */
public class FocusGridLayoutManager extends GridLayoutManager {
    private int mPendingFocus = RecyclerView.NO_POSITION;

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) return null;
        View item = findContainingItemView(focused);
        if (item == null) return null;
        int span = getSpanCount();
        int position = getPosition(item);
        // DOWN into a shorter last row lands on its last item.
        int target = direction == View.FOCUS_DOWN ? Math.min(position + span, getItemCount() - 1) : position - span;
        if (target < 0 || target / span == position / span || findViewByPosition(target) != null) return null;
        mPendingFocus = target;
        scrollToPosition(target);
        // Focus stays where it is until the new row is laid out.
        return focused;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (mPendingFocus != RecyclerView.NO_POSITION) {
            View view = findViewByPosition(mPendingFocus);
            mPendingFocus = RecyclerView.NO_POSITION;
            if (view != null) view.requestFocus();
        }
    }
}
