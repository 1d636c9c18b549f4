/*
 * Robolectric tests that drive the news screens against the test ApiServer. Each test seeds news
 * items with addNews, giving each a timestamp, and then reaches the list either through the home
 * pager's announcements tab or through the news card's more button. The tests check that the list
 * is ordered by timestamp, which extras a row click passes to BBNewsDetailActivity, that a server
 * failure appears in a dialog, and that the detail page loads its url into a WebView under its
 * title.
 */
package com.yy.china.baseball.homepage;

import static com.yy.china.baseball.homepage.HomeCardsTest.addNews;
import static com.yy.china.baseball.homepage.HomeCardsTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;

import org.junit.Test;

import apiserver.ApiServer;

/** News: the announcements tab of the home pager, the list behind the news card, the detail page. */
public class NewsTest extends AppTestCase {

    @Test
    public void announcementsTabListsNewsNewestFirstAndOpensOne() {
        addNews(server, "旧闻", "http://news.example/old", 1000);
        // This item has the later timestamp, 2000 against 1000, so row 0 is expected to show it
        // even though it was added second.
        addNews(server, "新闻", "http://news.example/new", 2000);
        NewsFragment news = HomeCardsTest.fragment(openHome().requireActivity(), NewsFragment.class);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.new_list);
        // The list fills asynchronously, so the assertions wait until both rows are present.
        waitFor(() -> items(list) == 2);
        assertEquals("新闻", text(row(list, 0), R.id.news_title));
        // Row 1 is the older item, so the detail intent must carry its url and title in the extras
        // "url" and "title".
        row(list, 1).performClick();
        Intent detail = started(news.requireActivity());
        assertEquals(BBNewsDetailActivity.class.getName(), screen(detail));
        assertEquals("http://news.example/old", detail.getStringExtra("url"));
        assertEquals("旧闻", detail.getStringExtra("title"));
    }

    @Test
    public void newsCardMoreOpensTheAnnouncementListAndItsServerErrorIsShown() {
        addNews(server, "公告一", "http://news.example/1", 1000);
        HomeFragment home = openHome();
        ((LinearLayout) home.findViewById(R.id.home_body)).getChildAt(2).findViewById(R.id.bb_widget_more).performClick();
        Activity list = next(home.requireActivity(), BBNewsActivity.class);
        waitFor(() -> find(list.getWindow().getDecorView(), "公告一") != null);
        clickText(list.getWindow().getDecorView(), "公告一");
        assertEquals("http://news.example/1", started(list).getStringExtra("url"));

        // News/getNews is rerouted to a failure after the first list has loaded; a fresh
        // BBNewsActivity started with the same intent then has to show the failure text in a
        // dialog.
        server.route("News/getNews", req -> ApiServer.fail("公告维护中"));
        start(BBNewsActivity.class, list.getIntent());
        waitForDialog("公告维护中");
    }

    @Test
    public void detailLoadsTheUrlUnderItsTitleAndBackOrCloseLeave() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BBNewsDetailActivity.class)
                .putExtra("url", "http://news.example/1").putExtra("title", "公告一");
        BBNewsDetailActivity page = start(BBNewsDetailActivity.class, intent);
        assertEquals("公告一", text(page, R.id.new_title));
        LinearLayout content = page.findViewById(R.id.content);
        // The WebView is expected to be the first child of content, and the Robolectric shadow
        // reports the last url passed to it.
        assertEquals("http://news.example/1", shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // A second instance is started because the first one is already finishing after back.
        BBNewsDetailActivity other = start(BBNewsDetailActivity.class, intent);
        other.findViewById(R.id.close).performClick();
        assertTrue(other.isFinishing());
    }
}
