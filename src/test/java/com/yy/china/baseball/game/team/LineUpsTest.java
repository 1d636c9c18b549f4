/*
 * Checks how a club that signed up a team edits that team's line-up for a game. It covers the path
 * through match management and 队伍编排 and the player, number and position dialogs of the ten line-up
 * rows, which are stored in the gamePerson table. openLineUp signs the club in and walks that
 * path. Each test first makes the club the owner of team B, whose id the stored line-up entries
 * carry.
 */
package com.yy.china.baseball.game.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.ScheduleTestCase;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Table;

public class LineUpsTest extends ScheduleTestCase {

    /** 队伍编排 of match management: the games of the team the club signed up, then a player with number and position, stored and shown again. */
    @Test
    public void theSigningClubSetsTheLineUpOfAGame() {
        seedMatch();
        // The club is a type 1 user, and the player is a plain member who is added to team B's
        // players.
        JsonObject club = user("飞鹰俱乐部", 1, id(party)), player = user("张三", 0, id(party));
        teamB.addProperty("userId", id(club));
        // Wrapping the player in a throwaway object and taking p back out turns it into a JSON
        // array for team B's player field.
        teamB.add("player", json("{p:[" + player + "]}").get("p"));
        JsonObject game = game("第一场");
        BPTeamEditActivity lineUp = openLineUp(club);
        // The line-up shows ten rows, all empty here.
        waitFor(() -> rows(lineUp, R.id.sm_recyclerview) == 10);

        // A number can't be set before a player is chosen for the row.
        row(lineUp, R.id.sm_recyclerview, 0).findViewById(R.id.playNumber).performClick();
        assertEquals("没有选择队员", toast());
        row(lineUp, R.id.sm_recyclerview, 0).findViewById(R.id.personName).performClick();
        BBGameSelectListActivity players = picker(lineUp, BBGameSelectListActivity.class);
        // Team B's one player is row 0 of the player picker.
        row(players, R.id.select_recyclerview, 0).performClick();
        answer(lineUp, players);
        row(lineUp, R.id.sm_recyclerview, 0).findViewById(R.id.playNumber).performClick();
        typeIntoDialog("7");
        press(AlertDialog.BUTTON_NEGATIVE); // 确认
        row(lineUp, R.id.sm_recyclerview, 0).findViewById(R.id.position).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 捕手
        click(lineUp, "保存");
        // The save runs in the background; waiting on the table's row count puts the reads below
        // after it.
        waitFor(() -> server.table("gamePerson").list().size() == 1);

        JsonObject stored = server.table("gamePerson").list().get(0);
        assertEquals(id(player), Table.num(stored, "userId"));
        assertEquals(id(teamB), Table.num(stored, "teamId"));
        assertEquals(id(game), Table.num(stored, "gameId"));
        assertEquals(7, Table.num(stored, "playNumber"));
        // Started again from the same intent to reload. The wait also needs a non-empty name,
        // since ten rows can show before the stored player fills row 0.
        BPTeamEditActivity again = start(BPTeamEditActivity.class, lineUp.getIntent());
        waitFor(() -> rows(again, R.id.sm_recyclerview) == 10 && !text(row(again, R.id.sm_recyclerview, 0), R.id.personName).isEmpty());
        assertEquals("张三", text(row(again, R.id.sm_recyclerview, 0), R.id.personName));
        assertEquals("捕手", text(row(again, R.id.sm_recyclerview, 0), R.id.position));
    }

    /** As the club: match management, 队伍编排, then its one game's line-up. */
    private BPTeamEditActivity openLineUp(JsonObject club) {
        signIn(club);
        // The intent carries the match JSON. The test waits for editTeam to become visible before
        // clicking it.
        BBMathManageActivity manage = start(BBMathManageActivity.class, new Intent().putExtra("pkid", id(match)).putExtra("matchData", match.toString()));
        waitFor(() -> manage.findViewById(R.id.editTeam).getVisibility() == View.VISIBLE);
        click(manage, R.id.editTeam);
        BPTeamListActivity games = next(manage, BPTeamListActivity.class);
        waitFor(() -> rows(games, R.id.sm_recyclerview) == 1);
        row(games, R.id.sm_recyclerview, 0).performClick();
        return next(games, BPTeamEditActivity.class);
    }

    /** An 11-digit 背号 typed into the number dialog is not taken: the screen stays, the number shown is kept. */
    @Test
    public void anOverlongJerseyNumberKeepsTheNumberShown() {
        seedMatch();
        JsonObject club = user("飞鹰俱乐部", 1, id(party)), player = user("张三", 0, id(party));
        teamB.addProperty("userId", id(club));
        JsonObject game = game("第一场");
        // A stored line-up entry gives the player number 7 at position 1, so row 0 starts with 7.
        server.table("gamePerson").add(json("{gameId:" + id(game) + ",teamId:" + id(teamB) + ",userId:" + id(player)
                + ",personName:'张三',playNumber:7,position:1}"));
        BPTeamEditActivity lineUp = openLineUp(club);
        waitFor(() -> rows(lineUp, R.id.sm_recyclerview) == 10 && text(row(lineUp, R.id.sm_recyclerview, 0), R.id.playNumber).equals("7"));
        row(lineUp, R.id.sm_recyclerview, 0).findViewById(R.id.playNumber).performClick();
        // 12345678901 has eleven digits and is larger than Integer.MAX_VALUE (2147483647). After
        // confirming it, the row must still show 7 and the screen must stay open.
        typeIntoDialog("12345678901");
        press(AlertDialog.BUTTON_NEGATIVE); // 确认
        assertFalse(lineUp.isFinishing());
        assertEquals("7", text(row(lineUp, R.id.sm_recyclerview, 0), R.id.playNumber));
    }
}
