/*
 * Stand-in for tablayoutniubility (com.cy), which no registry serves: binds a TabLayoutScroll to a
 * ViewPager, so that a tab shows its page and a page turn selects its tab.
 */
package com.cy.tablayoutniubility;

import androidx.viewpager.widget.ViewPager;

public class TabMediatorVp<T> {

    private final TabLayoutScroll tabLayout;
    private final ViewPager viewPager;

    public TabMediatorVp(TabLayoutScroll tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /** Gives the pager its pages and returns the tabs, to which the same items are added. */
    public <D> TabAdapter<D> setAdapter(FragPageAdapterVp<D> pageAdapter) {
        viewPager.setAdapter(pageAdapter);
        final TabAdapter<D> tabAdapter = new TabAdapter<>(tabLayout, viewPager, pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.select(position);
            }
        });
        return tabAdapter;
    }
}
