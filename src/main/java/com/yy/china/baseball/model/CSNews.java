package com.yy.china.baseball.model;

import com.yy.china.baseball.R;

/**
 * 新闻: one news item of News/getNews and of the home page's news and banner cards.
 */
public class CSNews {
    /**
     * Row icons of the home page's news card, by position.
     */
    private static final int[] ICONS = {R.drawable.bb_news_icon1, R.drawable.bb_news_icon2, R.drawable.bb_news_icon3};

    private String title;
    private String url;
    private String img;
    private String ext;
    private String time;
    private long datetime;
    /**
     * transient keeps icon out of Java serialization and out of Gson parsing, so a parsed item has
     * icon 0 until setIcon is called.
     */
    private transient int icon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getExt() {
        return ext;
    }

    public String getTime() {
        return time;
    }

    public long getDatetime() {
        return datetime;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Takes the row's position and keeps the icon drawn for it; positions past the icons reuse
     * the last one.
     */
    public void setIcon(int index) {
        // The index is clamped to 0..2: -1 picks icon1, 1 picks icon2 and 5 picks icon3.
        this.icon = ICONS[Math.min(Math.max(index, 0), ICONS.length - 1)];
    }
}
