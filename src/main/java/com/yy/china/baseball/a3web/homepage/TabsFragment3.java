/*
 * Holds only a factory: newInstance opens an IWebFragment on HttpConfig.BB_HOME_URL, and the class
 * keeps no state.
 */
package com.yy.china.baseball.a3web.homepage;

import com.yy.china.baseball.a3web.bridge.window.IWebFragment;
import com.yy.china.baseball.a3web.http.HttpConfig;

/**
 * 首页 tab：网页首页（HttpConfig.BB_HOME_URL），页面自带标题栏
 */
public class TabsFragment3 {

    public static IWebFragment newInstance() {
        return IWebFragment.newInstance(HttpConfig.BB_HOME_URL);
    }
}
