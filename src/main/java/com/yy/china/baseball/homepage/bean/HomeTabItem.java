package com.yy.china.baseball.homepage.bean;

import com.yy.china.baseball.BBFragment;

/**
 * One tab of a tab pager: its title and the fragment it shows.
 */
public class HomeTabItem {
    private final String title;
    /**
     * Fixed at construction: getFragment always returns this one instance.
     */
    private final BBFragment fragment;

    public HomeTabItem(String title, BBFragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public BBFragment getFragment() {
        return fragment;
    }
}
