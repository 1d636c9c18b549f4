package com.yy.china.baseball.widget.bean;

/**
 * One person of the people card: the title (level) line, the name and the photo.
 */
public class UserInfo {
    /**
     * There are no setters or constructor, so a bean made with new has all three fields null.
     */
    private String title;
    private String name;
    private String photo;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
