/*
 * Follows a team's sign-up from the signing party's side: picking an open match, then filling the
 * card with a name, people, photo and colour. It also covers drafts kept on the device, editing a
 * stored sign-up and paying a group's entry fee. The card is started as its caller would start it,
 * with STATUS_TYPE 1 for a new sign-up and 2 for an edit, and person pickers are answered through
 * pick with result code 111. Results are checked on the server's team, order and message records.
 * The organiser's agreement is driven from the message screen the organiser receives.
 */
package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.baoming.BBBMListActivity;
import com.yy.china.baseball.game.baoming.BBBMMatchActivity;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.baoming.BBPurchaseTeamActivity;
import com.yy.china.baseball.message.BBMessageDetailnewActivity;
import com.yy.china.baseball.model.CSMessage;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Billing;
import apiserver.Table;

/** Job 4: team sign-up (BBBMMatchActivity, BBBMListActivity, BBGameBaoMing, BBPurchaseTeamActivity). */
public class TeamSignUpTest extends MatchesTestCase {

    /** The sign-up card of a new team, as BBBMListActivity's add action opens it. */
    private BBGameBaoMing newCard(JsonObject match, JsonObject group) {
        // The card expects groups as a JSON array string, so the single group is wrapped in one.
        JsonArray groups = new JsonArray();
        groups.add(group);
        return start(BBGameBaoMing.class, new Intent().putExtra("STATUS_TYPE", 1).putExtra("title", "报名参赛")
                .putExtra("pkid", match.get("pkid").getAsInt()).putExtra("groups", groups.toString())
                .putExtra("name", "公开赛").putExtra("matchData", match.toString()));
    }

    /** Answers the person picker the card opened last (result code 111, "result"). */
    private static void pick(BBGameBaoMing card, int view, String result) {
        card.findViewById(view).performClick();
        Intent picker = started(card);
        // 111 is the result code the card reads from a person picker. The result is the chosen
        // user as a JSON object, or as a JSON array of users for players.
        shadowOf(card).receiveResult(picker, 111, new Intent().putExtra("result", result));
    }

    private void fill(BBGameBaoMing card, String name, JsonObject player) {
        type(card, R.id.name_team, name);
        // Leader and coach are passed as single user objects, while players use the array form.
        pick(card, R.id.lingdui, user("王领队", 0).toString());
        pick(card, R.id.zhujiaolian, user("李教练", 0).toString());
        pick(card, R.id.duiyuan, "[" + player + "]");
    }

    @Test
    public void partyPicksAMatchAndSignsATeamUpWhichTheOrganiserAgreesFromItsMessage() throws Exception {
        JsonObject club = user("俱乐部", 1);
        JsonObject match = addMatch(club, "公开赛", 1);
        JsonObject group = addGroup(match, "U12", 0, 0);
        JsonObject player = user("张三", 0);
        JsonObject party = signIn(user("棒协", 1));

        BBBMMatchActivity matches = start(BBBMMatchActivity.class, new Intent());
        RecyclerView list = matches.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        BBGameBaoMing card = next(matches, BBGameBaoMing.class);
        // The player range comes from the match: minPlayer 1 and countPlayer 3 give "(1~3人)".
        assertEquals("队员： (1~3人)", text(card, R.id.Player));
        fill(card, "猛虎队", player);
        File photo = File.createTempFile("team", ".jpg");
        card.findViewById(R.id.team_photo).performClick();
        // picked answers the image picker with the temp file's URI, which the card uses as the
        // team photo sent on submit.
        picked(card, new Intent().setData(Uri.fromFile(photo)));
        card.findViewById(R.id.darkColor).performClick(); // the picker opens on grey: its centre is a dark red
        View picker = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's view is measured, laid out and drawn by hand so it has a size and drawn
        // content before the touch below.
        picker.measure(0, 0);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        float density = card.getResources().getDisplayMetrics().density;
        // The touch lands at the horizontal centre, 130 dp from the top after scaling by density,
        // and the colour there is later expected as deepColor "#880000".
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, 130 * density, 0));
        click(card, "提交");
        // Submitting asks for confirmation before anything is sent.
        confirm();
        waitForDialog("保存成功");

        JsonObject team = server.table("team").list().get(0);
        assertEquals("猛虎队", Table.str(team, "name"));
        // A new sign-up is stored with status 0, awaiting the organiser. Its userId is the
        // signed-in party, not the match owner.
        assertEquals(0, Table.num(team, "status"));
        assertEquals(Table.num(group, "pkid"), Table.num(team, "groupId"));
        assertEquals(Table.num(match, "pkid"), Table.num(team, "matchId"));
        assertEquals(Table.num(party, "pkid"), Table.num(team, "userId"));
        assertEquals("王领队", Table.str(team, "leaderName"));
        assertEquals("张三", Table.str(team.getAsJsonArray("player").get(0).getAsJsonObject(), "name"));
        assertEquals("#880000", Table.str(team, "deepColor"));
        assertTrue(server.file(Table.str(team, "photo")).length > 0);

        // sent returns the params of the type 4 message sent to the match owner, which carry the
        // agreeId and teamId passed on here.
        JsonObject params = sent(id(club), 4); // what BBMessageDetailActivity hands on
        signIn(club);
        BBMessageDetailnewActivity message = start(BBMessageDetailnewActivity.class, new Intent().putExtra("type", 4)
                .putExtra("status", 0).putExtra("agreeId", Table.str(params, "agreeId")).putExtra("teamId", Table.str(params, "teamId")));
        // Agreeing sets the team to status 1 and sends a type 5 message back to the signing party,
        // with the match id as its infoId.
        message.findViewById(R.id.tongyi).performClick();
        waitForDialog("操作成功");
        assertEquals(1, Table.num(team, "status"));
        assertEquals(id(match), sent(id(party), 5).get("infoId").getAsInt());

        CSMessage held = new CSMessage(); // 查看详情: the message holds only ids, no match data
        held.setParams(params.toString());
        // Opened with only the message's params, the screen has no match data, so the card it
        // opens must load the team by its id.
        BBMessageDetailnewActivity again = start(BBMessageDetailnewActivity.class, new Intent().putExtra("type", 4).putExtra("CSMessage", held));
        again.findViewById(R.id.inif_body).performClick();
        BBGameBaoMing shown = next(again, BBGameBaoMing.class);
        waitFor(() -> text(shown, R.id.name_team).equals("猛虎队"));
        assertEquals("王领队", text(shown, R.id.lingdui));
        assertEquals("李教练", text(shown, R.id.zhujiaolian));
        // One player row means the single player chosen at sign-up.
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.duiyan_recy)).getAdapter().getItemCount());
    }

    @Test
    public void aPartyTheMatchDoesNotAllowIsTurnedAway() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        // Set after adding, this closes the match to parties outside its allowed range, so the
        // signed-in party is refused when it picks the match.
        match.addProperty("isAllowAllParty", 0);
        signIn(user("棒协", 1));
        BBBMMatchActivity matches = start(BBBMMatchActivity.class, new Intent());
        RecyclerView list = matches.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        waitFor(() -> toast() != null);
        assertEquals("您不能参加该比赛：您的团体不在允许参赛的范围内", toast());
    }

    @Test
    public void cardRefusesAMissingNameAndTooFewPlayers() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        JsonObject group = addGroup(match, "U12", 0, 0);
        BBGameBaoMing card = newCard(match, group);
        // With an empty name, the card stops after the confirmation with a toast and sends
        // nothing.
        click(card, "提交");
        confirm();
        assertEquals("请输入队伍名称", toast());

        // minPlayer 2 with countPlayer 3 makes one player too few, so the message asks for 2 to 3
        // players.
        match.addProperty("minPlayer", 2);
        BBGameBaoMing twoPlayers = newCard(match, group);
        fill(twoPlayers, "猛虎队", user("张三", 0));
        click(twoPlayers, "提交");
        confirm();
        assertEquals("请选择2~3名队员", toast());
        // Neither refused submit created a team row.
        assertTrue(server.table("team").list().isEmpty());
    }

    @Test
    public void draftIsKeptOnTheDeviceAndListedWithTheSignUps() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        JsonObject group = addGroup(match, "U12", 0, 0);
        JsonObject party = signIn(user("棒协", 1));
        // An approved team (status 1) of the same party already exists, so the list opens with one
        // row carrying the approved label.
        addTeam(group, party, "猛虎队", 1);
        Intent open = new Intent().putExtra("title", "报名参赛").putExtra("matchId", match.get("pkid").getAsInt())
                .putExtra("matchName", "公开赛").putExtra("matchData", match.toString())
                .putExtra("_url_", Configure.getSignUpMatchListListURL);

        BBBMListActivity signUps = start(BBBMListActivity.class, open);
        RecyclerView list = signUps.findViewById(R.id.sm_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("已审批", text(row(list, 0), R.id.time));
        // A null title clicks the list's add action, which opens an empty new card.
        click(signUps, null);
        BBGameBaoMing card = next(signUps, BBGameBaoMing.class);
        type(card, R.id.name_team, "飞鹰队");
        // Saving a draft keeps it on the device; the later list shows it apart from the server's
        // sign-ups.
        click(card, "暂存");
        waitForDialog("保存成功");

        BBBMListActivity again = start(BBBMListActivity.class, open);
        RecyclerView rows = again.findViewById(R.id.sm_recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The draft is listed after the server's sign-ups with its own label. Tapping it reopens
        // the draft with the name typed before.
        assertEquals("暂存数据，点此删除", text(row(rows, 1), R.id.time));
        row(rows, 1).performClick();
        BBGameBaoMing draft = next(again, BBGameBaoMing.class);
        assertEquals("飞鹰队", text(draft, R.id.name_team));
    }

    @Test
    public void playerRemovedBeforeTheDraftIsSavedStaysRemovedWhenItIsReopened() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        addGroup(match, "U12", 0, 0);
        signIn(user("棒协", 1));
        Intent open = new Intent().putExtra("title", "报名参赛").putExtra("matchId", match.get("pkid").getAsInt())
                .putExtra("matchName", "公开赛").putExtra("matchData", match.toString())
                .putExtra("_url_", Configure.getSignUpMatchListListURL);

        BBBMListActivity signUps = start(BBBMListActivity.class, open);
        click(signUps, null);
        BBGameBaoMing card = next(signUps, BBGameBaoMing.class);
        type(card, R.id.name_team, "飞鹰队");
        pick(card, R.id.duiyuan, "[" + user("张三", 0) + "," + user("李四", 0) + "]");
        RecyclerView players = card.findViewById(R.id.duiyan_recy);
        // Deleting the first player leaves only the second in the card's list.
        row(players, 0).findViewById(R.id.delete).performClick();
        assertEquals(1, players.getAdapter().getItemCount());
        click(card, "暂存");
        waitForDialog("保存成功");

        BBBMListActivity again = start(BBBMListActivity.class, open);
        RecyclerView rows = again.findViewById(R.id.sm_recyclerview);
        // This party has no sign-ups on the server, so the draft is the only row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        BBGameBaoMing draft = next(again, BBGameBaoMing.class);
        RecyclerView kept = draft.findViewById(R.id.duiyan_recy);
        // The reopened draft holds just the remaining player, so the removal was saved with the
        // draft.
        assertEquals(1, kept.getAdapter().getItemCount());
        assertEquals("李四", text(row(kept, 0), R.id.name));
    }

    @Test
    public void editedSignUpIsStoredAndReviewedAgain() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        JsonObject party = signIn(user("棒协", 1));
        JsonObject team = addTeam(addGroup(match, "U12", 0, 0), party, "猛虎队", 1);
        // Leader, coach and one player are attached to the stored team so the edit card has every
        // field filled. The player's userId is set to its own pkid.
        team.add("leaderId", user("王领队", 0).get("pkid"));
        team.add("masterId", user("李教练", 0).get("pkid"));
        JsonObject player = user("张三", 0);
        player.add("userId", player.get("pkid"));
        JsonArray players = new JsonArray();
        players.add(player);
        team.add("player", players);

        // STATUS_TYPE 2 opens the existing team for editing, loaded by teamId.
        BBGameBaoMing edit = start(BBGameBaoMing.class, new Intent().putExtra("STATUS_TYPE", 2).putExtra("teamId", team.get("pkid").getAsInt())
                .putExtra("groups", "[" + team + "]").putExtra("matchData", match.toString()));
        waitFor(() -> text(edit, R.id.name_team).equals("猛虎队"));
        click(edit, "二维码");
        // The QR action opens a screen whose photo extra is the server address, the team QR path
        // and the team id joined in that order.
        assertEquals(Configure.getIP() + Configure.qrTeamURL + id(team), started(edit).getStringExtra("photo"));
        type(edit, R.id.name_team, "猛虎二队");
        click(edit, "提交");
        confirm();
        // Changing an approved sign-up warns that it must be reviewed again, and accepting the
        // warning saves it.
        waitForDialog("修改报名信息需要重新审核，否则无法加入比赛");
        confirm();
        waitForDialog("保存成功");
        assertEquals("猛虎二队", Table.str(team, "name"));
        // The edit resets the status from 1 to 0 and keeps the player. The row is updated in
        // place, leaving one team in the table.
        assertEquals(0, Table.num(team, "status"));
        assertEquals("张三", Table.str(team.getAsJsonArray("player").get(0).getAsJsonObject(), "name"));
        assertEquals(1, server.table("team").list().size());
    }

    @Test
    public void entryFeeIsOrderedUnpaid() {
        JsonObject match = addMatch(user("俱乐部", 1), "公开赛", 1);
        // expenseType 1 with price 200 makes the group charge 200 per team.
        JsonObject group = addGroup(match, "U12", 1, 200);
        signIn(user("棒协", 1));
        BBGameBaoMing card = newCard(match, group);
        waitFor(() -> text(card, R.id.bb_game_purchase_msg).equals("当前组别尚未支付，支付后才能报名"));

        card.findViewById(R.id.bb_game_purchase).performClick();
        BBPurchaseTeamActivity purchase = next(card, BBPurchaseTeamActivity.class);
        assertEquals("单价金额： 200/队伍", text(purchase, R.id.bb_money_des));
        purchase.findViewById(R.id.payBtn).performClick();
        // The payment fails, yet an unpaid order of 200 with status 0 is still recorded.
        waitForDialog("支付失败");
        JsonObject order = server.table("order").list().get(0);
        assertEquals(200, Table.num(order, "amount"));
        assertEquals(0, Table.num(order, "status"));

        // Marking the group's teamExpense paid on the server and then refreshing switches the card
        // to its paid state.
        Billing.markPaid(server, "teamExpense", Table.num(group, "pkid"));
        card.findViewById(R.id.bb_purchase_refresh).performClick();
        waitFor(() -> text(card, R.id.bb_game_purchase).equals("已支付"));

        JsonObject free = addGroup(match, "U10", 0, 0);
        // A free group (expenseType 0) answers the purchase button with a dialog saying no payment
        // is needed.
        newCard(match, free).findViewById(R.id.bb_game_purchase).performClick();
        assertEquals("当前比赛不需要支付", dialogMessage());
    }
}
