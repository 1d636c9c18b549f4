package com.yy.china.baseball.homepage;

import static com.yy.china.baseball.homepage.HomeCardsTest.addNews;
import static com.yy.china.baseball.homepage.HomeCardsTest.clickable;
import static com.yy.china.baseball.homepage.HomeCardsTest.find;
import static com.yy.china.baseball.homepage.HomeCardsTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

/** News: the announcements tab of the home pager, the list behind the news card, the detail page. */
public class NewsTest extends AppTestCase {

    @Test
    public void announcementsTabListsNewsNewestFirstAndOpensOne() {
        addNews(server, "旧闻", "http://news.example/old", 1000);
        addNews(server, "新闻", "http://news.example/new", 2000);
        NewsFragment news = HomeCardsTest.fragment(openHome().requireActivity(), NewsFragment.class);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.new_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_title);
        assertEquals("新闻", first.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(news.requireActivity()).getNextStartedActivity();
        assertEquals(BBNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://news.example/old", detail.getStringExtra("url"));
        assertEquals("旧闻", detail.getStringExtra("title"));
    }

    @Test
    public void newsCardMoreOpensTheAnnouncementListAndItsServerErrorIsShown() {
        addNews(server, "公告一", "http://news.example/1", 1000);
        HomeFragment home = openHome();
        ((LinearLayout) home.findViewById(R.id.home_body)).getChildAt(2).findViewById(R.id.bb_widget_more).performClick();
        Intent more = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(BBNewsActivity.class.getName(), more.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(BBNewsActivity.class, more).setup().get();
        waitFor(() -> find(list.getWindow().getDecorView(), "公告一") != null);
        clickable(find(list.getWindow().getDecorView(), "公告一")).performClick();
        assertEquals("http://news.example/1", shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        server.route("News/getNews", req -> ApiServer.fail("公告维护中"));
        Robolectric.buildActivity(BBNewsActivity.class, more).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("公告维护中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void detailLoadsTheUrlUnderItsTitleAndBackOrCloseLeave() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BBNewsDetailActivity.class)
                .putExtra("url", "http://news.example/1").putExtra("title", "公告一");
        BBNewsDetailActivity page = Robolectric.buildActivity(BBNewsDetailActivity.class, intent).setup().get();
        assertEquals("公告一", ((TextView) page.findViewById(R.id.new_title)).getText().toString());
        LinearLayout content = page.findViewById(R.id.content);
        assertEquals("http://news.example/1", shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        BBNewsDetailActivity other = Robolectric.buildActivity(BBNewsDetailActivity.class, intent).setup().get();
        other.findViewById(R.id.close).performClick();
        assertTrue(other.isFinishing());
    }
}
