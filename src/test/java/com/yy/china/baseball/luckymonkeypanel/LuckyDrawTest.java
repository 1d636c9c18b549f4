/*
 * Tests the lucky-draw panel and the coin exchange list. Coins, prizes, shop items and coin-log
 * entries are seeded into the server's tables, and the screens are driven through clicks and
 * dialogs. Results are read back from the coin log and from Billing.balance. The panel spins on
 * the main looper, so draw advances fake looper time in steps until the panel reports that it has
 * stopped.
 */
package com.yy.china.baseball.luckymonkeypanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.RxTextview.RxTextviewVertical;
import com.yy.china.baseball.pay.BBPayMoney;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import apiserver.Billing;
import apiserver.Table;
import apiserver.Wallet;

public class LuckyDrawTest extends AppTestCase {

    private void addPrizes(int count) {
        // Prize i gets the name i*5 followed by 球币 and the value i*5, so eight prizes run from 5
        // to 40 and the first box shows 5球币.
        for (int i = 1; i <= count; i++) server.table("prize").add(json("{name:'" + i * 5 + "球币',value:" + i * 5 + "}"));
    }

    /**
     * Walks the view tree depth first and collects every PanelItemView in layout order, searching
     * inside each view it visits.
     */
    private static List<PanelItemView> boxes(View view, List<PanelItemView> found) {
        if (view instanceof PanelItemView) found.add((PanelItemView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            boxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Starts the draw and lets the panel spin until it stops. */
    private static void draw(BBLuckyMonkeyActivity screen) throws InterruptedException {
        LuckyMonkeyPanelView panel = screen.findViewById(R.id.lucky_panel);
        screen.findViewById(R.id.btn_action).performClick();
        assertTrue(panel.isGameRunning());
        // Each pass advances the main looper by 100 ms of fake time and sleeps 5 ms of real time
        // so that server answers can arrive. The loop fails once 20 real seconds have passed.
        for (long end = System.currentTimeMillis() + 20_000; panel.isGameRunning(); Thread.sleep(5)) {
            assertTrue("still spinning", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The exchange list offering a 球帽 for 30 coins. */
    private RecyclerView capOnOffer() {
        server.table("item").add(json("{name:'球帽',value:30}"));
        RecyclerView list = start(BBDuihuanListActivity.class, new Intent()).findViewById(R.id.duihuan_list);
        // The adapter fills asynchronously, so the test waits until the offered item appears.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return list;
    }

    private BBLuckyMonkeyActivity openDraw() {
        BBLuckyMonkeyActivity screen = start(BBLuckyMonkeyActivity.class, new Intent());
        // The test waits until the activity's open flag is set before it is used.
        waitFor(() -> screen.open);
        return screen;
    }

    @Test
    public void aDrawSpendsCoinsAndStopsOnThePrizeWon() throws Exception {
        int me = id(signIn(user("李四", 0)));
        Billing.addCoins(server, me, 100);
        addPrizes(8);
        // A luckDraw entry for another user feeds the winners ticker checked below.
        server.table("coinLog").add(json("{kind:'luckDraw',name:'王五',value:40}"));

        BBLuckyMonkeyActivity screen = openDraw();
        RxTextviewVertical winners = screen.findViewById(R.id.upview1);
        waitFor(() -> ((TextView) winners.getCurrentView()).getText().toString().equals("手气王：王五 获得40球币"));
        List<PanelItemView> boxes = boxes(screen.findViewById(R.id.lucky_panel), new ArrayList<>());
        assertEquals("5球币", text(boxes.get(0), R.id.title_name));

        draw(screen);
        // The prize is not fixed by the test, so the value won is read from the luckDraw entry
        // written for this user.
        JsonObject won = server.table("coinLog").first(r -> Table.num(r, "userId") == me && Table.str(r, "kind").equals("luckDraw"));
        // The expected balance is the starting 100, minus Wallet.DRAW_COST, plus the value won.
        assertEquals(100 - Wallet.DRAW_COST + Table.num(won, "value"), Billing.balance(server, me));
        // The box left without a visible overlay is taken as the one the panel stopped on, and its
        // title must name the prize won.
        PanelItemView stop = boxes.stream().filter(b -> b.findViewById(R.id.overlay).getVisibility() != View.VISIBLE)
                .findFirst().get();
        assertEquals(Table.str(won, "value") + "球币", text(stop, R.id.title_name));
    }

    @Test
    public void tooFewCoinsOffersTheTopUp() throws Exception {
        signIn(user("李四", 0));
        addPrizes(8);
        BBLuckyMonkeyActivity screen = openDraw();
        // draw asserts that the spin starts even without coins; the top-up dialog is awaited only
        // after the panel stops.
        draw(screen);
        waitForDialog("余额不足，是否立即充值。");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BBPayMoney.class.getName(), screen(started(screen)));
    }

    @Test
    public void anExchangeTakesTwoConfirmations() {
        int me = id(signIn(user("李四", 0)));
        Billing.addCoins(server, me, 100);
        RecyclerView list = capOnOffer();
        assertEquals("需花费 30球币", text(row(list, 0), R.id.datetime));

        // The first round cancels at the second dialog, and the balance must stay at 100. The
        // second round confirms, and 30 coins are taken, leaving 70.
        for (int second : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            row(list, 0).performClick();
            assertTrue(dialogMessage().startsWith("您将花费30 棒垒球币兑换一个球帽"));
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("点击确认将消费30棒垒球币", dialogMessage());
            press(second);
            // For the cancel round the condition is already true, so no toast is awaited.
            waitFor(() -> second == DialogInterface.BUTTON_NEGATIVE || toast() != null);
            assertEquals(second == DialogInterface.BUTTON_NEGATIVE ? 100 : 70, Billing.balance(server, me));
        }
        assertEquals("兑换成功，请向现场工作人员领取奖品", toast());
    }

    @Test
    public void anExchangeWithTooFewCoinsIsRefused() {
        signIn(user("李四", 0));
        row(capOnOffer(), 0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        toast("余额不足");
        // No coin-log entry at all means the refused exchange recorded nothing.
        assertNull(server.table("coinLog").first(r -> true));
    }
}
