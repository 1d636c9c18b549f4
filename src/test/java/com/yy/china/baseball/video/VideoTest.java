/*
 * Exercises the video screens against the test server. It covers the list of live and past videos
 * and the DanmkuVideoActivity player with its tabs. It also covers tipping with coins, saving a
 * starting line-up, running with the server stopped, and danmaku broadcasts. Videos are rows of
 * the video table, and a game is a video whose groupId points at its group video. play opens the
 * player for a group and switches its ViewPager to one tab. Each test waits for a view or value to
 * appear before reading it.
 */
package com.yy.china.baseball.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.pay.BBPayMoney;
import com.yy.china.baseball.video.player.DanmkuVideoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Billing;
import apiserver.Table;

public class VideoTest extends AppTestCase {
    /**
     * Set by hostedGame. Tests read it afterwards to check balances and to make a player id
     * different from the anchor's.
     */
    private int anchorId;

    /**
     * Adds a video row with a url built from its name and one int property, here live or groupId.
     * It returns the stored row, whose pkid the tests read.
     */
    private JsonObject video(String name, String key, int value) {
        JsonObject video = new JsonObject();
        video.addProperty("name", name);
        video.addProperty("url", "http://cdn.example/" + name + ".m3u8");
        video.addProperty(key, value);
        return server.table("video").add(video);
    }

    /** The first game of a live match, hosted by 主播小王 (anchorId), with a 金手套 (20 coins) to give. */
    private JsonObject hostedGame() {
        anchorId = id(server.table("user").add(json("{name:'主播小王'}")));
        server.table("gift").add(json("{name:'金手套',value:20}"));
        // The inner call creates the live group 决赛, and the game 第一局 points at it through groupId.
        JsonObject first = video("第一局", "groupId", id(video("决赛", "live", 1)));
        first.addProperty("anchor", anchorId);
        return first;
    }

    private DanmkuVideoActivity play(int groupId, int tab) {
        Intent intent = new Intent().putExtra("groupId", groupId).putExtra("name", "决赛");
        DanmkuVideoActivity screen = start(DanmkuVideoActivity.class, intent);
        // The pager may not exist right after start, so the tab is switched only once it does.
        // idle then lets the chosen tab run its pending work.
        waitFor(() -> screen.findViewById(R.id.view_pager) != null);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
        idle();
        return screen;
    }

    @Test
    public void theGroupListOpensThePlayerWithTheTitle() {
        int live = Table.num(video("决赛直播", "live", 1), "pkid");
        // live 1 is expected in player_list and live 0 in history_list, one row each.
        video("预赛回放", "live", 0);
        PlayerList screen = start(PlayerList.class, new Intent());
        RecyclerView lives = screen.findViewById(R.id.player_list);
        RecyclerView history = screen.findViewById(R.id.history_list);
        waitFor(() -> lives.getAdapter().getItemCount() == 1 && history.getAdapter().getItemCount() == 1);
        row(history, 0).performClick();
        assertEquals("预赛回放", started(screen).getStringExtra("name"));

        row(lives, 0).performClick();
        Intent opened = started(screen);
        assertEquals(live, opened.getIntExtra("groupId", 0));
        assertEquals("http://cdn.example/决赛直播.m3u8", opened.getStringExtra("url"));
        DanmkuVideoActivity player = start(DanmkuVideoActivity.class, opened);
        waitFor(() -> player.findViewById(R.id.bb_v_info_name) != null);
        assertEquals("决赛直播", text(player, R.id.bb_v_info_name));
        assertNotNull(find(player.findViewById(R.id.danmaku_player), "决赛直播"));
    }

    @Test
    public void aVideoPickedFromTheListPlays() {
        int group = Table.num(video("决赛", "live", 0), "pkid");
        video("第一局", "groupId", group);
        video("第二局", "groupId", group);
        // Tab 2 holds 视频列表. Picking its second row puts 第二局 into the player.
        DanmkuVideoActivity screen = play(group, 2);
        assertNotNull(find(screen.findViewById(R.id.tablayout), "视频列表"));
        RecyclerView list = screen.findViewById(R.id.rec_list);
        waitFor(() -> list != null && list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        assertNotNull(find(screen.findViewById(R.id.danmaku_player), "第二局"));
    }

    @Test
    public void aTipMovesCoinsToTheAnchor() {
        // The viewer starts with 50 coins. The 20-coin 金手套 should leave 30, and the anchor, given
        // no coins here, ends with 20.
        int me = id(signIn(user("观众", 0)));
        Billing.addCoins(server, me, 50);
        JsonObject first = hostedGame();
        JsonObject team = json("{name:'猛虎队'}");
        // The team's player field is a JSON array string. userId anchorId + 100 keeps the player's
        // id apart from the anchor's.
        team.addProperty("player", "[" + json("{userId:" + (anchorId + 100) + ",name:'队员甲'}") + "]");
        first.addProperty("teamAId", id(server.table("team").add(team)));

        DanmkuVideoActivity screen = play(Table.num(first, "groupId"), 1);
        TextView anchorName = screen.findViewById(R.id.anchorName);
        LinearLayout gifts = screen.findViewById(R.id.happy_body);
        waitFor(() -> anchorName.getText().toString().equals("主播小王") && gifts.getChildCount() == 1);
        assertEquals("猛虎队", text(screen, R.id.teamA_name));
        assertNotNull(find(row(screen.findViewById(R.id.teamA_recy), 0), "队员甲"));

        // Clicking the anchor's name chooses the recipient. Without that, a gift only toasts
        // 没有选择主播或队员, as the next test checks.
        anchorName.performClick();
        gifts.getChildAt(0).performClick();
        assertEquals("您将要发送一个金手套给主播小王，是否确认。", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        toast("礼物已发送成功");
        assertEquals(30, Billing.balance(server, me));
        assertEquals(20, Billing.balance(server, anchorId));
    }

    @Test
    public void aTipNeedsARecipientAndEnoughCoins() {
        signIn(user("观众", 0));
        // No coins are added for this viewer, so confirming the gift leads to 余额不足 and then to
        // BBPayMoney.
        DanmkuVideoActivity screen = play(Table.num(hostedGame(), "groupId"), 1);
        TextView anchorName = screen.findViewById(R.id.anchorName);
        LinearLayout gifts = screen.findViewById(R.id.happy_body);
        waitFor(() -> anchorName.getText().length() > 0 && gifts.getChildCount() == 1);
        gifts.getChildAt(0).performClick();
        assertEquals("没有选择主播或队员", toast());

        anchorName.performClick();
        gifts.getChildAt(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("余额不足，是否立即充值。");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BBPayMoney.class.getName(), screen(started(screen)));
    }

    @Test
    public void anAdminSavesTheStartingLineUp() {
        signIn(user("管理员", 0));
        // After signIn, the application's user is overwritten with one whose pkid is 99, and
        // save_team is pressed as that user.
        BBApplication.getInstance().setUser(new Gson().fromJson("{\"pkid\":99}", CSUser.class));
        // Five teams are seeded. Saving is expected to set the game's two sides to 队4 and 队5.
        for (int i = 1; i <= 5; i++) {
            JsonObject team = new JsonObject();
            team.addProperty("name", "队" + i);
            server.table("team").add(team);
        }
        int group = Table.num(video("决赛", "live", 1), "pkid");
        video("第一局", "groupId", group);
        DanmkuVideoActivity screen = play(group, 1);
        TextView name = screen.findViewById(R.id.name);
        waitFor(() -> name.getText().toString().equals("第一局"));
        screen.findViewById(R.id.save_team).performClick();
        TextView teamA = screen.findViewById(R.id.teamA_name);
        TextView teamB = screen.findViewById(R.id.teamB_name);
        waitFor(() -> teamA.getText().toString().equals("队4") && teamB.getText().toString().equals("队5"));
    }

    @Test
    public void withoutTheServerThePlayerStillShowsTheInfoTab() throws Exception {
        // With the server stopped, the info tab still shows the name 决赛 that play put in the
        // intent, and some dialog is shown.
        server.stop();
        DanmkuVideoActivity screen = play(1, 0);
        assertEquals("决赛", text(screen, R.id.bb_v_info_name));
        assertNotNull(dialogMessage());
    }

    @Test
    public void danmakuBroadcastsReachTheListener() {
        // The player listens for the my_Video_mssage_Action broadcast and hands its data, as a
        // JSON array, to the listener set here. idle delivers the broadcast before the check.
        DanmkuVideoActivity screen = play(0, 0);
        JSONArray[] received = new JSONArray[1];
        screen.setchangeDanmakuListener(data -> received[0] = data);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("my_Video_mssage_Action").putExtra("data", "[{\"text\":\"好球\"}]"));
        idle();
        assertEquals("好球", received[0].optJSONObject(0).optString("text"));
    }
}
