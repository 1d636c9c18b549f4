/*
 * Stand-in for tablayoutniubility (com.cy), which no registry serves: the view of one tab, handed
 * to FragPageAdapterVp.bindDataToTab.
 */
package com.cy.tablayoutniubility;

import android.util.SparseArray;
import android.view.View;

public class TabViewHolder {

    public final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public TabViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
