/*
 * Checks score entry for games in four cases: the party's correction path from the hub, the
 * recorder-only 计分 on a viewed game, a commit after the session is gone, and a game deleted before
 * loading. The score screen is either opened for a result by a game list or game view, which then
 * show the new state, or started directly with group and game ids.
 */
package com.yy.china.baseball.game.jifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.ScheduleTestCase;
import com.yy.china.baseball.game.bpgm.BBGameBP;
import com.yy.china.baseball.game.bpgm.BBGameBPChangci;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Table;

public class ScoresTest extends ScheduleTestCase {

    /** The match's party corrects the score from the hub's 数据纠正: group, game, score. */
    @Test
    public void theMatchPartyEntersTheScoreOfAGame() {
        seedMatch();
        JsonObject game = game("第一场");
        BBGameBP hub = start(BBGameBP.class, new Intent(RuntimeEnvironment.getApplication(), BBGameBP.class)
                .putExtra("pkid", id(match)).putExtra("matchData", match.toString()));
        // contnum leads to the data-correction group list.
        click(hub, R.id.contnum);
        BBGameJFListActivity groups = next(hub, BBGameJFListActivity.class);
        waitFor(() -> rows(groups, R.id.sm_recyclerview) == 1);
        row(groups, R.id.sm_recyclerview, 0).performClick();
        BBGameJFSaiCiActivity games = next(groups, BBGameJFSaiCiActivity.class);
        waitFor(() -> rows(games, R.id.sm_recyclerview) == 1);
        assertEquals("未完成", text(row(games, R.id.sm_recyclerview, 0), R.id.time));
        row(games, R.id.sm_recyclerview, 0).performClick();
        BBGameJFChangci score = picker(games, BBGameJFChangci.class);
        // Waiting on team A's name makes sure the game has loaded before the scores are typed.
        waitFor(() -> text(score, R.id.a_game).equals("猛虎队"));
        type(score, R.id.scoreA, "5");
        type(score, R.id.scoreB, "3");
        click(score, R.id.commit_button);
        waitFor(score::isFinishing);
        answer(games, score);
        // Once the score screen's result is answered, the games list must show the game as 正在比赛
        // instead of 未完成.
        waitFor(() -> text(row(games, R.id.sm_recyclerview, 0), R.id.time).equals("正在比赛"));
        JsonObject stored = server.table("game").get(id(game));
        assertEquals(5, Table.num(stored, "scoreA"));
        assertEquals(3, Table.num(stored, "scoreB"));
    }

    /** Viewing a game (a schedule notice): only its recorder gets 计分, which opens the score entry. */
    @Test
    public void onlyTheRecorderScoresAViewedGame() {
        seedMatch();
        JsonObject game = game("第一场");
        JsonObject recorder = user("李记录", 0, id(party)), other = user("张三", 0, id(party));
        // A recorder group for this group and field, with leader id 0 and the one recorder. This
        // row is what the viewed game checks before offering 计分.
        server.table("referee").add(json("{type:2,groupId:" + id(group) + ",fieldId:" + id(field)
                + ",teamLeaderId:0,recorder:[" + id(recorder) + "]}"));
        // _type_ -2 opens the game form for viewing, as a schedule notice does; both sign-ins
        // below reuse this one intent.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), BBGameBPChangci.class)
                .putExtra("_type_", -2).putExtra("title", "查看场次").putExtra("gameId", id(game));
        signIn(other);
        BBGameBPChangci view = start(BBGameBPChangci.class, notice);
        waitFor(() -> text(view, R.id.game_add).equals("朝阳路1号"));
        // For any other member the commit button only navigates to the field, and the team can't
        // be edited.
        assertEquals("导航到这里", text(view, R.id.commit_button));
        assertFalse(view.findViewById(R.id.a_game).isEnabled());

        signIn(recorder);
        BBGameBPChangci mine = start(BBGameBPChangci.class, notice);
        // Signed in as the recorder, the same view gains exactly one action, 计分.
        waitFor(() -> actionCount(mine) == 1);
        assertEquals(0, actionCount(view)); // answered before
        click(mine, "计分");
        BBGameJFChangci score = picker(mine, BBGameJFChangci.class);
        waitFor(() -> text(score, R.id.b_game).equals("雄鹰队"));
        type(score, R.id.scoreB, "2");
        click(score, R.id.commit_button);
        waitFor(score::isFinishing);
        answer(mine, score);
        // After the answer the view shows the new away score of 2, and the score area becomes
        // visible.
        waitFor(() -> text(mine, R.id.b).equals("2"));
        assertTrue(mine.findViewById(R.id.bifen).isShown());
    }

    /** With no score the whole game is stored again; the server's refusal is shown in a dialog. */
    @Test
    public void aScorelessGameIsStoredWholeAndARefusalIsShown() {
        seedMatch();
        JsonObject game = game("第一场");
        BBGameJFChangci score = start(BBGameJFChangci.class, new Intent(RuntimeEnvironment.getApplication(),
                BBGameJFChangci.class).putExtra("groupId", id(group)).putExtra("gameId", id(game)).putExtra("_type_", 1));
        waitFor(() -> text(score, R.id.game_name).equals("第一场"));
        // The only session is removed, so the commit runs as signed out.
        String token = server.sessions.keySet().iterator().next();
        server.sessions.clear(); // signed out meanwhile
        click(score, R.id.commit_button);
        // The server's refusal is shown as a dialog, and the screen stays open.
        waitForDialog("请先登录");
        assertFalse(score.isFinishing());
        // Putting the same token back, mapped to the party's id, signs the party in again without
        // restarting the screen.
        server.sessions.put(token, id(party));
        click(score, R.id.commit_button);
        waitFor(score::isFinishing);
        JsonObject stored = server.table("game").get(id(game));
        assertEquals(id(teamA), Table.num(stored, "teamA"));
        assertEquals("", Table.str(stored, "colorA")); // the form's fields, sent back whole
        // No score was typed, so status stays 0 while team A and the form's other fields are
        // stored again.
        assertEquals(0, Table.num(stored, "status"));
    }

    /** A game gone from the server: its refusal is shown, and 提交 then leaves the screen standing. */
    @Test
    public void committingAGameThatFailedToLoadDoesNotCrash() {
        seedMatch();
        JsonObject game = game("第一场");
        // The game is deleted before the screen starts, so loading it fails.
        server.table("game").delete(id(game)); // removed meanwhile
        BBGameJFChangci score = start(BBGameJFChangci.class, new Intent(RuntimeEnvironment.getApplication(),
                BBGameJFChangci.class).putExtra("groupId", id(group)).putExtra("gameId", id(game)).putExtra("_type_", 1));
        waitForDialog("比赛不存在");
        confirm();
        // Committing with nothing loaded neither closes the screen nor creates a game.
        click(score, R.id.commit_button);
        settle();
        assertFalse(score.isFinishing());
        assertTrue(server.table("game").list().isEmpty());
    }
}
