/*
 * Tests the home cards built from the portal reply of the in-test ApiServer. Each test seeds
 * server tables or settings, then opens the home through openHome, which fetches the portal once
 * and passes its data string to the home. It then finds views by their text and checks the intent
 * that each click starts, or the rows that a refresh reloads. The fragments helper walks every
 * fragment manager recursively, so a HomeFragment or TabsFragment nested inside another fragment's
 * pages is still found. The listener helper reads the SwipeRefreshLayout's private listener so a
 * refresh can be triggered without a touch gesture.
 */
package com.yy.china.baseball.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBTabActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import apiserver.ApiServer;

/** Home cards: the portal as BBLogin hands it to the native home, and its pull to refresh. */
public class HomeCardsTest extends AppTestCase {

    @Test
    public void portalBecomesCardsThatOpenTheirPagesAndRefreshReloads() throws Exception {
        // The row is stored before openHome because the portal data handed to the home is fetched
        // at that moment; rows added later appear only after a refresh.
        addNews(server, "全国锦标赛开幕", "http://news.example/1", 1000);
        HomeFragment home = openHome();
        ViewGroup body = (ViewGroup) home.findViewById(R.id.home_body);
        // banner, member shortcuts (before the second card), news, tests, camps, matches, referees, coaches, links
        assertEquals(9, body.getChildCount());

        clickText(body, "全国锦标赛开幕");
        // The news row must open BBWebActivity with its url passed unchanged in the "url" extra.
        Intent web = started(home.requireActivity());
        assertEquals(BBWebActivity.class.getName(), screen(web));
        assertEquals("http://news.example/1", web.getStringExtra("url"));

        // This second row exists only on the server, so finding it after the refresh proves the
        // refresh fetched the portal again.
        addNews(server, "青少年集训营", "http://news.example/2", 2000);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeLayout);
        // The spinner is switched on by hand because onRefresh is called directly rather than
        // through a pull; waitFor then polls until the home turns it off, which marks the reload
        // as finished.
        swipe.setRefreshing(true);
        listener(swipe).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertNotNull(find(body, "青少年集训营"));
        // The count is still nine, so the reload replaced the cards rather than appending a second
        // set.
        assertEquals(9, body.getChildCount());

        // With getPortal now failing, the refresh must still end, and the cards from the last good
        // reply must stay in place.
        server.route("uu/getPortal", req -> ApiServer.fail("维护中"));
        swipe.setRefreshing(true);
        listener(swipe).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertNotNull(find(body, "青少年集训营"));
    }

    @Test
    public void eachCardShowsWhatIsStoredAndItsRowsOpenTheirPages() throws Exception {
        JsonObject test = new JsonObject();
        test.addProperty("name", "二级裁判考试");
        test.addProperty("type", 2);
        test.addProperty("area", "北京");
        test.addProperty("beginDate", 1780000000000L);
        test.addProperty("endDate", 1780100000000L);
        server.table("activity").add(test);
        // The organizer points at the activity through the pkid that the table add stored on the
        // same object, so the activity must be added first.
        server.table("organizer").add(json("{type:0,name:'北京垒协',activityId:" + test.get("pkid") + "}"));
        JsonObject match = new JsonObject();
        match.addProperty("name", "城市联赛");
        match.addProperty("partyName", "星队");
        server.table("match").add(match);
        JsonObject referee = new JsonObject();
        referee.addProperty("name", "张裁判");
        JsonObject certificate = new JsonObject();
        // The user row is added first so that its assigned pkid can become the certificate's
        // userId.
        certificate.addProperty("userId", server.table("user").add(referee).get("pkid").getAsInt());
        certificate.addProperty("type", 1);
        certificate.addProperty("level", 3);
        certificate.addProperty("applyStatus", 2);
        server.table("certificate").add(certificate);
        JsonObject link = new JsonObject();
        link.addProperty("title", "世界棒垒联盟");
        link.addProperty("url", "http://link.example/");
        JsonArray links = new JsonArray();
        links.add(link);
        server.settings.put("friendLinks", links);

        HomeFragment home = openHome();
        ViewGroup body = (ViewGroup) home.findViewById(R.id.home_body);
        assertNotNull(find(body, "张裁判"));
        // Certificate level 3 is expected to appear as this label, not as the number.
        assertNotNull(find(body, "一级"));
        assertNotNull(find(body, "主办单位：北京垒协"));
        // The area and both dates are formatted by DateUtils.getTimeyymmdd and joined by four
        // spaces and " - ".
        assertNotNull(find(body, "北京    " + DateUtils.getTimeyymmdd(1780000000000L) + " - " + DateUtils.getTimeyymmdd(1780100000000L)));

        clickText(body, "二级裁判考试");
        // nextUrl drops everything up to '#', so only the page route and its query are compared.
        assertEquals("activity/detail?id=" + test.get("pkid") + "&singup=1", nextUrl(home));
        clickText(body, "城市联赛");
        assertEquals("match/matchdetail?matchId=" + match.get("pkid"), nextUrl(home));
        clickText(body, "世界棒垒联盟");
        assertEquals("http://link.example/", nextUrl(home));
        ((View) find(body, "裁判员").getParent().getParent()).findViewById(R.id.bb_more).performClick();
        // The more button was looked up two parents above the card's title text; the page it opens
        // is the refereeList web page, titled with the card heading.
        Intent referees = started(home.requireActivity());
        assertTrue(referees.getStringExtra("url").startsWith(NewConfig.webUrl + "refereeList"));
        assertEquals("裁判员", referees.getStringExtra("title"));
    }

    @Test
    public void theHomeRecreatedByARotationStillShowsItsPages() {
        BBApplication.getInstance().setUser(new CSUser());
        String portal = reply(NewConfig.getPortal, null).optString("data", "");
        ActivityController<BBTabActivity> home = Robolectric.buildActivity(BBTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BBTabActivity.class).putExtra(BBLogin.PORTAL_DATA, portal)).setup();
        // The test waits for the HomeFragment before recreate, so the rotation hits a home that is
        // already built.
        fragment(home.get(), HomeFragment.class);
        home.recreate();
        idle();
        // TabsFragments without a view are skipped, since their pager cannot be inspected.
        List<TabsFragment> tabs = fragments(home.get().getSupportFragmentManager())
                .filter(f -> f instanceof TabsFragment && f.getView() != null).map(f -> (TabsFragment) f).collect(Collectors.toList());
        assertFalse(tabs.isEmpty());
        for (TabsFragment tab : tabs) {
            // Every shown tab's pager must still hold at least one page after the activity is
            // recreated.
            assertTrue("a home tab shows no pages", ((ViewGroup) tab.getView().findViewById(R.id.view_pager)).getChildCount() > 0);
        }
    }

    private String nextUrl(Fragment home) {
        String url = started(home.requireActivity()).getStringExtra("url");
        return url.substring(url.indexOf('#') + 1).replaceFirst("^/", "");
    }

    static void addNews(ApiServer server, String title, String url, long datetime) {
        JsonObject news = new JsonObject();
        news.addProperty("title", title);
        news.addProperty("url", url);
        news.addProperty("datetime", datetime);
        server.table("news").add(news);
    }

    /** As BBLogin: fetch the portal, open the native home with its data. */
    static HomeFragment openHome() {
        BBApplication.getInstance().setUser(new CSUser());
        return fragment(home(reply(NewConfig.getPortal, null).optString("data", "")), HomeFragment.class);
    }

    /** The first fragment of that type, also among the pages a fragment holds. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // The test polls because pages can be attached after setup; once the poll passes,
        // findFirst on the next line has a match.
        waitFor(() -> fragments(activity.getSupportFragmentManager()).anyMatch(type::isInstance));
        return type.cast(fragments(activity.getSupportFragmentManager()).filter(type::isInstance).findFirst().get());
    }

    static Stream<Fragment> fragments(FragmentManager manager) {
        // The walk is depth first: each fragment comes before all fragments of its child manager,
        // so a parent is listed before its pages.
        return manager.getFragments().stream().flatMap(f -> Stream.concat(Stream.of(f), fragments(f.getChildFragmentManager())));
    }

    static SwipeRefreshLayout.OnRefreshListener listener(SwipeRefreshLayout swipe) throws Exception {
        // mListener is a private SwipeRefreshLayout field; if it is absent, getDeclaredField
        // throws NoSuchFieldException, and the throws clause passes that up to the test.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
    }

}
