/*
 * Exercises group search and joining against the in-test server. The signed-in person's JSON, kept
 * in me, is shared with the server. Tests set fields on it to change the account, and read back
 * fields the app writes into it. Every search goes through the search helper, which types a
 * keyword, presses search and returns the list. The tests cover filtering by nature, joining with
 * a request message, handing a pick back to a caller, a group asking a parent group, keyword
 * history, and the limits on repeated or second-school joins.
 */
package com.yy.china.baseball.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.homepage.BBaddGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Search and groups: find a group by nature and join it, or hand it back to the caller; joined groups. */
public class GroupsTest extends AppTestCase {
    /**
     * Refreshed before every test by signInAPerson.
     */
    private JsonObject me;

    @Before
    public void signInAPerson() {
        me = signIn(user("li", 0));
    }

    @Test
    public void clubFoundByNatureIsJoinedAndListedPending() {
        // Two clubs and a school are seeded. The keyword 星 matches both 星队 and 星星中学 by name, but
        // only the club should be listed.
        JsonObject star = party("星队", 2);
        party("月队", 2);
        party("星星中学", 0);
        ActivityController<BBaddGroupActivity> groups = Robolectric.buildActivity(BBaddGroupActivity.class).setup();
        groups.get().findViewById(R.id.add_group).performClick();
        Intent searchIntent = started(groups.get());
        // The add button starts the search restricted to clubs, nature 2.
        assertEquals(2, searchIntent.getIntExtra("nature", -1));

        BBSearch search = start(BBSearch.class, searchIntent);
        RecyclerView list = search(search, "星");
        // One row shows both filters at work: 月队 is left out by the keyword and 星星中学 by its
        // nature.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("星队", text(list.getChildAt(0), R.id.title_item));
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        // The join request is sent as a message to the club's own account, identified by its pkid.
        assertEquals(star.get("pkid"), server.table("message").list().get(0).get("userId"));

        // Restarting the groups screen reloads the joined clubs, where the request now shows as
        // awaiting approval.
        groups.pause().stop().restart().start().resume();
        RecyclerView clubs = groups.get().findViewById(R.id.club_recycler);
        waitFor(() -> clubs.getChildCount() == 1);
        assertEquals("待审批", text(clubs.getChildAt(0), R.id.des_item));
    }

    @Test
    public void pickedGroupGoesBackToTheCallerUnjoined() {
        JsonObject star = party("星队", 2);
        // With isRegest set, a pick goes back to the caller instead of filing a join.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSearch.class).putExtra("isRegest", true);
        BBSearch search = start(BBSearch.class, intent);
        RecyclerView list = search(search, "星");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        // The caller receives result code 1213 with the group's id, name and DataItem.
        assertEquals(1213, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(star.get("pkid").getAsInt(), result.getIntExtra("partyId", -1));
        assertEquals("星队", result.getStringExtra("name"));
        assertEquals("星队", ((DataItem) result.getSerializableExtra("data")).getTitle());
        // No join message is sent in this mode.
        assertTrue(server.table("message").list().isEmpty());
    }

    @Test
    public void aGroupAccountAsksToJoinAParentGroup() {
        JsonObject parent = party("省协会", 3);
        // Setting type 1 on the shared user makes it a group account. Together with the party
        // extra, the search then asks for a parent group.
        me.addProperty("type", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSearch.class).putExtra("party", "party");
        BBSearch search = start(BBSearch.class, intent);
        RecyclerView list = search(search, "协会");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        // The request writes the parent's pkid and status 0 into the user and queues a message of
        // type 8.
        assertEquals(parent.get("pkid"), me.get("parentId"));
        assertEquals(0, me.get("parentPartyStatus").getAsInt());
        assertEquals(8, server.table("message").list().get(0).get("type").getAsInt());
    }

    @Test
    public void foundKeywordsAreRememberedNewestFirstAndCanBeCleared() {
        party("星队", 2);
        party("月队", 2);
        ActivityController<BBSearch> first = Robolectric.buildActivity(BBSearch.class).setup();
        RecyclerView list = search(first.get(), "星");
        waitFor(() -> list.getChildCount() == 1);
        first.pause().stop().destroy();
        // a fresh screen: setText there has no old text for BBSearch's text watcher to search too,
        // whose answer would race the new one
        ActivityController<BBSearch> second = Robolectric.buildActivity(BBSearch.class).setup();
        RecyclerView found = search(second.get(), "月");
        waitFor(() -> found.getChildCount() == 1
                && "月队".equals(text(found.getChildAt(0), R.id.title_item)));
        // A keyword that finds nothing, used to show that only keywords that found something are
        // remembered.
        search(second.get(), "无此团体");
        // Lets that search finish before the screen is destroyed.
        idle();
        second.pause().stop().destroy();

        ActivityController<BBSearch> again = Robolectric.buildActivity(BBSearch.class).setup();
        // Focusing the empty field brings the history up in the same list used for results.
        again.get().findViewById(R.id.searchEdit).requestFocus();
        RecyclerView history = again.get().findViewById(R.id.list_recycler);
        // Only two entries are expected, 星 and 月, with newest first.
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("月", text(history.getChildAt(0), R.id.title_item));
        history.getChildAt(1).performClick();
        // Tapping a history entry puts its keyword back in the search field.
        assertEquals("星", text(again.get(), R.id.searchEdit));
        again.get().findViewById(R.id.clear_history).performClick();
        again.pause().stop().destroy();
        BBSearch cleared = start(BBSearch.class, new Intent());
        // After clearing, a fresh screen has no history and hides the clear button.
        assertEquals(View.GONE, cleared.findViewById(R.id.clear_history).getVisibility());
    }

    @Test
    public void aJoinedSchoolBlocksAnotherAndASecondRequestIsRefused() {
        JsonObject school = party("星星中学", 0);
        party("星队", 2);
        BBSearch search = start(BBSearch.class, new Intent());
        RecyclerView list = search(search, "星队");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        BBSearch twice = start(BBSearch.class, new Intent());
        RecyclerView list2 = search(twice, "星队");
        waitFor(() -> list2.getChildCount() == 1);
        list2.getChildAt(0).performClick();
        // The first tap filed a join request, so a second tap on the same club shows a dialog
        // instead of sending another.
        waitForDialog("已申请加入该团体");

        JsonObject entry = new JsonObject();
        entry.addProperty("pkid", school.get("pkid").getAsInt());
        entry.addProperty("name", "星星中学");
        entry.addProperty("nature", 0);
        entry.addProperty("joinStatus", 1);
        // Puts a school with joinStatus 1 into the user's parties, so the groups screen treats the
        // person as already in a school.
        me.getAsJsonArray("parties").add(entry);
        BBaddGroupActivity groups = start(BBaddGroupActivity.class, new Intent());
        waitFor(() -> "星星中学".equals(text(groups, R.id.syschool0)));
        assertEquals("已加入", text(groups, R.id.addstatus0));
        groups.findViewById(R.id.syschool0).performClick();
        // Tapping the school slot opens no screen and shows the one-school limit dialog.
        assertNull(started(groups));
        assertTrue(dialogMessage().startsWith("只能加入一个实验学校或基地"));
    }

    private static RecyclerView search(BBSearch search, String keyword) {
        type(search, R.id.searchEdit, keyword);
        search.findViewById(R.id.search_btn).performClick();
        return search.findViewById(R.id.list_recycler);
    }

    /** A group of the nature (0 school, 2 club, 3 association). */
    private JsonObject party(String name, int nature) {
        // A group is an account of type 1 with nature added on top.
        JsonObject party = user(name, 1);
        party.addProperty("nature", nature);
        return party;
    }
}
