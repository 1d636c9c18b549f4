/*
 * Follows the results lookup as a signed-in party member: from the match list, through the match's
 * groups and the group's points table, down to one team's game scores, with two finished games
 * seeded on the group.
 */
package com.yy.china.baseball.game.chengji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.ScheduleTestCase;
import com.yy.china.baseball.game.baoming.BBBMManagePaiMinActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResultsTest extends ScheduleTestCase {

    /** 成绩查询 (app-centre tile): a match, its groups, the group's points table, a team's scores. */
    @Test
    public void looksUpTheResultsOfAMatch() {
        seedMatch();
        JsonObject first = game("第一场"), second = game("第二场");
        first.addProperty("scoreA", 5);
        first.addProperty("scoreB", 3);
        first.addProperty("status", 1);
        // Together with the 5 : 3 game, this scoreless finished game gives the points table
        // checked below: 猛虎队 first with 3 points and the second row with 1.
        second.addProperty("status", 1); // 0 : 0
        signIn(user("张三", 0, id(party)));
        BBChaXunActivity results = start(BBChaXunActivity.class, new Intent(RuntimeEnvironment.getApplication(), BBChaXunActivity.class));
        waitFor(() -> rows(results, R.id.sm_recyclerview) == 1);
        click(results, R.id.creat); // 作为主办方: the matches the user organises
        // The user organises no match, so this filter empties the list; join switches back to the
        // one match the user takes part in.
        waitFor(() -> rows(results, R.id.sm_recyclerview) == 0);
        click(results, R.id.join);
        waitFor(() -> rows(results, R.id.sm_recyclerview) == 1);
        assertEquals("春季联赛", text(row(results, R.id.sm_recyclerview, 0), R.id.name));
        row(results, R.id.sm_recyclerview, 0).performClick();

        BBCX2Activity groups = next(results, BBCX2Activity.class);
        waitFor(() -> rows(groups, R.id.sm_recyclerview) == 1);
        row(groups, R.id.sm_recyclerview, 0).performClick();
        // A plain tap starts the ranking screen with the group's id. Only the started intent is
        // checked and the group list stays in front, where a long tap then opens the points table.
        Intent ranking = started(groups);
        assertEquals(BBBMManagePaiMinActivity.class.getName(), screen(ranking));
        assertEquals(id(group), ranking.getIntExtra("groupId", 0));
        row(groups, R.id.sm_recyclerview, 0).performLongClick();
        BBCX3Activity points = next(groups, BBCX3Activity.class);
        waitFor(() -> rows(points, R.id.sm_recyclerview) == 2);
        assertEquals("猛虎队", text(row(points, R.id.sm_recyclerview, 0), R.id.name));
        assertEquals("积分 ： 3分", text(row(points, R.id.sm_recyclerview, 0), R.id.time));
        assertEquals("积分 ： 1分", text(row(points, R.id.sm_recyclerview, 1), R.id.time));
        // Row 1, the team with 1 point, opens its scores, where both games are listed. Each row
        // reads "team A score : score team B", with two spaces before the away name and the
        // field's address below.
        row(points, R.id.sm_recyclerview, 1).performClick();

        BBCX4Activity scores = next(points, BBCX4Activity.class);
        waitFor(() -> rows(scores, R.id.sm_recyclerview) == 2);
        assertEquals("猛虎队 5 : 3  雄鹰队", text(row(scores, R.id.sm_recyclerview, 0), R.id.name));
        assertEquals("朝阳路1号", text(row(scores, R.id.sm_recyclerview, 0), R.id.item_body_txtv1));
    }
}
