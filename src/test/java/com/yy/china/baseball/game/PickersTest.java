/*
 * Drives the member and party pickers that other screens open for a result, using the seeded match
 * and organising party from the base class. The party tree picker is reached from the member
 * list's child button, and its pick is handed back with answer. The list then reloads with the
 * chosen party's members. Results come back as JSON in the "result" extra, or as an int partyId
 * from the party picker. The tests also check the limit set by MaxSelect and how a search replaces
 * or keeps the rows shown.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PickersTest extends ScheduleTestCase {

    /** A member picks from the party tree: the list's party, down to a sub-party, back with its members. */
    @Test
    public void picksAMemberOfASubPartyThroughThePartyTree() throws Exception {
        seedMatch();
        // The club sits under the organising party and the youth party under the club, so the
        // tree's first level shows only the club.
        JsonObject club = user("朝阳俱乐部", 1, id(party)), youth = user("少年队", 1, id(club));
        JsonObject kid = user("小明", 0, id(youth));
        signIn(user("张三", 0, id(party)));
        BBGameSelectAddressListActivity list = memberList();
        click(list, R.id.child);
        BBGameSelectTeamActivity parties = picker(list, BBGameSelectTeamActivity.class);
        waitFor(() -> rows(parties, R.id.select_recyclerview) == 1);
        assertEquals("朝阳俱乐部", text(row(parties, R.id.select_recyclerview, 0), R.id.name));
        // The row's child button goes one level down instead of picking. After it the list shows
        // the youth party, and the header area holds two children.
        row(parties, R.id.select_recyclerview, 0).findViewById(R.id.child).performClick();
        waitFor(() -> text(row(parties, R.id.select_recyclerview, 0), R.id.name).equals("少年队"));
        assertEquals(2, ((LinearLayout) parties.findViewById(R.id.gtoup_body)).getChildCount());
        // Tapping the row body picks that party, and answer hands the picker's result back to the
        // member list.
        row(parties, R.id.select_recyclerview, 0).performClick();
        answer(list, parties);
        assertEquals("少年队", text(list, R.id.name));
        waitFor(() -> rows(list, R.id.select_recyclerview) == 1 && text(row(list, R.id.select_recyclerview, 0), R.id.title_item).equals("小明"));
        row(list, R.id.select_recyclerview, 0).performClick();
        // A single-choice list returns one JSON object rather than an array, so its pkid is read
        // directly.
        assertEquals(id(kid), new JSONObject(shadowOf(list).getResultIntent().getStringExtra("result")).getInt("pkid"));
    }

    /** Several at most MaxSelect; nothing chosen is refused; a search finds users by name. */
    @Test
    public void aMultipleChoiceKeepsItsLimitAndSearches() throws Exception {
        seedMatch();
        JsonObject li = user("李四", 0, id(party));
        user("王五", 0, id(party));
        // parentId 0 keeps this user out of the party's members, so the opening list has two rows.
        // A name search still finds it, as the later search shows.
        user("王六", 0, 0);
        BBGameSelectListActivity list = start(BBGameSelectListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BBGameSelectListActivity.class).putExtra("title", "选人").putExtra("url", "UserManager/getUsersFromParty")
                .putExtra("MaxSelect", 1));
        waitFor(() -> rows(list, R.id.select_recyclerview) == 2);
        // Finishing with nothing selected is refused with a toast instead of returning an empty
        // result.
        click(list, "完成");
        assertEquals("未选择", toast());
        row(list, R.id.select_recyclerview, 0).performClick();
        // With MaxSelect 1 the second tap is refused, so the first row stays the only choice.
        row(list, R.id.select_recyclerview, 1).performClick();
        assertEquals("已经达到最大选择：1", toast());

        EditText search = list.findViewById(R.id.searchEdit);
        search.setText("王");
        click(list, R.id.search_btn);
        waitFor(() -> rows(list, R.id.select_recyclerview) == 2 && text(row(list, R.id.select_recyclerview, 1), R.id.title_item).equals("王六"));
        search.setText("赵");
        click(list, R.id.search_btn);
        // A search with no hits only shows a toast. The choice made before the searches survives
        // and becomes the single element of the returned array.
        waitFor(() -> "未搜索到相关人员".equals(toast()));
        click(list, "完成");
        JSONArray result = new JSONArray(shadowOf(list).getResultIntent().getStringExtra("result"));
        assertEquals(1, result.length());
        assertEquals(id(li), result.getJSONObject(0).getInt("pkid"));
    }

    /** The single-choice list of the party's members; its child button opens the party tree. */
    private BBGameSelectAddressListActivity memberList() {
        // singSelect true makes the list return a single object. name and partyId set the party
        // the list starts from, and its url lists that party's members.
        return start(BBGameSelectAddressListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BBGameSelectAddressListActivity.class).putExtra("title", "选人").putExtra("url", "UserManager/getUsersFromParty?partyId=" + id(party))
                .putExtra("name", "北京垒球协会").putExtra("partyId", id(party)).putExtra("singSelect", true));
    }

    /** A search that finds nothing leaves the earlier matches on screen, and a tap picks one of them. */
    @Test
    public void aSearchWithNoMatchKeepsTheEarlierMatchesPickable() {
        seedMatch();
        JsonObject club = user("朝阳俱乐部", 1, id(party));
        user("海淀俱乐部", 1, id(party));
        BBGameSelectAddressListActivity list = memberList();
        click(list, R.id.child);
        BBGameSelectTeamActivity parties = picker(list, BBGameSelectTeamActivity.class);
        waitFor(() -> rows(parties, R.id.select_recyclerview) == 2);
        EditText search = parties.findViewById(R.id.searchEdit);
        search.setText("朝阳");
        click(parties, R.id.search_btn);
        // The second search finds nothing, so the rows from the first search, the one club, stay
        // on screen and can still be picked.
        search.setText("西城");
        click(parties, R.id.search_btn);
        assertEquals(1, rows(parties, R.id.select_recyclerview));
        assertEquals("朝阳俱乐部", text(row(parties, R.id.select_recyclerview, 0), R.id.name));
        row(parties, R.id.select_recyclerview, 0).performClick();
        // The party picker returns the chosen party's id as an int partyId extra, with -1 read as
        // absent.
        assertEquals(id(club), shadowOf(parties).getResultIntent().getIntExtra("partyId", -1));
    }
}
