/*
 * Robolectric tests of the home tab activity as a signed-in user sees it: the tabs and their
 * pages, the action bar, the unread badge and the real-name prompt. Each test signs a user in
 * through the base class before it opens the home screen, because the account type and idcard
 * decide which texts and prompts appear. The static helpers read the screen. shown finds the
 * visible fragment in the content frame, texts collects visible strings depth-first, and title
 * takes the first of those in the action bar. After a tab click, idle runs before any check, so
 * the fragment switch has taken place.
 */
package com.yy.china.baseball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.homepage.TabsFragment;
import com.yy.china.baseball.message.BBMessageListActivity;
import com.yy.china.baseball.message.Msg;
import com.yy.china.baseball.message.MsgDBSql;
import com.yy.china.baseball.personalcenter.BBModifyPwdActivity;
import com.yy.china.baseball.personalcenter.BBPersonalFragmentNew;
import com.yy.china.baseball.sportsactivities.BBSportsListFragment;
import com.yy.china.baseball.webview.WebViewFragment;
import com.yy.china.baseball.zxing.BBZxingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BBTabActivityTest extends AppTestCase {

    /**
     * Builds a user of the given account type, sets its idcard, and signs it in through the base
     * class. It returns that call's JsonObject, which the tests read the id from.
     */
    private JsonObject signIn(int type, String idcard) {
        JsonObject user = user("王五", type);
        user.addProperty("idcard", idcard);
        return signIn(user);
    }

    /**
     * Returns the first fragment that is added, not hidden and placed in content_frame. It returns
     * null when there is none, so an instanceof check on the result simply fails.
     */
    private static Fragment shown(BBTabActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.content_frame) return f;
        }
        return null;
    }

    /**
     * The title is the first visible non-empty text in the action bar in depth-first order. If the
     * bar shows no text, get(0) throws.
     */
    private static String title(BBTabActivity home) {
        return texts(home.findViewById(R.id.action_bar)).get(0);
    }

    /**
     * Pre-order walk: a view's own text comes before its children's. Only the view's own
     * visibility is checked, so a visible TextView under a GONE parent is still collected.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void tabsShowTheirPagesAndActions() {
        signIn(1, "");
        BBTabActivity home = home("");
        assertTrue(shown(home) instanceof TabsFragment);
        // Tab labels in layout order, as texts walks them.
        assertEquals(List.of("首页", "协会公告", "等级测试", "赛事", "夏/冬令营", "训练营"),
                texts(shown(home).getView().findViewById(R.id.tablayout)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.msg_cont).getVisibility());
        home.findViewById(R.id.search_qrcode_icon).performClick();
        assertEquals(BBZxingActivity.class.getName(), screen(started(home)));
        home.findViewById(R.id.search_msg_icon).performClick();
        assertEquals(BBMessageListActivity.class.getName(), screen(started(home)));

        home.findViewById(R.id.level_test).performClick();
        idle();
        assertEquals("等级考试", title(home));
        assertEquals(2, shown(home).getArguments().getInt(BBSportsListFragment.ACT_TYPE));
        assertEquals(View.GONE, home.findViewById(R.id.search_bar).getVisibility());

        home.findViewById(R.id.match).performClick();
        idle();
        assertEquals(1, shown(home).getArguments().getInt(BBSportsListFragment.ACT_TYPE));
        // a group account (type 1) may start a match from here
        click(home, "发起比赛");
        assertEquals(BBCreateGame.class.getName(), screen(started(home)));

        home.findViewById(R.id.about_me).performClick();
        idle();
        assertTrue(shown(home) instanceof WebViewFragment);
        WebView page = (WebView) find(shown(home).getView(), v -> v instanceof WebView);
        assertEquals("http://softball.sport.org.cn/", shadowOf(page).getLastLoadedUrl());
        // The start-a-match action seen on the match tab is gone once the web page is shown.
        assertTrue(!texts(home.findViewById(R.id.action_bar)).contains("发起比赛"));

        home.findViewById(R.id.userinfo).performClick();
        idle();
        assertTrue(shown(home) instanceof BBPersonalFragmentNew);
        // The personal page title for a type 1 account.
        assertEquals("团体信息", title(home));
        home.findViewById(R.id.xgmm).performClick();
        assertEquals(BBModifyPwdActivity.class.getName(), screen(started(home)));
    }

    @Test
    public void unreadBadgeCountsTheUsersUnreadMessages() throws Exception {
        // A type 0 account, whose id tags the messages below.
        int user = id(signIn(0, ""));
        MsgDBSql sql = new MsgDBSql();
        for (int i = 0; i < 4; i++) {
            Msg msg = new Msg();
            // For i = 0..2 the message belongs to the user, and for i = 3 it belongs to user + 1.
            // All four share isRead 1, so only the user id separates the expected 3 from 4.
            msg.setUserId(String.valueOf(i < 3 ? user : user + 1));
            msg.setIsRead(1);
            sql.saveSql(msg);
        }
        BBTabActivity home = home("");
        TextView badge = home.findViewById(R.id.msg_cont);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void realNamePromptOpensTheFaceCheckForAUserWithoutIt() {
        // A type 0 user with an idcard but no face check gets the prompt on opening home.
        signIn(0, "110101199001011234");
        BBTabActivity home = home("");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未实名认证，是否去认证", shadowOf(prompt).getMessage().toString());
        // The positive button leads to the face check activity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BBDiaFace.class.getName(), screen(started(home)));

        // Clears the recorded dialog, so the null check below sees only what the second launch
        // shows.
        ShadowAlertDialog.reset();
        // With the face flag set on the application, the next launch shows no prompt.
        BBApplication.getInstance().setFace(true);
        home("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
