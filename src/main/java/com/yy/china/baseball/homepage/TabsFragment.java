/*
 * Builds the home screen's tab pager. The portal string handed to newInstance is stored in the
 * arguments, read back in onCreate and passed to the first tab's HomeFragment when init runs. init
 * wires a FragPageAdapterVp and a tab adapter to the same item list through TabMediatorVp, so tab
 * index and page index line up. Each time a tab is bound as selected, its fragment becomes
 * mCurrentSelect, and clicks and activity results that reach this fragment are forwarded to it.
 */
package com.yy.china.baseball.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cy.tablayoutniubility.FragPageAdapterVp;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp;
import com.cy.tablayoutniubility.TabViewHolder;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.BBMatchActivityFragments;
import com.yy.china.baseball.homepage.bean.HomeTabItem;
import com.yy.china.baseball.sportsactivities.BBSportsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page with a scrolling tab bar over a ViewPager holding six fixed tabs.
 */
public class TabsFragment extends BBFragment {

    private String portalData;

    /**
     * @param item 平台数据
     */
    public static TabsFragment newInstance(String item){
        TabsFragment fragment = new TabsFragment();
        Bundle bundle =new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putString("PORTAL_DATA",item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, portalData stays null, and that null is what HomeFragment.newInstance
        // receives.
        if (getArguments() != null) {
            portalData = getArguments().getString("PORTAL_DATA");
        }
    }

    @Override
    protected void init() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayoutScroll tabLayout = (TabLayoutScroll) findViewById(R.id.tablayout);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; the other pages stop at started.
        FragPageAdapterVp<HomeTabItem> adapter = new FragPageAdapterVp<HomeTabItem>(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment createFragment(HomeTabItem item, int position) {
                // Returns the fragment instance created once in init rather than a new one, so
                // each tab keeps the same fragment object.
                return item.getFragment();
            }

            @Override
            public void bindDataToTab(TabViewHolder holder, int position, HomeTabItem item, boolean isSelected) {
                TextView tv = holder.getView(R.id.tv);
                if (isSelected) {
                    tv.setTextColor(getColor(R.color.colorPrimary));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // This is the only place mCurrentSelect is assigned, and the cast requires
                    // every tab fragment to be a BBFragment.
                    mCurrentSelect = (BBFragment) item.getFragment();
                } else {
                    tv.setTextColor(Color.DKGRAY);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                tv.setText(item.getTitle());
            }

            @Override
            public int getTabLayoutID(int position, HomeTabItem data) {
                return R.layout.item_tab;
            }
        };

        TabAdapter<HomeTabItem> tabAdapter = new TabMediatorVp<>(tabLayout, viewPager).setAdapter(adapter);


        // The order of these adds fixes the tab order; the three BBSportsListFragment tabs differ
        // only in the number passed to newInstance.
        List<HomeTabItem> itemList = new ArrayList<>();
        itemList.add(new HomeTabItem("首页", HomeFragment.newInstance(portalData)));
        itemList.add(new HomeTabItem("协会公告", new NewsFragment()));
        itemList.add(new HomeTabItem("等级测试", BBSportsListFragment.newInstance(2)));
        itemList.add(new HomeTabItem("赛事", new BBMatchActivityFragments()));
        itemList.add(new HomeTabItem("夏/冬令营", BBSportsListFragment.newInstance(0)));
        itemList.add(new HomeTabItem("训练营", BBSportsListFragment.newInstance(1)));
        // Both adapters get the same list, so the pages and the tab views are built from identical
        // items.
        adapter.add(itemList);
        tabAdapter.add(itemList);
    }

    private BBFragment mCurrentSelect;

    @Override
    public void onClick(View v) {
        // Forwards to whichever tab fragment was most recently bound as selected.
        mCurrentSelect.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCurrentSelect.onActivityResult(requestCode, resultCode, data);
    }
}
