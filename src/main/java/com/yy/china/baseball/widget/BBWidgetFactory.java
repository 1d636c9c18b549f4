/*
 * Turns one card's JSON into a widget by reading its "uiType" integer. Each widget's newInstance
 * then parses the rest of the JSON itself.
 */
package com.yy.china.baseball.widget;

import androidx.fragment.app.FragmentActivity;

import com.yy.china.baseball.widget.activity.ActivityWidget;
import com.yy.china.baseball.widget.banner.BannerWidget;
import com.yy.china.baseball.widget.match.MatchWidget;

import org.json.JSONObject;

public class BBWidgetFactory {
    /**
     * These values must match the uiType numbers sent in card JSON; each one is a case label
     * below.
     */
    public static final int BANNER_UI   = 0;
    public static final int  NEWS_UI     = 1;
    public static final int  TEST_UI     = 2;
    public static final int  TB_UI       = 3;
    public static final int  Match_UI    = 4;
    public static final int  USER_INFO_UI=5;
    public static final int USER_INFO2_UI=6;
    public static final int LINK_UI=7;

    public static BWidget getViewByCardJson(FragmentActivity activity, JSONObject jsonObject) {
        // optInt returns 0 when "uiType" is missing or not a number, so such a card is built as a
        // banner.
        int type = jsonObject.optInt("uiType");
        switch (type) {
            case BANNER_UI:
                return BannerWidget.newInstance(activity, jsonObject);
            case NEWS_UI:
                return NewsWidget.newInstance(activity,jsonObject);
            // Types 2 and 3 share one widget, as do 5 and 6; for example, uiType 6 yields a
            // UserInfoWidget.
            case TEST_UI:
            case TB_UI:
                return ActivityWidget.newInstance(activity, jsonObject);
            case Match_UI:
                return MatchWidget.newInstance(activity, jsonObject);
            case USER_INFO_UI:
            case USER_INFO2_UI:
                return UserInfoWidget.newInstance(activity, jsonObject);
            case LINK_UI:
                return FriendLinkWidget.newInstance(activity, jsonObject);
            // Unknown types give null; callers must skip the card.
            default:
                return null;
        }
    }
}
