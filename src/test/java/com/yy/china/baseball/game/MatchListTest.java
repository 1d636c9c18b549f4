/*
 * Tests the 赛事 list fragment hosted in a bare FragmentActivity, BBBMManageActivity started from
 * two app-centre tiles, and the BBGame shell's title. Each test seeds matches, groups and teams
 * into the server tables through MatchesTestCase helpers. It then checks the rows each screen
 * shows and the Intent each click launches.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.baoming.BBBMManageDetActivity;
import com.yy.china.baseball.game.baoming.BBBMMatchActivity;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.bpgm.BBGameBP;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the 赛事 tab (BBMatchActivityFragments), BBBMManageActivity from its app-centre tiles, BBGame. */
public class MatchListTest extends MatchesTestCase {

    /**
     * Counts the rows of the rec_list found under the given root.
     */
    private static int rows(View root) {
        return items(root.findViewById(R.id.rec_list));
    }

    @Test
    public void matchTabListsByTypeSearchesAndOpensAMatch() {
        JsonObject other = user("俱乐部", 1);
        addMatch(other, "未发布的赛", 0);
        JsonObject ended = addMatch(other, "秋季杯", 1);
        // An end date a day back and a registration date 20 days back place this match under the
        // ended tab.
        ended.addProperty("endDate", System.currentTimeMillis() - DAY);
        ended.addProperty("registrationDate", System.currentTimeMillis() - 20 * DAY);
        JsonObject party = signIn(user("棒协", 1));
        JsonObject mine = addMatch(party, "春季联赛", 0);

        // The fragment needs a host activity, and the app theme is set before the fragment is
        // added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        BBMatchActivityFragments fragment = new BBMatchActivityFragments();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // Of the three seeded matches, the first tab is expected to settle at two rows.
        waitFor(() -> rows(root) == 2);
        RecyclerView list = root.findViewById(R.id.rec_list);
        assertEquals("未发布", text(row(list, 1), R.id.item_status));

        TabLayout tabs = root.findViewById(R.id.tabMode);
        tabs.getTabAt(3).select(); // 已结束
        assertEquals(1, rows(root));
        tabs.getTabAt(1).select(); // 报名中: nothing of the user's is published
        assertEquals(0, rows(root));
        tabs.getTabAt(0).select();
        // The search runs on the first tab and narrows the list to the signed-in party's own
        // match.
        type(root, R.id.searchEdit, "春季");
        root.findViewById(R.id.search_btn).performClick();
        assertEquals(1, rows(root));

        // A tap on the row opens the manage screen for that match, while the info icon opens the
        // details screen in view mode, _type_ 2.
        row(list, 0).performClick();
        Intent manage = started(host);
        assertEquals(BBMathManageActivity.class.getName(), screen(manage));
        assertEquals(mine.get("pkid").getAsInt(), manage.getIntExtra("pkid", -1));
        row(list, 0).findViewById(R.id.info).performClick();
        Intent view = started(host);
        assertEquals(BBSSDetails.class.getName(), screen(view));
        assertEquals(2, view.getIntExtra("_type_", -1));
    }

    @Test
    public void signUpManagementTileListsTheSignUpsOfEachMatch() {
        JsonObject other = user("俱乐部", 1);
        JsonObject match = addMatch(other, "公开赛", 1);
        JsonObject party = signIn(user("棒协", 1));
        // The signed-in party's team is entered in the U12 group of another party's match.
        JsonObject team = addTeam(addGroup(match, "U12", 0, 0), party, "猛虎队", 0);

        // The same BBBMManageActivity lists different content depending on the tile Intent that
        // starts it.
        BBBMManageActivity manage = start(BBBMManageActivity.class, tile("报名管理"));
        RecyclerView list = manage.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("公开赛", text(row(list, 0), R.id.name));
        // The body texts end in a newline, one line per group.
        assertEquals("U12\n", text(row(list, 0), R.id.item_body_txtv));
        assertEquals("已报名\n", text(row(list, 0), R.id.item_body_txtv1));
        click(manage, null);
        assertEquals(BBBMMatchActivity.class.getName(), screen(started(manage)));

        row(list, 0).performClick();
        BBBMManageDetActivity signUps = next(manage, BBBMManageDetActivity.class);
        RecyclerView teams = signUps.findViewById(R.id.sm_recyclerview);
        assertEquals("U12", text(row(teams, 0), R.id.name));
        assertEquals("已报名", text(row(teams, 0), R.id.time));
        row(teams, 0).performClick();
        Intent card = started(signUps);
        assertEquals(BBGameBaoMing.class.getName(), screen(card));
        assertEquals(team.get("pkid").getAsInt(), card.getIntExtra("teamId", -1));
        // The sign-up card opens for that team with STATUS_TYPE 2.
        assertEquals(2, card.getIntExtra("STATUS_TYPE", -1));
    }

    @Test
    public void reportTileListsTheUsersMatchesAndStartsANewOne() {
        JsonObject party = signIn(user("棒协", 1));
        JsonObject match = addMatch(party, "春季联赛", 1);
        // Another party's published match must not appear, so the list settles at one row.
        addMatch(user("俱乐部", 1), "公开赛", 1);

        BBBMManageActivity manage = start(BBBMManageActivity.class, tile("比赛上报"));
        RecyclerView list = manage.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Each row names the organising party.
        assertEquals("主办单位: 棒协", text(row(list, 0), R.id.item_body_txtv));
        row(list, 0).performClick();
        Intent schedule = started(manage);
        assertEquals(BBGameBP.class.getName(), screen(schedule));
        assertEquals(match.get("pkid").getAsInt(), schedule.getIntExtra("pkid", -1));

        click(manage, "发起比赛");
        assertEquals(BBCreateGame.class.getName(), screen(started(manage)));
    }

    @Test
    public void gameShellOpensWithItsTitle() {
        BBGame game = start(BBGame.class, new Intent());
        // The title is read from the second child of the action bar.
        assertEquals("成绩查询", ((TextView) ((ViewGroup) game.findViewById(R.id.action_bar)).getChildAt(1)).getText().toString());
    }
}
