/*
 * Covers the match editor BBCreateGame in create mode, in manage mode (_type_ 3) and in the view
 * modes (_type_ 2 and 4). It drives each sub-screen the editor opens: series selection, groups,
 * rules, allowed teams and photo picking. Each sub-screen is reached with next(...), and its
 * result is handed back to its opener with answer(...) before the flow goes on. The tests seed
 * matches, groups and photos straight into the server tables and then check the stored rows.
 * Several tests read the seeded match object itself after saving, expecting the table's stored
 * object to reflect the save.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.creategm.BBCreatAddTeamActivity;
import com.yy.china.baseball.game.creategm.BBCreatGameAGuiZeEdit;
import com.yy.china.baseball.game.creategm.BBCreateAddActivity;
import com.yy.china.baseball.game.creategm.BBCreateAddGroupActivity;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.game.creategm.BBCreateGameAGuiZeActivity;
import com.yy.china.baseball.game.creategm.BBMatchSequenceSelect;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.search.DataItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Table;

/** Job 2: creating and managing a match (BBCreateGame) with its series, groups, rules, allowed teams and photos. */
public class CreateMatchTest extends MatchesTestCase {

    /**
     * Opens the editor in create mode with a name and a venue typed in. The name may be empty; the
     * last test relies on that.
     */
    private static BBCreateGame newMatch(String name) {
        BBCreateGame create = start(BBCreateGame.class, new Intent().putExtra("title", "创建赛事"));
        type(create, R.id.name, name);
        type(create, R.id.saishi_did, "体育场");
        return create;
    }

    @Test
    public void createInASeriesWithAFeeGroupThenPublish() {
        JsonObject party = signIn(user("棒协", 1));
        // The isProvince flag decides which level radio and spinner the selection screen uses
        // below.
        JsonObject series = new JsonObject();
        series.addProperty("name", "青少年联赛");
        series.addProperty("isProvince", true);
        series = server.table("series").add(series);
        JsonObject seriesGroup = new JsonObject();
        seriesGroup.add("seqId", series.get("pkid"));
        // Level 3 with group "U12组" is what the match later stores as seqLevelId 3 and what the
        // new group stores as seqGroupName.
        seriesGroup.addProperty("seqLevelId", 3);
        seriesGroup.addProperty("groupName", "U12组");
        server.table("seriesGroup").add(seriesGroup);

        BBCreateGame create = newMatch("春季联赛");
        ((CheckBox) create.findViewById(R.id.bb_match_sequence_check)).setChecked(true);
        create.findViewById(R.id.bb_match_set_sequence).performClick();
        BBMatchSequenceSelect select = next(create, BBMatchSequenceSelect.class);
        // The series spinner fills asynchronously; waiting for one entry ensures the seeded series
        // has loaded before choosing a level.
        waitFor(() -> ((Spinner) select.findViewById(R.id.name)).getCount() == 1);
        ((RadioButton) select.findViewById(R.id.bb_province1)).setChecked(true);
        ((Spinner) select.findViewById(R.id.province1)).setSelection(1);
        // The province name at position 1 is captured, so the stored seqLevelName can be compared
        // without hard-coding the list's contents.
        String province = (String) ((Spinner) select.findViewById(R.id.province1)).getItemAtPosition(1);
        click(select, "保存");
        confirm();
        // Hands the selection screen's result back to the editor, which must happen before the
        // editor is used again.
        answer(create, select);

        create.findViewById(R.id.set_group).performClick();
        BBCreateAddGroupActivity groups = next(create, BBCreateAddGroupActivity.class);
        click(groups, null);
        BBCreateAddActivity add = next(groups, BBCreateAddActivity.class);
        // The level spinner of the add form lists the seeded series groups, here exactly one.
        waitFor(() -> ((Spinner) add.findViewById(R.id.bb_match_sequence_level)).getCount() == 1);
        type(add, R.id.name, "U12");
        type(add, R.id.num, "9");
        // Tapping maxAge opens a date dialog, and confirming it leaves a value in the view's tag.
        // That tag must equal the group's stored maxBrithday (checked at the end).
        click(add, R.id.maxAge);
        confirm();
        ((Switch) add.findViewById(R.id.bb_allow_charge)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.bb_team_charge)).setChecked(true);
        type(add, R.id.price_team, "200");
        add.findViewById(R.id.add_button).performClick();
        answer(groups, add);
        // The new group is expected in the group list before it is returned to the editor.
        assertEquals(1, ((RecyclerView) groups.findViewById(R.id.sm_recyclerview)).getAdapter().getItemCount());
        click(groups, "完成");
        confirm();
        answer(create, groups);

        // Commit first saves, then asks whether to publish, then reports success. The three
        // dialogs must be confirmed in that order.
        create.findViewById(R.id.commit_button).performClick();
        waitForDialog("比赛已保存成功,");
        confirm();
        waitForDialog("确认将发布比赛");
        confirm();
        waitForDialog("发布成功");

        JsonObject match = server.table("match").list().get(0);
        // After publishing, status is 1; the last test shows it stays 0 when publishing is
        // refused.
        assertEquals(1, Table.num(match, "status"));
        assertEquals(Table.num(party, "pkid"), Table.num(match, "partyId"));
        assertEquals(Table.num(series, "pkid"), Table.num(match, "seqId"));
        assertEquals(3, Table.num(match, "seqLevelId"));
        assertEquals(province, Table.str(match, "seqLevelName"));
        JsonObject group = server.table("group").list().get(0);
        assertEquals("U12", Table.str(group, "groupName"));
        assertEquals(1, Table.num(group, "expenseType"));
        assertEquals(200, Table.num(group, "price"));
        assertEquals("U12组", Table.str(group, "seqGroupName"));
        assertEquals(String.valueOf(add.findViewById(R.id.maxAge).getTag()), Table.str(group, "maxBrithday"));
        // The stored group must not carry stray keys, such as one ending in a semicolon or an
        // empty name.
        assertFalse(group.has("price;"));
        assertFalse(group.has(""));
    }

    @Test
    public void rulesAllowedPartiesAndPhotosAreSaved() throws Exception {
        signIn(user("棒协", 1));
        // The club is turned into a CSUser so it can be wrapped in the DataItem that the search
        // screen returns.
        CSUser club = new Gson().fromJson(user("俱乐部", 1), CSUser.class);
        BBCreateGame create = newMatch("春季联赛");

        create.findViewById(R.id.set_guize).performClick();
        BBCreateGameAGuiZeActivity rules = next(create, BBCreateGameAGuiZeActivity.class);
        // This rule choice must store ruleType 2, together with roundsNum 7 and extendRunner 2
        // that the test never types.
        rules.findViewById(R.id.guize_tag1).performClick();
        click(rules, "编辑");
        BBCreatGameAGuiZeEdit edit = next(rules, BBCreatGameAGuiZeEdit.class);
        // guize_01 is the field stored as halfRoundOutNum, checked as 2 at the end.
        type(edit, R.id.guize_01, "2");
        click(edit, "完成");
        answer(rules, edit);
        assertEquals("2", text(rules, R.id.guize_01));
        ((ViewGroup) rules.findViewById(R.id.action_bar)).getChildAt(0).performClick(); // the bar's home action
        // Leaving the rules screen asks for confirmation before its result reaches the editor.
        confirm();
        answer(create, rules);

        create.findViewById(R.id.set_team).performClick();
        BBCreatAddTeamActivity teams = next(create, BBCreatAddTeamActivity.class);
        // isallBody is what makes the match store isAllowAllParty 1.
        teams.findViewById(R.id.isallBody).performClick();
        teams.findViewById(R.id.add_button).performClick();
        Intent search = started(teams);
        assertEquals(BBSearch.class.getName(), screen(search));
        DataItem picked = new DataItem();
        picked.setObj(club);
        // The search result comes back as request code 1213, with the picked club under "data"; it
        // must end up as the first entry of allowParty.
        shadowOf(teams).receiveResult(search, 1213, new Intent().putExtra("data", picked));
        click(teams, "完成");
        confirm();
        answer(create, teams);

        // A real file with a few bytes is needed, because the test later requires the uploaded
        // file on the server to be non-empty.
        File photo = File.createTempFile("notice", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        create.findViewById(R.id.upload_saishi).performClick();
        // upload_saishi opens a popup window; its view tagged "相册" starts the album pick, answered
        // by picked with the file's Uri.
        View album = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("相册");
        album.performClick();
        picked(create, new Intent().setData(Uri.fromFile(photo)));

        create.findViewById(R.id.commit_button).performClick();
        waitForDialog("比赛已保存成功,");
        JsonObject match = server.table("match").list().get(0);
        assertEquals(2, Table.num(match, "ruleType"));
        assertEquals(2, Table.num(match, "halfRoundOutNum"));
        assertEquals(7, Table.num(match, "roundsNum"));
        assertEquals(2, Table.num(match, "extendRunner"));
        assertEquals(1, Table.num(match, "isAllowAllParty"));
        assertEquals(club.getPkid(), Table.num(match.getAsJsonArray("allowParty").get(0).getAsJsonObject(), "pkid"));
        List<JsonObject> photos = server.table("matchPhoto").list();
        // A photo added through upload_saishi is stored with kind "notice".
        assertEquals("notice", Table.str(photos.get(0), "kind"));
        assertTrue(server.file(Table.str(photos.get(0), "file")).length > 0);
    }

    @Test
    public void manageModeLoadsTheMatchAndStoresChanges() {
        JsonObject party = signIn(user("棒协", 1));
        JsonObject match = addMatch(party, "春季联赛", 0);
        // The field is set on the already-stored match, so the editor loads it and the rules
        // screen shows it in guize_06.
        match.addProperty("roundsNum", 7);
        addGroup(match, "U12", 0, 0);
        JsonObject photo = new JsonObject();
        photo.addProperty("file", "http://host/chnsb/sso/upload/1.jpg");
        photo.addProperty("kind", "rules");
        photo.add("matchId", match.get("pkid"));
        server.table("matchPhoto").add(photo);

        // after a read-only view of a match, which hides the photos' delete icons
        BBCreateGame view = start(BBCreateGame.class, new Intent().putExtra("_type_", 2).putExtra("pkid", match.get("pkid").getAsInt()));
        later(500);
        waitFor(() -> text(view, R.id.name).equals("春季联赛"));
        // The same match is opened again in manage mode, and its photos' delete icons must work
        // there.
        BBCreateGame manage = start(BBCreateGame.class, new Intent().putExtra("_type_", 3).putExtra("pkid", match.get("pkid").getAsInt()));
        later(500);
        waitFor(() -> text(manage, R.id.name).equals("春季联赛"));
        manage.findViewById(R.id.set_guize).performClick();
        assertEquals("7", text(next(manage, BBCreateGameAGuiZeActivity.class), R.id.guize_06));
        RecyclerView rules = manage.findViewById(R.id.jingsai_recy);
        assertEquals(1, rules.getAdapter().getItemCount());
        // Deleting the only photo row must remove it from matchPhoto when the match is saved.
        row(rules, 0).findViewById(R.id.delete).performClick();
        type(manage, R.id.name, "春季联赛（改）");
        click(manage, "保存");
        waitForDialog("比赛已保存成功,");

        // The edited name and unchanged party are read back from the seeded match object.
        assertEquals("春季联赛（改）", Table.str(match, "name"));
        assertEquals(Table.num(party, "pkid"), Table.num(match, "partyId"));
        assertTrue(server.table("matchPhoto").list().isEmpty());
        // The group was not touched, so it must still be stored.
        assertEquals(1, server.table("group").list().size());
    }

    @Test
    public void groupDeletedOnTheGroupListIsGoneWhenTheMatchIsSaved() {
        JsonObject party = signIn(user("棒协", 1));
        JsonObject match = addMatch(party, "春季联赛", 0);
        addGroup(match, "U12", 0, 0);
        BBCreateGame manage = start(BBCreateGame.class, new Intent().putExtra("_type_", 3).putExtra("pkid", match.get("pkid").getAsInt()));
        later(500);
        waitFor(() -> text(manage, R.id.name).equals("春季联赛"));

        manage.findViewById(R.id.set_group).performClick();
        BBCreateAddGroupActivity groups = next(manage, BBCreateAddGroupActivity.class);
        RecyclerView list = groups.findViewById(R.id.sm_recyclerview);
        // Deleting the only group empties the list at once, before anything is saved.
        row(list, 0).findViewById(R.id.delete_join).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Leaving with back still returns the edited list to the editor, so saving the match
        // removes the group from the table.
        groups.onBackPressed();
        answer(manage, groups);
        click(manage, "保存");
        waitForDialog("比赛已保存成功,");
        assertTrue(server.table("group").list().isEmpty());
    }

    @Test
    public void groupIsAddedToAMatchOutsideAnySeries() {
        signIn(user("棒协", 1));
        BBCreateGame create = newMatch("春季联赛");
        create.findViewById(R.id.set_group).performClick();
        BBCreateAddGroupActivity groups = next(create, BBCreateAddGroupActivity.class);
        click(groups, null);
        BBCreateAddActivity add = next(groups, BBCreateAddActivity.class);
        settle(); // the series-group list answers empty
        // With no series chosen the level spinner stays empty, yet the group can still be added.
        assertEquals(0, ((Spinner) add.findViewById(R.id.bb_match_sequence_level)).getCount());
        type(add, R.id.name, "U12");
        type(add, R.id.num, "9");
        add.findViewById(R.id.add_button).performClick();
        answer(groups, add);
        RecyclerView list = groups.findViewById(R.id.sm_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        click(groups, "完成");
        confirm();
        answer(create, groups);
        create.findViewById(R.id.commit_button).performClick();
        waitForDialog("比赛已保存成功,");
        assertEquals("U12", Table.str(server.table("group").list().get(0), "groupName"));
    }

    @Test
    public void theSeriesScreenShowsAndKeepsTheStoredAreaAndCity() {
        JsonObject party = signIn(user("棒协", 1));
        // A series with area and city levels makes the selection screen show an area spinner and a
        // city spinner.
        JsonObject series = server.table("series").add(json("{name:'青少年联赛',isArea:true,isCity:true}"));
        JsonObject match = addMatch(party, "春季联赛", 0);
        match.add("seqId", series.get("pkid"));
        // The stored area and city are kept in seqLevelName and parentSeqLevelName, and the screen
        // must preselect them.
        match.addProperty("seqLevelId", 2);
        match.addProperty("seqLevelName", "西北赛区");
        match.addProperty("parentSeqLevelId", 4);
        match.addProperty("parentSeqLevelName", "咸阳市");
        BBCreateGame manage = start(BBCreateGame.class, new Intent().putExtra("_type_", 3).putExtra("pkid", id(match)));
        later(500);
        waitFor(() -> text(manage, R.id.name).equals("春季联赛"));
        manage.findViewById(R.id.bb_match_set_sequence).performClick();
        BBMatchSequenceSelect select = next(manage, BBMatchSequenceSelect.class);
        // The city spinner fills after the area one, so the test waits for it before checking
        // either selection.
        waitFor(() -> ((Spinner) select.findViewById(R.id.city2)).getCount() > 0);
        assertEquals("西北赛区", ((Spinner) select.findViewById(R.id.area1)).getSelectedItem());
        assertEquals("咸阳市", ((Spinner) select.findViewById(R.id.city2)).getSelectedItem());
        click(select, "保存");
        confirm();
        answer(manage, select);
        click(manage, "保存");
        waitForDialog("比赛已保存成功,");
        // Saving without changing the selection must keep both stored names.
        assertEquals("西北赛区", Table.str(match, "seqLevelName"));
        assertEquals("咸阳市", Table.str(match, "parentSeqLevelName"));
    }

    @Test
    public void viewModesOpenTheCertificateAndTheSignUpOfThisMatch() {
        JsonObject other = user("俱乐部", 1);
        JsonObject match = addMatch(other, "公开赛", 1);
        addGroup(match, "U12", 0, 0);
        signIn(user("棒协", 1));
        int pkid = match.get("pkid").getAsInt();

        // View mode _type_ 2 offers the certificate action, whose QR link ends with the match's
        // key.
        BBCreateGame certificate = start(BBCreateGame.class, new Intent().putExtra("_type_", 2).putExtra("pkid", pkid));
        later(500);
        waitFor(() -> text(certificate, R.id.name).equals("公开赛"));
        click(certificate, "电子证书");
        Intent qr = started(certificate);
        assertEquals(BBElectronicCertificateMatchActivity.class.getName(), screen(qr));
        assertTrue(qr.getStringExtra("photo").endsWith("qr/match?id=" + pkid));

        // before sign-up (opened from a scanned match code): the sign-up action once the party may join
        BBCreateGame details = start(BBCreateGame.class, new Intent().putExtra("_type_", 4).putExtra("pkid", pkid));
        later(500);
        // The sign-up action appears only after the match has loaded, so the test polls for it.
        waitFor(() -> action(details, "报名参赛") != null);
        // In this mode the form's fields are disabled.
        assertFalse(details.findViewById(R.id.name).isEnabled());
        click(details, "报名参赛");
        Intent signUp = started(details);
        assertEquals(BBGameBaoMing.class.getName(), screen(signUp));
        assertEquals(pkid, signUp.getIntExtra("pkid", -1));
        // The sign-up screen gets the match key and its groups as text.
        assertTrue(signUp.getStringExtra("groups").contains("U12"));

        // Changing the stored match to disallow all parties must hide the sign-up action for the
        // signed-in party.
        match.addProperty("isAllowAllParty", 0);
        BBCreateGame refused = start(BBCreateGame.class, new Intent().putExtra("_type_", 4).putExtra("pkid", pkid));
        later(500);
        waitFor(() -> text(refused, R.id.name).equals("公开赛"));
        // Lets pending work finish, so a late action would already be present when the test checks
        // for its absence.
        idle();
        assertEquals(null, action(refused, "报名参赛"));
    }

    @Test
    public void emptyNameIsRefusedAndAMatchWithoutGroupsIsNotPublished() {
        signIn(user("棒协", 1));
        BBCreateGame create = newMatch("");
        // An empty name is refused with a toast, and no match row is stored.
        create.findViewById(R.id.commit_button).performClick();
        assertEquals("请输入比赛名称", toast());
        assertTrue(server.table("match").list().isEmpty());

        type(create, R.id.name, "春季联赛");
        // Publishing after a name is typed stores the match first, then refuses because it has no
        // groups, leaving status 0.
        click(create, "发布");
        waitForDialog("确认将发布比赛");
        confirm();
        waitForDialog("请先设置比赛组别");
        assertEquals(0, Table.num(server.table("match").list().get(0), "status"));
    }
}
