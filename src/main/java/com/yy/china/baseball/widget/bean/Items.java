package com.yy.china.baseball.widget.bean;

/**
 * One link of the friend-link card: its title, the page it opens and its logo.
 */
public class Items {
    /**
     * There are no setters or constructor, so a bean made with new has all three fields null.
     */
    private String title;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
