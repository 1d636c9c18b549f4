/*
 * Covers the organiser's handling of signed-up teams: reviewing them from match management,
 * refusing one from its sign-up card, and entering a group's ranking. organise seeds a published
 * match of the signed-in organiser, with one group and two pending teams of another party, and
 * keeps them in fields the tests read. groups opens management, taps one entry and returns the
 * group list that entry leads to. The review and ranking screens are reached from that list or
 * started directly. Outcomes are checked on the rows of the server's team and ranking tables.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.baoming.BBBMManageDetActivity;
import com.yy.china.baseball.game.baoming.BBBMManageDetShenHeActivity;
import com.yy.china.baseball.game.baoming.BBBMManagePaiMinActivity;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;

import java.util.List;

import org.junit.Test;

import apiserver.Table;

/** Job 5: team review (BBBMManageDetActivity, BBBMManageDetShenHeActivity) and ranking (BBBMManagePaiMinActivity). */
public class ReviewRankingTest extends MatchesTestCase {
    /**
     * These fields are set by organise, which each test calls first, so they are null before that
     * call.
     */
    private JsonObject match, group, first, second;

    /** The organiser's published match with a group and two teams signed up by another party. */
    private void organise() {
        JsonObject club = user("俱乐部", 1);
        // The organiser is signed in while the teams' owner is not, so the screens act for the
        // organiser.
        match = addMatch(signIn(user("棒协", 1)), "春季联赛", 1);
        group = addGroup(match, "U12", 0, 0);
        first = addTeam(group, club, "猛虎队", 0);
        second = addTeam(group, club, "飞鹰队", 0);
    }

    /** From match management, the group list of that entry (approveTeam or getMatchRanking). */
    private BBBMManageDetActivity groups(int entry) {
        BBMathManageActivity manage = start(BBMathManageActivity.class, new Intent()
                .putExtra("pkid", match.get("pkid").getAsInt()).putExtra("matchData", match.toString()));
        // The entry becomes visible only once management has loaded its data and allows that
        // action.
        waitFor(() -> manage.findViewById(entry).getVisibility() == android.view.View.VISIBLE);
        manage.findViewById(entry).performClick();
        BBBMManageDetActivity groups = next(manage, BBBMManageDetActivity.class);
        // One group was seeded, so a count of 1 means the list has loaded.
        waitFor(() -> ((RecyclerView) groups.findViewById(R.id.sm_recyclerview)).getAdapter().getItemCount() == 1);
        return groups;
    }

    @Test
    public void organiserApprovesAllTeamsOfAGroup() {
        organise();
        BBBMManageDetActivity groups = groups(R.id.approveTeam);
        RecyclerView list = groups.findViewById(R.id.sm_recyclerview);
        assertEquals("U12", text(row(list, 0), R.id.name));
        // The summary counts the group's teams by status: both seeded teams are status 0, giving 2
        // unreviewed and 0 reviewed.
        assertEquals("未审核: 2 ,  已审核: 0", text(row(list, 0), R.id.item_body_txtv1));

        row(list, 0).performClick();
        BBBMManageDetShenHeActivity review = next(groups, BBBMManageDetShenHeActivity.class);
        RecyclerView teams = review.findViewById(R.id.sm_recyclerview);
        waitFor(() -> teams.getAdapter().getItemCount() == 2);
        assertEquals("飞鹰队", text(row(teams, 1), R.id.name));
        // A team in status 0 shows the signed-up label, meaning it is not yet reviewed.
        assertEquals("已报名", text(row(teams, 1), R.id.time));
        // Approving all moves every team of the group from status 0 to status 1.
        click(review, "全部通过");
        waitForDialog("操作成功");
        assertEquals(1, Table.num(first, "status"));
        assertEquals(1, Table.num(second, "status"));
    }

    @Test
    public void oneTeamIsRefusedWithAReasonAndOnlyByTheOrganiser() {
        organise();
        // STATUS_TYPE 3 opens the card in review mode for one team. groups carries that team row
        // as a one-element JSON array.
        Intent card = new Intent().putExtra("STATUS_TYPE", 3).putExtra("teamId", first.get("pkid").getAsInt())
                .putExtra("groups", "[" + first + "]").putExtra("matchData", match.toString());
        BBGameBaoMing review = start(BBGameBaoMing.class, card);
        waitFor(() -> text(review, R.id.name_team).equals("猛虎队"));
        // Refusing without a reason only prompts for one, and nothing is sent.
        review.findViewById(R.id.reject_button).performClick();
        assertEquals("请输入拒绝原因", dialogMessage());
        type(review, R.id.reject_edit, "材料不全");
        review.findViewById(R.id.reject_button).performClick();
        waitForDialog("操作成功");
        // A refusal sets status 2 and stores the typed reason in refuse.
        assertEquals(2, Table.num(first, "status"));
        assertEquals("材料不全", Table.str(first, "refuse"));

        signIn(user("路人", 1));
        BBGameBaoMing other = start(BBGameBaoMing.class, card);
        // Another party trying to approve is refused by the server, so the status stays 2.
        other.findViewById(R.id.commit_button).performClick();
        waitForDialog("只有主办方可以审核参赛队");
        assertEquals(2, Table.num(first, "status"));
    }

    /** Enters a place in the ranking dialog of the row (the list's header comes first). */
    private static void rank(RecyclerView list, int row, String place) {
        // Position 0 holds the header, so team row i sits at position i + 1; for example, row 0 is
        // position 1.
        row(list, row + 1).performClick();
        typeIntoDialog(place);
        press(DialogInterface.BUTTON_NEGATIVE); // "确定"
    }

    @Test
    public void rankingIsEnteredOnceThenShown() {
        organise();
        // A begin date in the past is what makes the ranking entry visible in management.
        match.addProperty("beginDate", System.currentTimeMillis() - DAY);
        BBBMManageDetActivity groups = groups(R.id.getMatchRanking);
        row(groups.findViewById(R.id.sm_recyclerview), 0).performClick();
        BBBMManagePaiMinActivity ranking = next(groups, BBBMManagePaiMinActivity.class);
        waitForDialog("当前还没有排名，确认将获取默认排名");
        confirm();
        RecyclerView list = ranking.findViewById(R.id.sm_recyclerview);
        // Three items means the header plus the two teams.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        rank(list, 0, "2");
        rank(list, 1, "1");
        // An entered place shows in its row at once, before anything is saved.
        assertEquals("2", text(row(list, 1), R.id.number));
        click(ranking, "保存");
        confirm();
        waitForDialog("排名已提交成功");
        confirm();
        // After saving, the header keeps a single child, the generated notice, and the save action
        // is gone, so a ranking is entered only once.
        ViewGroup header = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(0);
        assertEquals(1, header.getChildCount());
        assertEquals("排名已生成", ((TextView) header.getChildAt(0)).getText().toString());
        assertNull(action(ranking, "保存"));

        List<JsonObject> rows = server.table("ranking").list();
        assertEquals(2, rows.size());
        // Rows are stored in the order the teams were shown, so the first row is the first team,
        // with place 2.
        assertEquals("猛虎队", Table.str(rows.get(0), "teamName"));
        assertEquals(2, Table.num(rows.get(0), "ranking"));

        // Reopening with the same intent loads the saved ranking, ordered by place. The second
        // team, placed 1, therefore now sits at position 1, the first team row.
        BBBMManagePaiMinActivity shown = start(BBBMManagePaiMinActivity.class, ranking.getIntent());
        RecyclerView again = shown.findViewById(R.id.sm_recyclerview);
        waitFor(() -> again.getAdapter().getItemCount() == 3);
        assertEquals("飞鹰队", text(row(again, 1), R.id.name));
        assertEquals("1", text(row(again, 1), R.id.number));
    }

    @Test
    public void rankingNeedsAPlaceForEveryTeamAndViewersWait() {
        organise();
        // The ranking screen is started directly with group, match and group name, without passing
        // through management.
        Intent intent = new Intent().putExtra("groupId", group.get("pkid").getAsInt())
                .putExtra("matchId", match.get("pkid").getAsInt()).putExtra("groupName", "U12");
        BBBMManagePaiMinActivity ranking = start(BBBMManagePaiMinActivity.class, intent);
        waitForDialog("当前还没有排名，确认将获取默认排名");
        confirm();
        RecyclerView list = ranking.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        rank(list, 0, "1");
        // Only one of the two teams has a place, so saving is refused and no ranking row is
        // stored.
        click(ranking, "保存");
        confirm();
        waitForDialog("请为每支队伍输入名次");
        assertEquals(0, server.table("ranking").list().size());

        // LOOK_ONLY 1 opens a view-only screen. With no ranking stored, it only tells the viewer
        // to wait and closes after the dialog.
        BBBMManagePaiMinActivity viewer = start(BBBMManagePaiMinActivity.class, intent.putExtra("LOOK_ONLY", 1));
        waitForDialog("当前还没有排名,请等待通知");
        confirm();
        assertEquals(true, viewer.isFinishing());
    }
}
