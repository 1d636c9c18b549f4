/*
 * Drives the match-management screens under Robolectric against the test server's tables to check
 * game scheduling and staffing. Each test seeds a match and walks from the hub, or from a screen
 * started with intent extras, through list and picker screens. It then asserts on the rows stored
 * in the server's game, matchPerson and referee tables. The private helpers share the navigation:
 * hub builds the hub's intent from the current match JSON, fieldStaff walks hub, group and field,
 * and choose and pick each open a picker, tap one row and hand the picker's answer back to the
 * screen that asked.
 */
package com.yy.china.baseball.game.bpgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.BBGameSelectAddressListActivity;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.ScheduleTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Table;

public class SchedulingTest extends ScheduleTestCase {

    /**
     * The match JSON is written into the intent as a string when the hub starts. A change to match
     * made after that is seen only by a hub started later, which is why the permissions test calls
     * this again.
     */
    private BBGameBP hub() {
        return start(BBGameBP.class, new Intent(RuntimeEnvironment.getApplication(), BBGameBP.class)
                .putExtra("pkid", id(match)).putExtra("matchData", match.toString()));
    }

    /** From the match's management hub: group, its games, a new game with two teams and a field. */
    @Test
    public void schedulesAGameOfAGroup() {
        seedMatch();
        BBGameBP hub = hub();
        click(hub, R.id.bp_match);
        BBGameBPList1Activity groups = next(hub, BBGameBPList1Activity.class);
        // The seeded match is expected to have exactly one group, named 男子组.
        waitFor(() -> rows(groups, R.id.sm_recyclerview) == 1);
        assertEquals("男子组", text(row(groups, R.id.sm_recyclerview, 0), R.id.name));
        row(groups, R.id.sm_recyclerview, 0).performClick();
        BBGameBPSaiCiActivity games = next(groups, BBGameBPSaiCiActivity.class);
        // Here action(games, null) stands for the screen's only action item, the 添加 of the
        // comment, which opens an empty game form.
        action(games, null).performClick(); // 添加
        BBGameBPChangci form = next(games, BBGameBPChangci.class);

        type(form, R.id.game_name, "第一场");
        // The team picker must list both teams: row 0 becomes team A and row 1 team B. The field
        // picker holds the one seeded field, so its row 0 is the game's place.
        pick(form, R.id.a_game, 2, 0);
        pick(form, R.id.b_game, 2, 1);
        pick(form, R.id.game_add, 1, 0);
        type(form, R.id.date, "2024-04-01");
        type(form, R.id.time, "14:30:00");
        click(form, R.id.commit_button);
        // The form finishes only after its save, so waiting on isFinishing puts the table reads
        // below after the request.
        waitFor(form::isFinishing);

        // Only one game exists, so get(0) is the one just created. Each id must equal the seeded
        // group, team or field picked above.
        JsonObject game = server.table("game").list().get(0);
        assertEquals("第一场", Table.str(game, "name"));
        assertEquals(id(group), Table.num(game, "groupId"));
        assertEquals(id(teamA), Table.num(game, "teamA"));
        assertEquals(id(teamB), Table.num(game, "teamB"));
        assertEquals(id(field), Table.num(game, "fieldId"));
        assertEquals("#FFFFFF", Table.str(game, "colorA")); // home team in its light colour
        assertEquals("#FF0000", Table.str(game, "colorB")); // away team in its deep colour
        // The list is started again from the same intent so it loads from the server once more.
        // Its row shows the field's address, 朝阳路1号, not the field's name.
        BBGameBPSaiCiActivity list = start(BBGameBPSaiCiActivity.class, games.getIntent());
        waitFor(() -> rows(list, R.id.sm_recyclerview) == 1);
        assertEquals("朝阳路1号", text(row(list, R.id.sm_recyclerview, 0), R.id.item_body_txtv));
    }

    /** A game of the list opens filled in and is stored again under its own id. */
    @Test
    public void editsAScheduledGame() {
        seedMatch();
        // Both colours are set up front because the form refuses to save without them, as
        // theGameFormRefusesWhatIsMissing shows.
        JsonObject game = game("第一场");
        game.addProperty("colorA", "#FFFFFF");
        game.addProperty("colorB", "#FF0000");
        // Started straight from intent extras, skipping the hub; groupId selects whose games are
        // listed.
        BBGameBPSaiCiActivity games = start(BBGameBPSaiCiActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BBGameBPSaiCiActivity.class).putExtra("groupId", id(group)).putExtra("_type_", 1));
        waitFor(() -> rows(games, R.id.sm_recyclerview) == 1);
        // A game without a score reads 未完成 in the row's time view.
        assertEquals("未完成", text(row(games, R.id.sm_recyclerview, 0), R.id.time));
        row(games, R.id.sm_recyclerview, 0).performClick();
        BBGameBPChangci form = next(games, BBGameBPChangci.class);
        // The form opens filled from the stored game, showing team A's name and the field's
        // address.
        assertEquals("猛虎队", text(form, R.id.a_game));
        assertEquals("朝阳路1号", text(form, R.id.game_add));
        type(form, R.id.game_name, "揭幕战");
        click(form, R.id.commit_button);
        waitFor(form::isFinishing);
        // There is still exactly one game, so the save replaced the existing row instead of adding
        // one. The fieldId and gameDate that the form never touched must come back with their
        // earlier values.
        assertEquals(1, server.table("game").list().size());
        JsonObject stored = server.table("game").get(id(game));
        assertEquals("揭幕战", Table.str(stored, "name"));
        assertEquals(id(field), Table.num(stored, "fieldId"));
        assertEquals(1712000000000L, stored.get("gameDate").getAsLong());
    }

    /** The match's referees, picked from the organising party's members. */
    @Test
    public void addsRefereesToTheMatch() {
        seedMatch();
        // Two members of the organising party; the member picker below must list exactly these
        // two.
        JsonObject li = user("李裁判", 0, id(party)), wang = user("王裁判", 0, id(party));
        BBGameBP hub = hub();
        click(hub, R.id.add_referee);
        BBGameRefRecoderActivity staff = next(hub, BBGameRefRecoderActivity.class);
        click(staff, R.id.referee_add);
        BBGameSelectListActivity members = picker(staff, BBGameSelectListActivity.class);
        waitFor(() -> rows(members, R.id.select_recyclerview) == 2);
        // 全选 selects every listed member, so both ids end up in the saved users array, li before
        // wang.
        click(members, "全选");
        click(members, "完成");
        answer(staff, members);
        click(staff, R.id.commit_button);
        confirm();
        // The check reads isFinishing right after confirm(), with no wait in between.
        assertTrue(staff.isFinishing());
        JsonObject referees = server.table("matchPerson").list().get(0);
        assertEquals(id(match), Table.num(referees, "matchId"));
        // Type 8 marks the match's referee list; the recorder tests seed theirs with type 9.
        assertEquals(8, Table.num(referees, "type"));
        assertEquals("[" + id(li) + "," + id(wang) + "]", referees.get("users").toString());
    }

    /** A field's referee group from the match's referees, then the referee of a game on it. */
    @Test
    public void groupsTheRefereesOfAFieldAndAssignsOneToAGame() {
        seedMatch();
        JsonObject game = game("第一场");
        JsonObject li = user("李裁判", 0, id(party)), wang = user("王裁判", 0, id(party)), zhao = user("赵裁判", 0, id(party));
        // The referee list is seeded directly in the shape the previous test stores. The pickers
        // below therefore offer li, wang and zhao in that order.
        server.table("matchPerson").add(json("{matchId:" + id(match) + ",type:8,users:[" + id(li) + "," + id(wang) + "," + id(zhao) + "]}"));
        BBGameBPRefereeActivity referees = fieldStaff(R.id.bp_referee, BBGameBPRefereeActivity.class);
        // Leader and vice referee are each one single-choice pick: row 0 gives li and row 1 gives
        // wang, as the stored group confirms.
        choose(referees, R.id.leader, 0);
        choose(referees, R.id.viceReferee, 1);
        click(referees, R.id.referee_add);
        BBGameSelectListActivity picker = picker(referees, BBGameSelectListActivity.class);
        waitFor(() -> rows(picker, R.id.select_recyclerview) == 3);
        // Row 2 selects zhao as an ordinary referee, and 完成 closes the multi-select picker.
        row(picker, R.id.select_recyclerview, 2).performClick();
        click(picker, "完成");
        answer(referees, picker);
        click(referees, R.id.commit_button);
        confirm();
        // 分配裁判, once the stored group is loaded back (the save adds the action before that)
        waitFor(() -> actionCount(referees) == 1 && "修改".equals(text(referees, R.id.commit_button)));
        // A referee group is a row of the referee table. It holds the leader and vice referee as
        // single ids and the other referees as a JSON array.
        JsonObject group = server.table("referee").list().get(0);
        assertEquals(id(li), Table.num(group, "teamLeaderId"));
        assertEquals(id(wang), Table.num(group, "viceRefereeId"));
        assertEquals("[" + id(zhao) + "]", group.get("referee").toString());

        click(referees, "分配裁判");
        BBGameBPFPListActivity games = next(referees, BBGameBPFPListActivity.class);
        // The assigning list must show the one seeded game played on this field.
        waitFor(() -> rows(games, R.id.sm_recyclerview) == 1);
        row(games, R.id.sm_recyclerview, 0).performClick();
        BBGameBPFPReferee assign = next(games, BBGameBPFPReferee.class);
        assertEquals("猛虎队", text(assign, R.id.teamAName_tv));
        // Row 0 of the assign screen's referee picker must be zhao, since the stored refereeId is
        // his.
        choose(assign, R.id.referee, 0);
        click(assign, R.id.commit_button);
        confirm();
        assertTrue(assign.isFinishing());
        assertEquals(id(zhao), Table.num(server.table("game").get(id(game)), "refereeId"));
    }

    /** A referee group saved without a vice referee has no data to assign from, so 分配裁判 is not offered. */
    @Test
    public void aRefereeGroupWithoutViceRefereeOffersNoAssigning() {
        seedMatch();
        game("第一场");
        JsonObject li = user("李裁判", 0, id(party));
        server.table("matchPerson").add(json("{matchId:" + id(match) + ",type:8,users:[" + id(li) + "]}"));
        BBGameBPRefereeActivity referees = fieldStaff(R.id.bp_referee, BBGameBPRefereeActivity.class);
        // Only a leader is picked: no vice referee and no further referees.
        choose(referees, R.id.leader, 0);
        click(referees, R.id.commit_button);
        confirm();
        // settle() lets the save and the following reload run out, so the absence of 分配裁判 is
        // checked on the screen's final actions.
        settle();
        assertEquals(id(li), Table.num(server.table("referee").list().get(0), "teamLeaderId"));
        assertNull(action(referees, "分配裁判"));
    }

    /** The same for recorders: a field's recorder group, then the recorder of a game on it. */
    @Test
    public void groupsTheRecordersOfAFieldAndAssignsOneToAGame() {
        seedMatch();
        JsonObject game = game("第一场");
        JsonObject li = user("李记录", 0, id(party)), wang = user("王记录", 0, id(party));
        // Type 9 is the recorder list; li and wang are offered in that order.
        server.table("matchPerson").add(json("{matchId:" + id(match) + ",type:9,users:[" + id(li) + "," + id(wang) + "]}"));
        BBGameBPRecoderActivity recorders = fieldStaff(R.id.bp_recorder, BBGameBPRecoderActivity.class);
        choose(recorders, R.id.leader, 0);
        click(recorders, R.id.referee_add);
        BBGameSelectListActivity picker = picker(recorders, BBGameSelectListActivity.class);
        waitFor(() -> rows(picker, R.id.select_recyclerview) == 2);
        // Row 1 is wang, who is stored as the group's one recorder.
        row(picker, R.id.select_recyclerview, 1).performClick();
        click(picker, "完成");
        answer(recorders, picker);
        click(recorders, R.id.commit_button);
        confirm();
        waitFor(() -> actionCount(recorders) == 1 && "修改".equals(text(recorders, R.id.commit_button)));
        JsonObject group = server.table("referee").list().get(0);
        assertEquals(id(li), Table.num(group, "teamLeaderId"));
        // Recorders go into the recorder array of the same referee table that holds referee
        // groups.
        assertEquals("[" + id(wang) + "]", group.get("recorder").toString());

        click(recorders, "分配记录员");
        BBGameBPFPListActivity games = next(recorders, BBGameBPFPListActivity.class);
        waitFor(() -> rows(games, R.id.sm_recyclerview) == 1);
        row(games, R.id.sm_recyclerview, 0).performClick();
        BBGameBPFPRecoder assign = next(games, BBGameBPFPRecoder.class);
        // The recorder picker's row 0 must be wang, since he becomes the game's recorderId.
        choose(assign, R.id.recorder, 0);
        choose(assign, R.id.viceRecorder, 1); // the group's leader
        click(assign, R.id.commit_button);
        confirm();
        assertEquals(id(wang), Table.num(server.table("game").get(id(game)), "recorderId"));
        assertEquals(id(li), Table.num(server.table("game").get(id(game)), "viceRecorderId"));
    }

    /** A member (type 0) arranges only as the match's director, referee or recorder; a party always. */
    @Test
    public void onlyTheMatchStaffOrAPartyArrange() {
        seedMatch();
        JsonObject member = user("张三", 0, id(party));
        // A plain type 0 member of the organising party is signed in, so the hub judges this
        // user's rights.
        signIn(member);
        BBGameBP hub = hub();
        // Each of the four buttons is refused, and none of them starts another screen.
        for (int button : new int[]{R.id.bp_match, R.id.add_referee, R.id.add_recorder, R.id.change}) {
            click(hub, button);
            assertNull(started(hub));
        }
        // After the four refusals, the toast shown is the one saying only the party and the
        // director may change the match.
        assertEquals("只有团体和竞赛主任可以修改赛事", toast());
        // Making the member the match's refereeId gives the member the referee role. A new hub is
        // needed to read the changed match JSON.
        match.addProperty("refereeId", id(member));
        hub = hub();
        click(hub, R.id.add_recorder);
        // As referee the member still may not add recorders, but may open the referee screen.
        assertEquals("您没有权限添加记录员", toast());
        click(hub, R.id.add_referee);
        assertEquals(BBGameRefRecoderActivity.class.getName(), screen(started(hub)));
    }

    /** The game form names the first thing missing and sends nothing. */
    @Test
    public void theGameFormRefusesWhatIsMissing() {
        seedMatch();
        // The form is started directly for the group, with no game loaded.
        BBGameBPChangci form = start(BBGameBPChangci.class, new Intent(RuntimeEnvironment.getApplication(), BBGameBPChangci.class)
                .putExtra("groupId", id(group)).putExtra("_type_", 0));
        // On pass i, fills 0 to i-1 have been applied and the commit must show refusals[i];
        // fills[i] then supplies that very item. For example, at i = 2 the name and place are
        // filled, so the home colour is the first gap.
        String[] refusals = {"场次名称不能为空", "比赛地点不能为空", "主队服颜色未选择", "客队服颜色未选择", "比赛时间未选择"};
        Runnable[] fills = {
                () -> type(form, R.id.game_name, "第一场"),
                () -> type(form, R.id.game_add, "一号场"),
                () -> click(form, R.id.color_zhu), // no team picked: the default colours
                () -> click(form, R.id.color_ke),
                () -> type(form, R.id.date, "2024-04-01")};
        for (int i = 0; i < refusals.length; i++) {
            click(form, R.id.commit_button);
            assertEquals(refusals[i], toast());
            fills[i].run();
        }
        // All five fills are done, yet the time is still empty, so the last refusal repeats.
        click(form, R.id.commit_button);
        assertEquals("比赛时间未选择", toast()); // a date without a time
        // None of the refused commits reached the server.
        assertTrue(server.table("game").list().isEmpty());
    }

    /** Hub, group, then the group's field (where its games are played). */
    private <T extends android.app.Activity> T fieldStaff(int button, Class<T> screen) {
        // The same screen class serves the group list and then the field list, so next() asks for
        // BBGameBPList1Activity twice. Each level must hold exactly one row.
        BBGameBP hub = hub();
        click(hub, button);
        BBGameBPList1Activity groups = next(hub, BBGameBPList1Activity.class);
        waitFor(() -> rows(groups, R.id.sm_recyclerview) == 1);
        row(groups, R.id.sm_recyclerview, 0).performClick();
        BBGameBPList1Activity fields = next(groups, BBGameBPList1Activity.class);
        waitFor(() -> rows(fields, R.id.sm_recyclerview) == 1);
        // The seeded match's one field must be 一号场. Tapping it opens the screen class the caller
        // passed in.
        assertEquals("一号场", text(row(fields, R.id.sm_recyclerview, 0), R.id.name));
        row(fields, R.id.sm_recyclerview, 0).performClick();
        return next(fields, screen);
    }

    /** Picks row i of the single-choice list the view opens. */
    private void choose(android.app.Activity screen, int view, int i) {
        click(screen, view);
        BBGameSelectListActivity picker = picker(screen, BBGameSelectListActivity.class);
        // Waiting for more than i rows, rather than an exact count, only makes sure row i exists
        // before it is tapped.
        waitFor(() -> rows(picker, R.id.select_recyclerview) > i);
        row(picker, R.id.select_recyclerview, i).performClick();
        answer(screen, picker);
    }

    /**
     * Like choose, but for the address-style picker the game form uses for teams and field, and it
     * waits for an exact row count. For example, count 2 with row 1 makes the picker show both
     * teams before row 1 (team B) is tapped.
     */
    private void pick(BBGameBPChangci form, int view, int count, int row) {
        click(form, view);
        BBGameSelectAddressListActivity picker = picker(form, BBGameSelectAddressListActivity.class);
        waitFor(() -> rows(picker, R.id.select_recyclerview) == count);
        row(picker, R.id.select_recyclerview, row).performClick();
        answer(form, picker);
    }
}
