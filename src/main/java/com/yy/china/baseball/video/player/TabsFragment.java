/*
 * Builds the video screen's tabs from the bean list in its arguments, linking a ViewPager and a
 * scrolling tab strip through a mediator. Create it with newInstance, because init reads the list
 * back under DanmkuVideoActivity.PORTAL_DATA. Each page is the fragment held by its HomeTabItem.
 * The tab binder records the selected one, which onClick and onActivityResult then reach.
 */
package com.yy.china.baseball.video.player;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cy.tablayoutniubility.FragPageAdapterVp;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp;
import com.cy.tablayoutniubility.TabViewHolder;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.homepage.bean.HomeTabItem;
import com.yy.china.baseball.video.player.tabs.PayUserFragment;
import com.yy.china.baseball.video.player.tabs.VideoInfoFragment;
import com.yy.china.baseball.video.player.tabs.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tabs of the video screen; clicks and activity results go to the tab last
 * selected.
 */
public class TabsFragment extends BBFragment {

    /**
     * Updated whenever a tab is bound as selected. It is the same instance that createFragment
     * hands to the pager.
     */
    private BBFragment mCurrentSelect;

    public static TabsFragment newInstance(ArrayList<BBPlayerBean> list) {
        TabsFragment fragment = new TabsFragment();
        Bundle args = new Bundle();
        // A null list is stored as null, and init then builds only the info tab.
        args.putParcelableArrayList(DanmkuVideoActivity.PORTAL_DATA, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

 

    @Override
    protected void init() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayoutScroll tabView = (TabLayoutScroll) findViewById(R.id.tablayout);

        FragPageAdapterVp<HomeTabItem> fragAdapter=
                new FragPageAdapterVp<HomeTabItem>(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment createFragment(HomeTabItem data, int position) {
                        // Returns the item's own fragment rather than a new one, so the pager and
                        // mCurrentSelect share the same instance.
                        return data.getFragment();
                    }

                    @Override
                    public void bindDataToTab(TabViewHolder tabHolder, int position, HomeTabItem data, boolean isSelect) {
                        TextView tv = (TextView) tabHolder.getView(R.id.tv);
                        // The selected tab is bold in the primary colour, and the others use a
                        // fixed colour at normal weight. Binding a tab as selected is also what
                        // moves mCurrentSelect.
                        if (isSelect) {
                            tv.setTextColor(getColor(R.color.colorPrimary));
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            mCurrentSelect = data.getFragment();
                        } else {
                            tv.setTextColor(0xff444444);
                            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }

                        tv.setText(data.getTitle());
                    }

                    @Override
                    public int getTabLayoutID(int position, HomeTabItem data) {
                        return R.layout.item_tab;
                    }
                };

        // The mediator keeps the strip and the pager in step when the user swipes or taps.
        TabAdapter mediatorVp = new TabMediatorVp<HomeTabItem>(tabView,viewPager).setAdapter(fragAdapter);

        List<HomeTabItem> datas = new ArrayList<>();
        // The info tab has an empty title; a group with videos adds tipping for its first video
        // and the list of its videos.
        datas.add(new HomeTabItem("", VideoInfoFragment.newInstance()));
        ArrayList<BBPlayerBean> list = getArguments().getParcelableArrayList(DanmkuVideoActivity.PORTAL_DATA);
        if (list != null && !list.isEmpty()) {
            datas.add(new HomeTabItem("打赏", PayUserFragment.newInstance(list.get(0))));
            datas.add(new HomeTabItem("视频列表", VideoListFragment.newInstance(list)));
        }
        // Pager and strip get the same list in the same order (info first, then tipping and list
        // when present), so tab and page positions match.
        fragAdapter.add(datas);
        mediatorVp.add(datas);
    }

    @Override
    public void onClick(View v) {
        // Delegates to whichever fragment the tab binder recorded last.
        mCurrentSelect.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the fragment's own handling, the result also goes to the recorded tab fragment.
        mCurrentSelect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_video;
    }
}
