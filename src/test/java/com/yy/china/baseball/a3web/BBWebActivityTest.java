/*
 * Tests the web window screen under Robolectric. open builds an intent with a URL, title, share
 * flags and a listenerGoBack flag, then takes the activity through setup. page reaches the
 * ShadowWebView inside content_frame, so tests can read loaded URLs, evaluated JavaScript and
 * back-navigation counts. Other test classes import both helpers statically, so their signatures
 * are shared. The tests cover the title and share popup, back handling that depends on whether the
 * page can go back, and close either finishing or telling a listening page.
 */
package com.yy.china.baseball.a3web;

import static com.yy.china.baseball.a3web.BBTabActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.a3web.http.HttpConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class BBWebActivityTest extends AppTestCase {

    /**
     * The share extras are set the same way on every window built here, so the share button is
     * available in each test; only url, title and listenerGoBack vary.
     */
    static ActivityController<BBWebActivity> open(String url, String title, boolean listenerGoBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBWebActivity.class)
                .putExtra(BBWebActivity.URL, url).putExtra(BBWebActivity.TITLE, title)
                .putExtra("isShare", true).putExtra("shareContent", "快来看").putExtra("listenerGoBack", listenerGoBack);
        return Robolectric.buildActivity(BBWebActivity.class, intent).setup();
    }

    static ShadowWebView page(BBWebActivity activity) {
        // web(...) comes from BBTabActivityTest and finds the WebView within content_frame; its
        // shadow records what the activity asked the WebView to do.
        return shadowOf(web(activity.findViewById(R.id.content_frame)));
    }

    @Test
    public void aPageShowsWithItsTitleBarBackAndShare() {
        BBWebActivity activity = open("/news/detail?id=3", "新闻", false).get();
        // The relative path must arrive as HttpConfig.getUrlPath of it, so the activity resolves
        // paths rather than loading them as given.
        assertEquals(HttpConfig.getUrlPath("/news/detail?id=3"), page(activity).getLastLoadedUrl());
        assertEquals("新闻", text(activity, R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());

        activity.findViewById(R.id.bb_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Rows 0 and 2 of the share popup carry their labels as tags, and clicking the first one
        // must dismiss the popup.
        ViewGroup rows = popup.getContentView().findViewById(R.id.content);
        View friend = rows.getChildAt(0).findViewById(R.id.pop_noname);
        assertEquals("发给好友", friend.getTag());
        assertEquals("分享朋友圈", rows.getChildAt(2).findViewById(R.id.pop_noname).getTag());
        friend.performClick();
        assertFalse(popup.isShowing());

        // The flag is set on the shadow before each press. With canGoBack true, the back button
        // calls goBack once and keeps the activity. With it false, the hardware back key finishes
        // the activity.
        page(activity).setCanGoBack(true);
        activity.findViewById(R.id.back).performClick();
        assertEquals(1, page(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page(activity).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeLeavesOrTellsAPageThatListensForBack() {
        BBWebActivity plain = open("/a", "A", false).get();
        // Close finishes a window that does not listen for back, even when the web history could
        // still go back.
        page(plain).setCanGoBack(true);
        plain.findViewById(R.id.close).performClick();
        assertTrue(plain.isFinishing());

        // With listenerGoBack set, the window forwards back as sb.goBack(false) and close as
        // sb.goBack(true) to the page, and it stays open.
        BBWebActivity listening = open("/b", "B", true).get();
        listening.findViewById(R.id.back).performClick();
        assertEquals("sb.goBack(false)", page(listening).getLastEvaluatedJavascript());
        listening.findViewById(R.id.close).performClick();
        assertEquals("sb.goBack(true)", page(listening).getLastEvaluatedJavascript());
        assertFalse(listening.isFinishing());
    }

    @Test
    public void anEmptyUrlClosesTheWindow() {
        // A null URL makes the activity finish during setup; destroy then releases the controller.
        ActivityController<BBWebActivity> controller = open(null, "空", false);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
