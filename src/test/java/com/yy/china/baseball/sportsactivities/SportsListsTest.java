/*
 * Covers the activity lists. These are the home tab fragment showing published activities of one
 * type, the organiser's own list with its 新建活动 action, the public list with three filters and a
 * name search, and the approval lists that open an activity for review. Each test seeds activities
 * on the test server and waits for the adapter to settle. It then checks the rows and the intent a
 * row click starts. That intent's searchType extra differs by list: 1 from the home tab, 2 from
 * both approval lists.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SportsListsTest extends ActivitiesTestCase {

    @Test
    public void homeTabListsThePublishedActivitiesOfItsTypeAndOpensOne() {
        signIn(0);
        // The closing date is five days and one hour ahead, so the remaining time stays a little
        // over five whole days, and the status line is expected to read 5天.
        activity("春季等级考试", 2, 2).addProperty("closingDate", System.currentTimeMillis() + 5 * 86400000L + 3600000L);
        activity("夏令营", 0, 2);
        // Only the first activity should show. The second differs in its middle argument from the
        // tab's 2, and the third differs only in its last argument.
        activity("未发布的考试", 2, 1);
        // The fragment needs a host activity. A bare FragmentActivity is set up, and the tab is
        // committed with commitNow so its view and adapter exist before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BBSportsListFragment tab = BBSportsListFragment.newInstance(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> tab.adapter.getItemCount() == 1);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rec_list);
        assertEquals("春季等级考试", text(row(list, 0), R.id.name));
        assertEquals("等级考试", text(row(list, 0), R.id.type));
        assertEquals("已发布： 距离报名截止：5天", text(row(list, 0), R.id.status));
        row(list, 0).performClick();
        Intent opened = started(host);
        assertEquals(BCSCreateAct.class.getName(), screen(opened));
        assertEquals(1, opened.getIntExtra("searchType", -1));
    }

    @Test
    public void myListShowsMyActivitiesAndNewActivityOpensAFreshOneForEditing() {
        signIn(1);
        activity("我的训练班", 1, 0);
        BBSportsActList screen = start(BBSportsActList.class, new Intent());
        waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals("未提交", text(row(screen.rec_list, 0), R.id.status));
        action(screen, "新建活动").performClick();
        // 新建活动 creates the activity on the server first. The intent is read only once the table
        // holds a second row and a next screen has been started.
        waitFor(() -> server.table("activity").list().size() == 2);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = started(screen);
        assertEquals(BCSCreateAct.class.getName(), screen(opened));
        CSActivity created = (CSActivity) opened.getSerializableExtra("activity");
        // The new activity must belong to the signed-in party: its partyId on the server equals
        // me.
        assertEquals(me, server.table("activity").get(created.getPkid()).get("partyId").getAsInt());
    }

    @Test
    public void publicListFiltersByAreaTypeSportAndName() {
        signIn(0);
        activity("北京训练班", 1, 2);
        activity("北京冬令营", 0, 2);
        activity("上海训练班", 1, 2).addProperty("area", "上海");
        // activityTypeList holds sports as a JSON array string. Only this activity is expected to
        // match the 慢投垒球 sport filter below.
        activity("慢投训练班", 1, 2).addProperty("activityTypeList", "[2,5]");
        BBSportsActList screen = start(BBSportsActList.class, new Intent().putExtra("searchType", 1));
        shows(screen, "北京训练班", "北京冬令营", "上海训练班", "慢投训练班");
        assertNull("individuals create no activity", action(screen, "新建活动"));
        screen.findViewById(R.id.filter1).performClick();
        pick("上海");
        shows(screen, "上海训练班");
        screen.findViewById(R.id.filter1).performClick();
        // 全部 clears the area filter. 不限 below does the same for the sport filter while the type
        // filter stays at 训练班, so 北京冬令营 stays out.
        pick("全部");
        shows(screen, "北京训练班", "北京冬令营", "上海训练班", "慢投训练班");
        screen.findViewById(R.id.filter2).performClick();
        pick("训练班");
        shows(screen, "北京训练班", "上海训练班", "慢投训练班");
        screen.findViewById(R.id.filter3).performClick();
        pick("慢投垒球");
        shows(screen, "慢投训练班");
        screen.findViewById(R.id.filter3).performClick();
        pick("不限");
        shows(screen, "北京训练班", "上海训练班", "慢投训练班");
        // The name search runs with the type filter still set.
        type(screen, R.id.searchEdit, "上海");
        screen.findViewById(R.id.search_btn).performClick();
        shows(screen, "上海训练班");
    }

    /** Waits until the list shows exactly these activities. */
    private static void shows(BBSportsActList screen, String... names) {
        // Reads items until getItem returns null and builds for example "上海训练班," from them. That
        // string is compared with the names joined the same way, so both order and count must
        // match.
        waitFor(() -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; screen.adapter.getItem(i) != null; i++) shown.append(screen.adapter.getItem(i).getName()).append(',');
            return shown.toString().equals(String.join(",", names) + ",");
        });
    }

    @Test
    public void approvalListReloadsWhenTheReviewedActivityComesBack() {
        signIn(1);
        activity("待审批的考试", 2, 1);
        BBSportsActList screen = start(BBSportsActList.class, new Intent().putExtra("searchType", 2));
        waitFor(() -> screen.adapter.getItemCount() == 1);
        row(screen.rec_list, 0).performClick();
        Intent review = started(screen);
        assertEquals(2, review.getIntExtra("searchType", -1));
        BCSCreateAct act = start(BCSCreateAct.class, review);
        action(act, "同意").performClick();
        // Approving sets the server status to 2, and the review screen ends with ON_REFRESH_LIST.
        // Passing that result back makes the approval list reload without the activity.
        waitFor(() -> server.table("activity").list().get(0).get("status").getAsInt() == 2);
        waitFor(() -> shadowOf(act).getResultCode() == BBActivity.ON_REFRESH_LIST);
        answer(screen, act);
        waitFor(() -> screen.adapter.getItemCount() == 0);
    }

    @Test
    public void approvalScreenListsTheActivitiesAwaitingApprovalAndOpensOneForReview() {
        signIn(1);
        activity("待审批的训练营", 0, 1);
        activity("已发布的训练营", 0, 2);
        // Only the first camp, seeded with last argument 1, is expected; the one with 2 is left
        // out.
        BBSportsActShenPiList screen = start(BBSportsActShenPiList.class, new Intent().putExtra("searchType", 2));
        waitFor(() -> screen.adapter.getItemCount() == 1);
        row(screen.rec_list, 0).performClick();
        Intent review = started(screen);
        assertEquals(BCSCreateAct.class.getName(), screen(review));
        assertEquals(2, review.getIntExtra("searchType", -1));
    }
}
