package com.yy.china.baseball.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;
import apiserver.ApiServer;
import apiserver.Billing;
import apiserver.Table;

public class WalletTest extends AppTestCase {

    /** Registers a user and signs the app in as BBLogin does; gives the user's pkid. */
    public static int signIn(ApiServer server, String name) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", "u" + System.nanoTime());
        fields.addProperty("passwd", "secret");
        fields.addProperty("name", name);
        JsonObject user = Accounts.addUser(server, fields);
        int pkid = Table.num(user, "pkid");
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, pkid));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
        return pkid;
    }

    /** The view of a list row, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the latest toast, a plain one or an RxToast (a TextView). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the latest dialog (its click is posted to the main looper). */
    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCoinsShowTheRecordAndTheBalanceAndLeadToTopUp() {
        int me = signIn(server, "张三");
        JsonObject spent = new JsonObject();
        spent.addProperty("userId", me);
        spent.addProperty("description", "兑换球帽");
        spent.addProperty("value", -30);
        spent.addProperty("balance", 70);
        server.table("coinLog").add(spent);

        BBMyMoney screen = Robolectric.buildActivity(BBMyMoney.class).setup().get();
        TextView balance = screen.findViewById(R.id.cont);
        waitFor(() -> balance.getText().toString().equals("70"));
        View row = row(screen.findViewById(R.id.money_recyclerview), 0);
        assertEquals("兑换球帽", ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals("-30球币", ((TextView) row.findViewById(R.id.value)).getText().toString());

        screen.findViewById(R.id.chongzhi).performClick();
        Intent topUp = shadowOf(screen).getNextStartedActivity();
        assertEquals(BBPayMoney.class.getName(), topUp.getComponent().getClassName());
        assertEquals(70, topUp.getLongExtra("balance", -1));
    }

    @Test
    public void aTopUpOrderStaysUnpaid() {
        int me = signIn(server, "张三");
        BBPayMoney screen = Robolectric.buildActivity(BBPayMoney.class,
                new Intent().putExtra("balance", 0L)).setup().get();
        ((EditText) screen.findViewById(R.id.money)).setText("10");
        screen.findViewById(R.id.pay).performClick();
        waitFor(() -> "支付失败".equals(dialogMessage()));
        JsonObject order = server.table("order").first(o -> Table.num(o, "userId") == me);
        assertEquals(1000, Table.num(order, "amount"));
        assertEquals(0, Table.num(order, "status"));
        assertEquals(0, Billing.balance(server, me));
    }

    @Test
    public void topUpAsksForAnAmountAndReadsTheBalanceItself() {
        int me = signIn(server, "张三");
        Billing.addCoins(server, me, 25);
        BBPayMoney screen = Robolectric.buildActivity(BBPayMoney.class).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.balance)).getText().toString().equals("25"));

        screen.findViewById(R.id.pay).performClick();
        assertEquals("请输入充值金额", toastText());
        assertNull(server.table("order").first(o -> true));
    }
}
