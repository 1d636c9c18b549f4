/*
 * Billing of the API server stand-in (see ApiServer), a plain stand-in shared by the areas' pay
 * endpoints: orders are kept unpaid (table "order": userId, kind, refId, amount, status 0) and
 * their order string is one the pay stand-ins refuse (for payType 2 the WeChat order JSON that
 * WechatPayTools reads, with the app's own WeChat app id and the order's pkid as prepayid; here
 * WeChat is not installed); coin balances (table "coins") start at 0, so spending answers
 * "余额不足". Nothing is paid or credited unless a test's own call does it
 * (markPaid, addCoins): no route calls those two, but for coins won or passed on from coins held
 * (Wallet: lucky draw, tips).
 */
package apiserver;

import com.google.gson.JsonObject;
import com.yy.china.baseball.a3web.BB3Config;

import java.util.List;

public class Billing {

    /** Keeps an unpaid order for (kind, refId) and gives its order string for the pay SDK. */
    public static String order(ApiServer s, int userId, String kind, int refId, int amount) {
        return order(s, userId, kind, refId, amount, new JsonObject());
    }

    /** The same, the order keeping the caller's own fields (payType, count) too. */
    static String order(ApiServer s, int userId, String kind, int refId, int amount, JsonObject order) {
        order.addProperty("userId", userId);
        order.addProperty("kind", kind);
        order.addProperty("refId", refId);
        order.addProperty("amount", amount);
        order.addProperty("status", 0);
        order.addProperty("datetime", System.currentTimeMillis());
        int pkid = Table.id(s.table("order").add(order));
        if (Table.num(order, "payType") == 2) {
            JsonObject wechat = new JsonObject();
            wechat.addProperty("appid", BB3Config.WX_APP_ID);
            wechat.addProperty("partnerid", kind);
            wechat.addProperty("prepayid", String.valueOf(pkid));
            wechat.addProperty("package", "Sign=WXPay");
            wechat.addProperty("noncestr", kind + pkid);
            wechat.addProperty("timestamp", String.valueOf(Table.time(order, "datetime") / 1000));
            // The sign is the hex of Java's String.hashCode over this JSON, not the signature
            // WeChat Pay makes with the merchant key, so WeChat would turn down this order where
            // it takes a real prepay order.
            wechat.addProperty("sign", Integer.toHexString(wechat.toString().hashCode()));
            return wechat.toString();
        }
        return "out_trade_no=" + pkid + "&subject=" + kind + "&total_amount=" + amount + "&trade_status=WAIT_BUYER_PAY";
    }

    /** The orders of (kind, refId) that have been marked paid. */
    static List<JsonObject> paidOrders(ApiServer s, String kind, int refId) {
        return s.table("order").filter(o -> is(o, kind, refId) && Table.num(o, "status") == 1);
    }

    /** Whether an order of (kind, refId) has been marked paid. */
    public static boolean paid(ApiServer s, String kind, int refId) {
        return !paidOrders(s, kind, refId).isEmpty();
    }

    /** For a test only: marks the orders of (kind, refId) paid (adds a paid one when there is none). */
    public static void markPaid(ApiServer s, String kind, int refId) {
        Table orders = s.table("order");
        if (orders.first(o -> is(o, kind, refId)) == null) order(s, 0, kind, refId, 0);
        orders.filter(o -> is(o, kind, refId)).forEach(o -> o.addProperty("status", 1));
    }

    private static boolean is(JsonObject order, String kind, int refId) {
        return Table.str(order, "kind").equals(kind) && Table.num(order, "refId") == refId;
    }

    public static int balance(ApiServer s, int userId) {
        JsonObject coins = s.table("coins").first(c -> Table.num(c, "userId") == userId);
        return coins == null ? 0 : Table.num(coins, "balance");
    }

    /** Takes coins from the user's balance, or Fail("余额不足"). */
    public static void spend(ApiServer s, int userId, int coins) {
        if (balance(s, userId) < coins) throw new ApiServer.Fail("余额不足");
        change(s, userId, -coins);
    }

    /** For a test only: credits coins to the user. */
    public static void addCoins(ApiServer s, int userId, int coins) {
        change(s, userId, coins);
    }

    private static void change(ApiServer s, int userId, int coins) {
        Table table = s.table("coins");
        JsonObject row = table.first(c -> Table.num(c, "userId") == userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            table.add(row);
        }
        row.addProperty("balance", Table.num(row, "balance") + coins);
    }
}
