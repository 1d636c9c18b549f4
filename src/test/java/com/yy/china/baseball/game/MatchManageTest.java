/*
 * Checks two match screens against rows placed in the server's match, group and team tables. The
 * first is the detail screen; the second is the management screen, whose buttons depend on who is
 * signed in and whether the match has begun. Each test seeds rows through the base class helpers
 * and may edit the returned match object before opening a screen, expecting the screen to read
 * that change. It then drives the UI and asserts on views, started intents, toasts or the tables.
 * The manage helper is the shared entry point to management and returns only once that screen has
 * applied its data.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;

import org.junit.Test;

/** Job 3: the match view (BBSSDetails) and match management (BBMathManageActivity). */
public class MatchManageTest extends MatchesTestCase {

    @Test
    public void matchViewShowsLevelOfficialsAndCertificate() {
        JsonObject referee = user("裁判甲", 0);
        JsonObject party = signIn(user("棒协", 1));
        JsonObject match = addMatch(party, "春季联赛", 1);
        // Level 2 is expected to show as "省级". The referee id points at the member created above,
        // so the referee field shows that member's name.
        match.addProperty("matchLevel", 2);
        match.add("refereeId", referee.get("pkid"));

        // _type_ 2 with the match pkid opens the detail screen for an existing match, which it
        // loads by that id.
        Intent intent = new Intent().putExtra("_type_", 2).putExtra("pkid", match.get("pkid").getAsInt());
        BBSSDetails details = start(BBSSDetails.class, intent);
        // Waiting on the name confirms the asynchronous load has finished before the other fields
        // are read.
        waitFor(() -> text(details, R.id.name).equals("春季联赛"));
        assertEquals("省级", text(details, R.id.matchLevel));
        assertEquals("裁判甲", text(details, R.id.referee));
        assertEquals("棒协", text(details, R.id.partyName));

        click(details, "电子证书");
        Intent certificate = started(details);
        assertEquals(BBElectronicCertificateMatchActivity.class.getName(), screen(certificate));
        // The certificate screen receives a photo URL ending in the match's QR path; for example,
        // pkid 5 gives one ending "qr/match?id=5".
        assertTrue(certificate.getStringExtra("photo").endsWith("qr/match?id=" + match.get("pkid")));
    }

    private BBMathManageActivity manage(JsonObject match) {
        Intent intent = new Intent().putExtra("pkid", match.get("pkid").getAsInt()).putExtra("matchName", "春季联赛")
                .putExtra("matchData", match.toString());
        BBMathManageActivity manage = start(BBMathManageActivity.class, intent);
        // browseMatch turns visible once the screen has applied its data. Callers read the other
        // buttons only after this, or they could see the visibility from before the load.
        waitFor(() -> manage.findViewById(R.id.browseMatch).getVisibility() == View.VISIBLE);
        return manage;
    }

    @Test
    public void managementShowsTheActionsTheServerAllows() {
        JsonObject other = user("俱乐部", 1);
        JsonObject theirs = addMatch(other, "公开赛", 1);
        JsonObject party = signIn(user("棒协", 1));
        // Sign-in happens after the other party's match is added, so only this match is organised
        // by the signed-in party.
        JsonObject mine = addMatch(party, "春季联赛", 1);

        // the organiser of a match not yet begun reviews teams, but reports no ranking yet
        BBMathManageActivity manage = manage(mine);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.approveTeam).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.deleteMar).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.getMatchRanking).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.joinMatch).getVisibility());

        // another party's published match: sign up only
        BBMathManageActivity join = manage(theirs);
        assertEquals(View.VISIBLE, join.findViewById(R.id.joinMatch).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.approveTeam).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.deleteMar).getVisibility());

        // once begun, the organiser enters the ranking
        mine.addProperty("beginDate", System.currentTimeMillis() - DAY);
        assertEquals(View.VISIBLE, manage(mine).findViewById(R.id.getMatchRanking).getVisibility());
    }

    @Test
    public void deleteRemovesTheMatchWithItsGroupsAndTeams() {
        JsonObject party = signIn(user("棒协", 1));
        JsonObject match = addMatch(party, "春季联赛", 0);
        addTeam(addGroup(match, "U12", 0, 0), party, "猛虎队", 0);

        BBMathManageActivity manage = manage(match);
        // The delete action asks for confirmation first, and the screen finishes only after the
        // server has replied.
        manage.findViewById(R.id.deleteMar).performClick();
        confirm();
        waitFor(manage::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(server.table("match").get(match.get("pkid").getAsInt()));
        // Deleting the match also empties the group and team tables, so the removal reaches the
        // match's groups and their teams.
        assertTrue(server.table("group").list().isEmpty());
        assertTrue(server.table("team").list().isEmpty());
    }
}
