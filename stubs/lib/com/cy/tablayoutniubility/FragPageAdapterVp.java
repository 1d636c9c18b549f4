/*
 * Stand-in for tablayoutniubility (com.cy), which no registry serves: a ViewPager adapter of one
 * fragment per item, which also says how each item's tab looks (see TabMediatorVp).
 */
package com.cy.tablayoutniubility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FragPageAdapterVp<T> extends FragmentPagerAdapter {

    private final List<T> list = new ArrayList<>();

    public FragPageAdapterVp(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    public abstract Fragment createFragment(T data, int position);

    public abstract void bindDataToTab(TabViewHolder holder, int position, T data, boolean isSelected);

    /** The layout of the tab of this item. */
    public abstract int getTabLayoutID(int position, T data);

    public void add(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(list.get(position), position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
