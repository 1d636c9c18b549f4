/*
 * Builds a row of equal-width tabs inside a layout inflated from a resource. Each TabBarItem
 * inflates its own view, shows a decoded icon and a title, and adds itself to mTabs in the order
 * it is created. switchTag finds tabs by list position, so the indices passed to addTabItem need
 * to follow that order from zero. When a tab is clicked, the earlier current tab goes back to full
 * opacity and the new one is dimmed. The listener then gets the index, and mCurrentIndex records
 * it.
 */
package com.yy.china.baseball.a3web.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.china.baseball.R;

import java.util.ArrayList;
import java.util.List;

public class BBTabBar extends RelativeLayout {

    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private LinearLayout mRootView;
    private int mDefIconWidth;
    private int mIconSelect;
    private int mBottomM;

    /**
     * List position is creation order, and switchTag uses it as the tab index. The capacity of 4
     * is only the starting size.
     */
    private final List<TabBarItem> mTabs = new ArrayList<>(4);
    /**
     * Starts at 0, so the first tab counts as current before any click.
     */
    private int mCurrentIndex;

    public BBTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout params are given when the view is added below.
        RelativeLayout inflate = (RelativeLayout) mInflater.inflate(R.layout.bb3_tab_bar, null);
        mRootView = inflate.findViewById(R.id.tablayout_content);
        setBackgroundColor(Color.parseColor("#00000000"));

        mDefIconWidth = getResources().getDimensionPixelOffset(R.dimen.bb_tabbar_icon);
        mIconSelect = getResources().getDimensionPixelOffset(R.dimen.bb_tabbar_icon_select);
        mBottomM = getResources().getDimensionPixelOffset(R.dimen.bb_dp_22);

        addView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }



    /**
     * Only changes alpha. The click handler sets mCurrentIndex after this returns, so the old
     * index is still current during the call.
     */
    public void switchTag(int index) {
        mTabs.get(mCurrentIndex).unSelect();
        mTabs.get(index).selected();

    }


    private TextView getTitle(View root) {
        return root.findViewById(R.id.item_text);
    }

    private ImageView getIcon(View root) {
        return root.findViewById(R.id.item_icon);
    }

    public void setOnItemClick(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }


    public void addTabItem(int index, String name, int resID) {
        TabBarItem item = new TabBarItem(index, name, resID);
        // A weight of 1 on every item makes the tabs share the row's width evenly.
        mRootView.addView(item.getView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void addTabItem(int index, int resID) {
        // The icon-only version passes an empty title.
        TabBarItem item = new TabBarItem(index, "", resID);
        mRootView.addView(item.getView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }



    public interface OnItemClickListener {
        void onItem(int index);
    }


    public class TabBarItem {

        /**
         * Field initializers run before the constructor body, so icon and text already exist
         * there. They depend on mInflater, which init has set.
         */
        private final View tabBarItem = mInflater.inflate(R.layout.bb3_tab_bar_item, null);
        private final ImageView icon = getIcon(tabBarItem);
        private final TextView text = getTitle(tabBarItem);
        private final int index;
        private Bitmap bitmapIcon;

        public TabBarItem(int index, String name, int resID) {
            bitmapIcon = BitmapFactory.decodeResource(getResources(), resID);
            icon.setImageBitmap(bitmapIcon);
            text.setText(name);
            View item = tabBarItem.findViewById(R.id.item_click);
            this.index = index;
            // The index is stored as the view's tag so the click lambda reads it back from the
            // clicked view.
            item.setTag(index);
            item.setOnClickListener((v) -> {
                Integer tabIdx = (Integer)v.getTag();
                // Clicking the current tab does nothing. With mCurrentIndex 0, tapping tab 2
                // restores tab 0, dims tab 2, reports 2 and sets mCurrentIndex to 2.
                if (mCurrentIndex == tabIdx) return;
                switchTag(tabIdx);
                // Expects setOnItemClick to have been called before any tab is clicked.
                mOnItemClickListener.onItem(tabIdx);
                mCurrentIndex = tabIdx;

            });
            mTabs.add(this);


        }

        public View getView() {
            return tabBarItem;
        }

        public int getIndex() {
            return index;
        }

        public void unSelect() {
            getView().setAlpha(1f);
        }

        public void selected() {
            // The selected tab is marked by lowering its alpha to 0.85, and unSelect brings it
            // back to 1.
            getView().setAlpha(0.85f);
        }


    }
}
