/*
 * Covers the coin wallet and top-up screens against the fake server's coinLog, order and coin
 * balance. The wallet lists a log entry with its description and signed value, shows the balance,
 * and passes that balance on to the top-up screen as a long. Top-up turns an amount typed with two
 * decimals into an order counted in hundredths, which stays unpaid. A blank amount sends no order.
 */
package com.yy.china.baseball.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;

import org.junit.Test;

import apiserver.Billing;
import apiserver.Table;

public class WalletTest extends AppTestCase {

    @Test
    public void myCoinsShowTheRecordAndTheBalanceAndLeadToTopUp() {
        int me = id(signIn(user("张三", 0)));
        JsonObject spent = new JsonObject();
        spent.addProperty("userId", me);
        spent.addProperty("description", "兑换球帽");
        spent.addProperty("value", -30);
        // The header is expected to read 70, the balance recorded after this -30 entry.
        spent.addProperty("balance", 70);
        server.table("coinLog").add(spent);

        BBMyMoney screen = start(BBMyMoney.class, new Intent());
        TextView balance = screen.findViewById(R.id.cont);
        waitFor(() -> balance.getText().toString().equals("70"));
        View row = row(screen.findViewById(R.id.money_recyclerview), 0);
        assertEquals("兑换球帽", text(row, R.id.description));
        // The value keeps its minus sign and gets the coin suffix.
        assertEquals("-30球币", text(row, R.id.value));

        screen.findViewById(R.id.chongzhi).performClick();
        Intent topUp = started(screen);
        assertEquals(BBPayMoney.class.getName(), screen(topUp));
        // The balance travels as a long extra, so reading it with getIntExtra would not find it.
        assertEquals(70, topUp.getLongExtra("balance", -1));
    }

    @Test
    public void aTopUpOrderStaysUnpaid() {
        int me = id(signIn(user("张三", 0)));
        // A long 0 is passed, matching the type the wallet sends.
        BBPayMoney screen = start(BBPayMoney.class, new Intent().putExtra("balance", 0L));
        type(screen, R.id.money, "2.10"); // in fen exactly, as a float would make it 209
        screen.findViewById(R.id.pay).performClick();
        // The failure dialog appears, but the order already exists: 2.10 became 210, status is 0
        // and the coin balance stays 0.
        waitForDialog("支付失败");
        JsonObject order = server.table("order").first(o -> Table.num(o, "userId") == me);
        assertEquals(210, Table.num(order, "amount"));
        assertEquals(0, Table.num(order, "status"));
        assertEquals(0, Billing.balance(server, me));
    }

    @Test
    public void topUpAsksForAnAmountAndReadsTheBalanceItself() {
        int me = id(signIn(user("张三", 0)));
        Billing.addCoins(server, me, 25);
        // No balance extra is given, so the 25 coins can only be shown if the screen fetches them
        // itself.
        BBPayMoney screen = start(BBPayMoney.class, new Intent());
        waitFor(() -> text(screen, R.id.balance).equals("25"));

        screen.findViewById(R.id.pay).performClick();
        assertEquals("请输入充值金额", toast());
        // A blank amount is refused by a toast before any order row is created.
        assertNull(server.table("order").first(o -> true));
    }
}
