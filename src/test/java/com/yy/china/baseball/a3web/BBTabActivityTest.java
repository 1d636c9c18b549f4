/*
 * Tests the web-based tab activity. Each tab shows a single web fragment loading its own path, and
 * a tab switch tells the pages through JavaScript hooks. A stored sign-in is restored at launch,
 * and the token is renewed only when the stored timestamp is old enough. Pressing back twice
 * exits. Tests put state into BBStorage or add server routes before launch, because the activity
 * reads them while it starts.
 */
package com.yy.china.baseball.a3web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBStorage;
import com.yy.china.baseball.a3web.http.HttpConfig;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;
import apiserver.ApiServer;

public class BBTabActivityTest extends AppTestCase {

    private static BBTabActivity launch() {
        return start(BBTabActivity.class, new Intent());
    }

    /** The web view inside a view tree (the page of a web fragment). */
    static WebView web(View view) {
        return (WebView) find(view, v -> v instanceof WebView);
    }

    /**
     * Unlike the other test class's helper, this one asserts that exactly one fragment in the
     * manager is not hidden, whatever its container.
     */
    private static Fragment shown(BBTabActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> !f.isHidden()).collect(Collectors.toList());
        assertEquals(1, shown.size());
        return shown.get(0);
    }


    @Test
    public void theTabBarShowsOnePageAtATime() {
        BBTabActivity activity = launch();
        Fragment home = shown(activity);
        // The home tab loads BB_HOME_URL through HttpConfig.getUrlPath and hides the search bar.
        assertEquals(HttpConfig.getUrlPath(HttpConfig.BB_HOME_URL), shadowOf(web(home.getView())).getLastLoadedUrl());
        assertEquals(View.GONE, home.getView().findViewById(R.id.search_bar).getVisibility());

        // Each row holds the tab label to click, the path the page must load, and the title it
        // must show.
        String[][] tabs = {{"商城", "/store/main", "商城"}, {"视频/直播", "/video/main", "视频直播"}, {"我的", "/user/center", "我的"}};
        for (String[] tab : tabs) {
            clickText(activity.findViewById(R.id.tablayout_content), tab[0]);
            Fragment page = shown(activity);
            assertEquals(HttpConfig.getUrlPath(tab[1]), shadowOf(web(page.getView())).getLastLoadedUrl());
            assertEquals(tab[2], text(page.getView(), R.id.title));
        }
        Fragment me = shown(activity);
        clickText(activity.findViewById(R.id.tablayout_content), "首页");
        // Returning to the first tab shows the same fragment instance, not a new one.
        assertEquals(home, shown(activity));
        // The page left gets the stop hook and the page returned to gets the resume hook. The &&
        // guard skips the call when a page does not define the function.
        assertEquals("sbPageOnStop && sbPageOnStop()", shadowOf(web(me.getView())).getLastEvaluatedJavascript());
        assertEquals("sbPageOnResume && sbPageOnResume()", shadowOf(web(home.getView())).getLastEvaluatedJavascript());
    }

    @Test
    public void aStoredSignInIsRestoredAndItsTokenRenewed() {
        JsonObject user = user("李雷", 0);
        // The token and user are stored before launch, so the activity restores the sign-in from
        // storage.
        String token = Accounts.signIn(server, id(user));
        BBStorage.setValue("token", token, RuntimeEnvironment.getApplication());
        BBStorage.setValue("userInfo", user.toString(), RuntimeEnvironment.getApplication());

        BBTabActivity activity = launch();
        assertEquals("李雷", BBApplication.getInstance().getUser_2().getName());
        MTLManager.openMtlWeb(activity, "http://page", "t");
        // openMtlWeb adds the restored token to the url as a query parameter.
        assertEquals("http://page?token=" + token, started(activity).getStringExtra("url"));

        // Once the stored token changes, the new one must be a live server session, and its
        // timestamp must be under a minute old.
        waitFor(() -> !token.equals(BBStorage.getToken()));
        assertTrue(server.sessions.containsKey(BBStorage.getToken()));
        long renewed = BBStorage.getValueLong(BBTabActivity.TIMESTAMP, activity);
        assertTrue(System.currentTimeMillis() - renewed < 60_000);
    }

    @Test
    public void aTokenRenewedWithinTwentyHoursIsKept() {
        AtomicInteger hashCodes = new AtomicInteger();
        // Counts the renewal requests. Each one fails, so the stored token stays the same.
        server.route("UserManager/getHashCode", req -> {
            hashCodes.incrementAndGet();
            return ApiServer.fail("");
        });
        BBStorage.setValue(BBTabActivity.TIMESTAMP, System.currentTimeMillis() - 19 * 3600_000L, RuntimeEnvironment.getApplication());
        launch();
        waitFor(() -> BBStorage.getValue("_PAGE_CONFIG", RuntimeEnvironment.getApplication()) != null);
        settle(); // the launch's other request, a getHashCode, races that one
        assertEquals(0, hashCodes.get());

        BBStorage.setValue(BBTabActivity.TIMESTAMP, System.currentTimeMillis() - 21 * 3600_000L, RuntimeEnvironment.getApplication());
        launch();
        waitFor(() -> hashCodes.get() == 1);
    }

    @Test
    public void backTwiceLeaves() {
        BBTabActivity activity = launch();
        // The same back event twice. The first shows the toast and stays, the second finishes and
        // leaves isLogining not "true".
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再次点击返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertNotEquals("true", BBApplication.getInstance().getValue("isLogining"));
    }
}
