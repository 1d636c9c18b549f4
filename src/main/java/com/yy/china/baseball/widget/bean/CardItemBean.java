package com.yy.china.baseball.widget.bean;

import java.util.List;

/**
 * One card of the home page: its title, its items, the layout type of the items and the page
 * that its "more" button opens.
 */
public class CardItemBean<T> {
    /**
     * There are no setters or constructor, so a bean made with new keeps title, items and moreUrl
     * null and uiType 0.
     */
    private String title;
    private List<T> items;
    private int uiType;
    private String moreUrl;

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getUiType() {
        return uiType;
    }

    public String getMoreUrl() {
        return moreUrl;
    }
}
