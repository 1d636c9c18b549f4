/*
 * Stand-in for tablayoutniubility (com.cy), which no registry serves: the RecyclerView the app
 * gives a horizontal LinearLayoutManager; RecyclerView itself keeps its sideways drags from the
 * parents.
 */
package com.cy.tablayoutniubility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
