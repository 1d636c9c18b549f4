/*
 * Stand-in for tablayoutniubility (com.cy), which no registry serves: the tabs of a TabLayoutScroll,
 * one per item, made and bound by the FragPageAdapterVp of the ViewPager they select.
 */
package com.cy.tablayoutniubility;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter<T> {

    private final TabLayoutScroll tabLayout;
    private final ViewPager viewPager;
    private final FragPageAdapterVp<T> pageAdapter;
    private final List<T> list = new ArrayList<>();
    private final List<TabViewHolder> holders = new ArrayList<>();

    TabAdapter(TabLayoutScroll tabLayout, ViewPager viewPager, FragPageAdapterVp<T> pageAdapter) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.pageAdapter = pageAdapter;
    }

    /** Adds a tab per item; tapping a tab shows its page. */
    public void add(List<T> data) {
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        for (T item : data) {
            final int position = list.size();
            list.add(item);
            View tab = inflater.inflate(pageAdapter.getTabLayoutID(position, item), tabLayout.strip, false);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.strip.addView(tab);
            holders.add(new TabViewHolder(tab));
        }
        select(viewPager.getCurrentItem());
    }

    /** Binds every tab again, the one at position as selected. */
    void select(int position) {
        for (int i = 0; i < list.size(); i++) {
            pageAdapter.bindDataToTab(holders.get(i), i, list.get(i), i == position);
        }
        tabLayout.scrollToTab(position);
    }
}
