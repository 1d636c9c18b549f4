/*
 * Serializable set of options for opening a web window: url, title, back, close and share flags,
 * share text and an engine number. The three constructors set different subsets, and unset fields
 * keep false, 0 or "". IWebFragment stores it in fragment arguments and reads the flags and share
 * data back from it.
 */
package com.yy.china.baseball.a3web.bridge.window;

import java.io.Serializable;

public class WindowParams implements Serializable{
    private String title;
    private String url;
    private boolean isBack = false;
    private boolean isClose = false;
    private boolean isShare = false;
    /**
     * Set only by the three-argument constructor or setEngine, and 0 otherwise.
     */
    private int engine = 0;
    /**
     * The six-argument constructor overwrites this default, so it can become null when a null
     * share text is passed in.
     */
    private String shareContent = "";

    /**
     * Back, close and share stay false, so fragments built this way show none of those buttons.
     */
    public WindowParams(String url, String title, int engine) {
        this.url = url;
        this.title = title;
        this.engine = engine;
    }

    public WindowParams(String url, String title, boolean isBack, boolean isClose) {
        this.url = url;
        this.title = title;
        this.isBack = isBack;
        this.isClose = isClose;
    }

    /**
     * Used by BBWebActivity with back and close both set to true.
     */
    public WindowParams(String url, String title, boolean isBack, boolean isClose, boolean isShare, String shareContent) {
        this.url = url;
        this.title = title;
        this.isBack = isBack;
        this.isClose = isClose;
        this.isShare = isShare;
        this.shareContent = shareContent;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEngine() {
        return engine;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
