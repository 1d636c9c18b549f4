/*
 * Drives the message centre against the fake server. Messages are posted with Home.send, and the
 * list screen groups them by type with a count badge. A type row opens that type's list, and one
 * message there offers agree, refuse and a tappable body link. Results are checked in the server
 * tables and in the local Msg database. Each test starts with an empty local message table, the
 * party "star" signed in and the member "li" existing only on the server. requestJoin must run
 * before joined(), because it creates the member's parties entry that joined() reads.
 */
package com.yy.china.baseball.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.BBApplyPager;
import com.yy.china.baseball.certificate.BBCertificateList;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.model.CSMessage;
import com.yy.china.baseball.personalcenter.BBUserInfo;
import com.yy.china.baseball.problemfeedback.BBFeedbackDetailActivity;
import com.yy.china.baseball.sportsactivities.BCSActivityApplyOrder;
import com.yy.china.baseball.sportsactivities.BCSCreateAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import apiserver.Home;

/** Message centre: list by type, one type's messages, one message with agree / refuse and its link. */
public class MessagesTest extends AppTestCase {
    /**
     * Signed-in party; its id is the recipient passed to every Home.send here.
     */
    private JsonObject party;
    /**
     * Not signed in; requestJoin gives it one pending entry, and agree, refuse and quit are read
     * back from that entry through joined().
     */
    private JsonObject member;

    /**
     * xUtils keeps its first Application (x.Ext.init sets it once) and its DbManagers in static
     * state across tests: empty the message table and drop the cached handle.
     */
    @Before
    @After
    public void clearMessageDb() throws Exception {
        // Runs both before and after each test, so no test sees Msg rows left by another.
        DbManager db = x.getDb(new MsgDBSql().daoConfig);
        db.delete(Msg.class);
        db.close();
    }

    @Before
    public void signInParty() {
        party = signIn(user("star", 1));
        member = user("li", 0);
    }

    @Test
    public void joinRequestIsListedByTypeOpenedAndAgreed() throws Exception {
        // Two types are sent, a type-1 join request and then a type-7 message; the one sent later
        // shows at row 0.
        requestJoin();
        Home.send(server, id(party), 7, "问题反馈已处理", "场地问题", 5, "", 0);
        BBMessageListActivity list = start(BBMessageListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("问题反馈已处理", text(row(rows, 0), R.id.msg_name));
        assertEquals("加入团体申请", text(row(rows, 1), R.id.msg_name));
        // msg_cont1 is the per-type count, one here, and it rises to "2" in the next test when a
        // second type-1 message arrives.
        assertEquals("1", text(row(rows, 1), R.id.msg_cont1));

        // Opening a type row starts the per-type list with MSG_LIST set to the type as a string.
        row(rows, 1).performClick();
        Intent typeIntent = started(list);
        assertEquals("1", typeIntent.getStringExtra(BBMessageListActivity.MSG_LIST));
        BBMessageDetailActivity type = start(BBMessageDetailActivity.class, typeIntent);
        RecyclerView messages = type.findViewById(R.id.msg_detail_list);
        waitFor(() -> messages.getChildCount() == 1);
        messages.getChildAt(0).performClick();

        // The intent the message row launched is reused, so the single message opens with the
        // extras the app itself built.
        BBMessageDetailnewActivity one = open(started(type));
        assertEquals("li 申请加入 star", text(one, R.id.name));
        // The agree/refuse area is visible for this still-pending request.
        assertTrue(one.findViewById(R.id.isshow).isShown());
        one.findViewById(R.id.tongyi).performClick();
        waitForDialog("操作成功");
        confirm();
        assertTrue(one.isFinishing());
        // Agreeing moves the member's joinStatus from 0 to 1.
        assertEquals(1, joined().get("joinStatus").getAsInt());
        // The member receives a message of type 2 on the server.
        assertEquals(2, server.table("message").first(m -> m.get("userId").getAsInt() == id(member)).get("type").getAsInt());
        // The local copy of the type-1 message, found by appId "1", is marked with status -1.
        assertEquals(-1, new MsgDBSql().selectSql(null, WhereBuilder.b("appId", "=", "1")).get(0).getMessageStatus());
    }

    @Test
    public void onlyMessagesNewerThanTheLastFetchAreAddedToTheCount() {
        requestJoin();
        // The first visit shows one type-1 row with a count of one.
        BBMessageListActivity first = start(BBMessageListActivity.class, new Intent());
        RecyclerView rows = first.findViewById(R.id.rec_list);
        waitFor(() -> rows.getChildCount() == 1);
        first.finish();
        // Sent after the first screen finished, so it is newer than that screen's fetch.
        Home.send(server, id(party), 1, "加入团体申请", "zhao 申请加入 star", 9, "", 9);

        BBMessageListActivity again = start(BBMessageListActivity.class, new Intent());
        RecyclerView rows2 = again.findViewById(R.id.rec_list);
        // Still one row because both messages share type 1; only the badge becomes "2".
        waitFor(() -> rows2.getChildCount() == 1 && "2".equals(text(row(rows2, 0), R.id.msg_cont1)));
        // The subscript shows the newest message's content.
        assertEquals("zhao 申请加入 star", text(row(rows2, 0), R.id.msg_subscript));
    }

    @Test
    public void deletingATypeLeavesTheOtherRowsOpeningTheirOwnType() throws Exception {
        requestJoin();
        Home.send(server, id(party), 7, "问题反馈已处理", "场地问题", 5, "", 0);
        BBMessageListActivity list = start(BBMessageListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        waitFor(() -> rows.getChildCount() == 2);
        // Row 0 is the type-7 row; its delete button asks for confirmation first.
        row(rows, 0).findViewById(R.id.delete_msg).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows.getChildCount() == 1);

        // The remaining row must open type 1, not the type of the deleted row that used to sit at
        // this position.
        row(rows, 0).performClick();
        assertEquals("1", started(list).getStringExtra(BBMessageListActivity.MSG_LIST));
        // No locally stored message with appId "7" remains after the delete.
        assertEquals(0, new MsgDBSql().orderByCont(null, "appId", WhereBuilder.b("appId", "=", "7")));
    }

    @Test
    public void refusalNeedsAReasonAndQuitRequestsGoToTheirOwnAnswer() {
        JsonObject join = requestJoin();
        BBMessageDetailnewActivity one = open(detail(join));
        one.findViewById(R.id.jujue).performClick();
        // Refusing with an empty reason only shows a toast, and joinStatus stays 0.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, joined().get("joinStatus").getAsInt());
        one.findViewById(R.id.jujue).performClick();
        typeIntoDialog("资料不全");
        press(DialogInterface.BUTTON_NEGATIVE);
        waitForDialog("操作成功");
        confirm();
        // A refusal with a reason sets joinStatus to 2.
        assertEquals(2, joined().get("joinStatus").getAsInt());

        // The member is turned into a joined member with a quit reason before the type-14 request
        // is sent, because agreeing to it removes that membership.
        joined().addProperty("joinStatus", 1);
        joined().addProperty("quitReason", "搬家");
        JsonObject quit = Home.send(server, id(party), 14, "退出团体申请", "li 申请退出：搬家", id(member), "", id(member));
        BBMessageDetailnewActivity apply = open(detail(quit));
        apply.findViewById(R.id.tongyi).performClick();
        waitForDialog("操作成功");
        confirm();
        // Agreeing to the quit request leaves the member with no parties entries.
        assertEquals(0, server.table("user").get(id(member)).getAsJsonArray("parties").size());
    }

    @Test
    public void detailOpensTheScreenItsMessageLinksTo() {
        // Each row holds the type, the string argument for send, the screen expected on a body tap
        // and the extra that must carry 42; null skips the id check.
        Object[][] links = {
                {1, "", BBUserInfo.class, "pkid"}, {4, "", BBGameBaoMing.class, "teamId"},
                {5, "", BBSSDetails.class, "pkid"}, {7, "", BBFeedbackDetailActivity.class, "pkid"},
                {16, "", BCSCreateAct.class, null}, {18, "", BCSActivityApplyOrder.class, "signingId"},
                {19, "", BBApplyPager.class, "paperId"}, {0, "certificate", BBCertificateList.class, null}};
        for (Object[] link : links) {
            // The 42 passed as send's id argument must come back under the row's extra name.
            JsonObject message = Home.send(server, id(party), (int) link[0], "消息", "内容", 42, (String) link[1], 0);
            BBMessageDetailnewActivity one = open(detail(message));
            one.findViewById(R.id.inif_body).performClick();
            Intent opened = started(one);
            assertEquals(((Class<?>) link[2]).getName(), screen(opened));
            if (link[3] != null) assertEquals(42, opened.getIntExtra((String) link[3], -1));
        }
        // With an id of -1, tapping the body starts no screen.
        JsonObject noInfo = Home.send(server, id(party), 1, "消息", "内容", -1, "", 0);
        BBMessageDetailnewActivity one = open(detail(noInfo));
        one.findViewById(R.id.inif_body).performClick();
        assertNull(started(one));
    }

    /** What BBMessageDetailActivity hands on for a stored message. */
    private Intent detail(JsonObject stored) {
        // The message's params is itself a JSON string, and both agreeId and infoId must be
        // present for the lookups below.
        CSMessage message = new Gson().fromJson(stored, CSMessage.class);
        JsonObject params = new Gson().fromJson(message.getParams(), JsonObject.class);
        return new Intent(RuntimeEnvironment.getApplication(), BBMessageDetailnewActivity.class)
                .putExtra("CSMessage", message).putExtra("agreeId", params.get("agreeId").getAsString())
                .putExtra("infoId", params.get("infoId").getAsInt()).putExtra("title", message.getTitle())
                .putExtra("MessageInfo", message.getContent()).putExtra("type", message.getType())
                .putExtra("status", message.getStatus()).putExtra("pkid", message.getPkid());
    }

    private BBMessageDetailnewActivity open(Intent intent) {
        return start(BBMessageDetailnewActivity.class, intent);
    }

    /** The member's request to the party, as UserManager/joinParty keeps it. */
    private JsonObject requestJoin() {
        // Gives the member a single entry for the party with joinStatus 0 before sending, so agree
        // and refuse have an entry to change.
        JsonObject entry = new JsonObject();
        entry.addProperty("pkid", id(party));
        entry.addProperty("name", "star");
        entry.addProperty("joinStatus", 0);
        JsonArray parties = new JsonArray();
        parties.add(entry);
        member.add("parties", parties);
        return Home.send(server, id(party), 1, "加入团体申请", "li 申请加入 star", id(member), "", id(member));
    }

    /**
     * First parties entry of the member; there is one only after requestJoin.
     */
    private JsonObject joined() {
        return member.getAsJsonArray("parties").get(0).getAsJsonObject();
    }

}
