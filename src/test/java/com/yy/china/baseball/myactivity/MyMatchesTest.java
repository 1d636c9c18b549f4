/*
 * Checks the my-matches screen opened with the same title, tabs and tags extras as the app-centre
 * tile. The signed-in club owns two matches, and a team row ties it to a third match owned by
 * another party. The first tab lists the two owned matches, a search narrows them to one, and that
 * row or its info button opens the manage or details screen. The second tab lists only the third
 * match.
 */
package com.yy.china.baseball.myactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import org.junit.Test;

/** Job 10: my matches (BBActivityAboutMe) as the app-centre tile opens them. */
public class MyMatchesTest extends MembersTestCase {

    /**
     * Stores a status-1 match carrying the party's pkid and name, and returns the stored row whose
     * pkid id() reads.
     */
    private JsonObject match(String name, JsonObject party) {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.add("partyId", party.get("pkid"));
        m.addProperty("partyName", party.get("name").getAsString());
        m.addProperty("status", 1);
        return server.table("match").add(m);
    }

    @Test
    public void tabsListCreatedAndJoinedMatchesSearchAndOpenThem() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        JsonObject other = user("北京垒球协会", 1);
        JsonObject cup = match("海淀杯", club);
        match("春季联赛", club);
        JsonObject joined = match("全国锦标赛", other);
        // This team row linking the club to the other party's match is what puts that match under
        // the joined tab.
        JsonObject team = new JsonObject();
        team.add("matchId", joined.get("pkid"));
        team.add("userId", club.get("pkid"));
        server.table("team").add(team);
        // tabs and tags are comma lists paired by position, so "create" belongs to the first tab
        // and "join" to the second.
        Intent tile = new Intent().putExtra("title", "我的赛事").putExtra("tabs", "我创建的,我参加的").putExtra("tags", "create,join");
        BBActivityAboutMe page = start(BBActivityAboutMe.class, tile);
        RecyclerView rows = page.findViewById(R.id.rec_list);
        await(2, () -> items(rows));

        EditText search = page.findViewById(R.id.searchEdit);
        // Among the created matches, only "海淀杯" contains the search text.
        search.setText("海淀");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, items(rows));
        row(rows, 0).performClick();
        Intent manage = started(page);
        assertEquals(BBMathManageActivity.class.getName(), screen(manage));
        assertEquals(id(cup), manage.getIntExtra("pkid", -1));
        // The row's info button opens the details screen instead, with _type_ 2.
        row(rows, 0).findViewById(R.id.info).performClick();
        Intent view = started(page);
        assertEquals(BBSSDetails.class.getName(), screen(view));
        assertEquals(2, view.getIntExtra("_type_", -1));

        TabLayout tabs = page.findViewById(R.id.tabMode);
        tabs.getTabAt(1).select();
        // Waiting on the name gives the tab switch time to reload the list.
        await("全国锦标赛", () -> text(row(rows, 0), R.id.name));
        assertEquals(1, items(rows));
    }
}
