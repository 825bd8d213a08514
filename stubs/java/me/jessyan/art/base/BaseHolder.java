// Stand-in for the MVPArt framework class of this name: a RecyclerView holder whose views are
// bound by ButterKnife and which is filled by setData.
package me.jessyan.art.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void setData(T data, int position);

    /** Lets a holder drop its references; does nothing by default. */
    protected void onRelease() {
    }
}
