package com.yy.china.baseball.appcentre;

/**
 * One tile of the app centre (appcenter.json): openType "native" opens the activity class named
 * by url, "special" runs the group flow, anything else opens the web page url; params go with it.
 */
public class BBAPPCentre {
    /**
     * There are no setters. Fields missing from the data stay null.
     */
    private String openType;
    private String params;
    private String url;
    private String name;

    public String getOpenType() {
        return openType;
    }

    public String getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
