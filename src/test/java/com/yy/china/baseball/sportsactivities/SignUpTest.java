/*
 * Walks the individual sign-up flow against the test server: choosing items, filling the sign-up
 * card, paying, and what happens later to a sign-up in the user's own list. In these tests every
 * pay attempt ends with 支付失败 and an order left at status 0. A paid state is reached only by
 * marking the sign-up paid on the server side with Billing.markPaid. Each test seeds its own
 * activity, items and sign-ups, then checks both what the screens show and what the server tables
 * hold.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;

import org.junit.Test;

public class SignUpTest extends ActivitiesTestCase {

    /**
     * Gives the adapter behind the list's rec_list, cast to MySportsActListAdapter, so the tests
     * can read rows as beans rather than as views.
     */
    private static MySportsActListAdapter mine(BBMySportsActList list) {
        return (MySportsActListAdapter) ((RecyclerView) list.findViewById(R.id.rec_list)).getAdapter();
    }

    @Test
    public void individualPicksItemsFillsTheCardAndTheOrderStaysUnpaid() {
        signIn(0);
        JsonObject activity = activity("暑期训练营", 1, 2);
        // Prices are stored in the smallest unit: this 10000 is later expected as ￥100 on the
        // total, as 100元 on the row, and as an order amount of 10000.
        JsonObject u10 = item(activity, "U10", 10000);
        item(activity, "U12", 20000);
        field(activity, "年龄", "number");
        BCSCreateAct act = start(BCSCreateAct.class, with(activity).putExtra("searchType", 1));
        waitFor(() -> act.adapter.getItemCount() == 2);
        action(act, "我要报名").performClick();

        BCSCreatItemList items = start(BCSCreatItemList.class, started(act));
        waitFor(() -> items.adapter.getItemCount() == 2);
        row(items.rec_list, 0);
        row(items.rec_list, 1).performClick();
        action(items, "下一步").performClick();

        BCSActivityFillSignUp fill = start(BCSActivityFillSignUp.class, started(items));
        BBFromView age = (BBFromView) ((LinearLayout) fill.findViewById(R.id.body_edit)).getChildAt(0);
        age.getTextView().setText("12");
        action(fill, "下一步").performClick();
        // Going on before the notice is read raises 请先阅读须知. Only after ok is clicked does 下一步 lead
        // on to the pay screen.
        waitForDialog("请先阅读须知");
        confirm();
        fill.findViewById(R.id.ok).performClick();
        action(fill, "下一步").performClick();

        BCSActivityPay pay = start(BCSActivityPay.class, started(fill));
        waitForAnswer(); // the sign-up stored, whose id the pay button sends
        JsonObject signing = server.table("signingUp").list().get(0);
        // The stored sign-up keeps the chosen item ids as a JSON array. The card answers are a
        // JSON string in content, so they are checked by substring.
        assertEquals("[" + id(u10) + "]", signing.get("items").toString());
        assertTrue(signing.get("content").getAsString().contains("\"name\":\"年龄\""));
        assertTrue(signing.get("content").getAsString().contains("\"value\":\"12\""));
        assertEquals("￥100", text(pay, R.id.allMoney));
        assertEquals("100元", text(row(pay.findViewById(R.id.rec_list), 0), R.id.money));
        pay.findViewById(R.id.payBtn).performClick();
        waitForDialog("支付失败");
        confirm();
        JsonObject order = server.table("order").list().get(0);
        assertEquals(10000, order.get("amount").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        // Leaving the unpaid pay screen keeps the sign-up, shows a notice, and then starts
        // BBMySportsActList.
        pay.onBackPressed();
        waitForDialog("活动已保存，您可以在我报名的活动中查看");
        confirm();
        assertEquals(BBMySportsActList.class.getName(), screen(started(pay)));
    }

    @Test
    public void signUpWithoutAnIdCardOffersToCompleteTheProfile() {
        // With a blank idcard, the pay screen offers the profile screen instead. It then finishes
        // and stores no sign-up.
        signIn(0).addProperty("idcard", "");
        JsonObject activity = activity("冬令营", 0, 2);
        JsonObject item = item(activity, "U10", 0);
        // The pay screen is entered directly with the JSON it would get from the card screen.
        // playerInfo is itself a JSON string, here an empty object.
        String data = "{\"pkid\":" + id(activity) + ",\"items\":[{\"pkid\":" + id(item) + "}],\"playerInfo\":\"{}\"}";
        BCSActivityPay pay = start(BCSActivityPay.class, new Intent().putExtra("signingUpData", data).putExtra(BBActivity.TYPE_KEY, 0));
        waitForDialog("请补充身份证号码点击确认补充信息");
        confirm();
        assertEquals(com.yy.china.baseball.login.BBRegistePersonalOpt.class.getName(), screen(started(pay)));
        assertTrue(pay.isFinishing());
        assertTrue(server.table("signingUp").list().isEmpty());
    }

    @Test
    public void mySignUpIsPaidLaterThenRefundedOnRequest() {
        signIn(0);
        JsonObject activity = activity("训练班", 1, 2);
        JsonObject signing = signing(activity, item(activity, "U10", 10000));
        BBMySportsActList list = start(BBMySportsActList.class, new Intent().putExtra("searchType", 2));
        waitFor(() -> items(list.findViewById(R.id.rec_list)) == 1);
        // 待支付 is the label before payment. After markPaid and onRefresh, the same row is expected
        // to read 已报名.
        assertEquals("待支付", mine(list).getItem(0).getPayTypeDes());
        row(list.findViewById(R.id.rec_list), 0).performClick();
        Intent look = started(list);
        BCSActivityPay pay = start(BCSActivityPay.class, look);
        assertEquals("支付", text(pay, R.id.payBtn));
        // While unpaid, baoxian only toasts 当前不能查看. On the paid screen below, the same control
        // starts a page whose url holds insure?signingUpId and the sign-up id.
        pay.findViewById(R.id.baoxian).performClick();
        assertEquals("当前不能查看", toast());
        // The weixin choice stops at the 未安装微信 dialog. zhifub goes on to a payment that fails, and
        // the second stored order is expected still at status 0.
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        waitForDialog("未安装微信，无法使用微信支付");
        confirm();
        pay.findViewById(R.id.zhifub).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        waitForDialog("支付失败");
        confirm();
        assertEquals(0, server.table("order").list().get(1).get("status").getAsInt());

        apiserver.Billing.markPaid(server, "signingUp", id(signing));
        list.onRefresh();
        waitFor(() -> "已报名".equals(mine(list).getItem(0).getPayTypeDes()));
        row(list.findViewById(R.id.rec_list), 0).performClick();
        Intent order = started(list);
        order.writeToParcel(Parcel.obtain(), 0); // as a device passes it on
        BCSActivityPay paid = start(BCSActivityPay.class, order);
        assertEquals("退款", text(paid, R.id.payBtn));
        paid.findViewById(R.id.baoxian).performClick();
        assertTrue(started(paid).getStringExtra("url").contains("insure?signingUpId=" + id(signing)));
        paid.findViewById(R.id.fapiao).performClick();
        assertTrue(started(paid).getStringExtra("url").contains("invoice?signingUpId=" + id(signing)));
        // Refund asks for a reason in a text dialog. The reason is stored as refundCommits and
        // refundStatus becomes 1. The message found by sent(99, 18) carries the sign-up id as
        // infoId.
        paid.findViewById(R.id.payBtn).performClick();
        typeIntoDialog("行程冲突");
        confirm();
        waitForDialog("操作成功");
        confirm();
        assertTrue(paid.isFinishing());
        assertEquals("行程冲突", signing.get("refundCommits").getAsString());
        assertEquals(1, signing.get("refundStatus").getAsInt());
        assertEquals(id(signing), sent(99, 18).get("infoId").getAsInt());
    }

    @Test
    public void anUnpaidSignUpIsDeletedFromMyList() {
        signIn(0);
        JsonObject activity = activity("训练班", 1, 2);
        signing(activity, item(activity, "U10", 10000));
        BBMySportsActList list = start(BBMySportsActList.class, new Intent());
        waitFor(() -> items(list.findViewById(R.id.rec_list)) == 1);
        // The delete control asks 确认删除该报名？ first. Only after confirming do the row and the server
        // record go.
        row(list.findViewById(R.id.rec_list), 0).findViewById(R.id.delete).performClick();
        waitForDialog("确认删除该报名？");
        confirm();
        waitFor(() -> items(list.findViewById(R.id.rec_list)) == 0);
        assertTrue(server.table("signingUp").list().isEmpty());
    }

    @Test
    public void theNearCopyPayScreenAlsoLeavesTheOrderUnpaid() {
        signIn(0);
        JsonObject activity = activity("冬令营", 0, 2);
        JsonObject item = item(activity, "U10", 5000);
        String data = "{\"pkid\":" + id(activity) + ",\"items\":[{\"pkid\":" + id(item) + ",\"price\":5000}],\"playerInfo\":\"{}\"}";
        // Unlike the path above, no button is pressed before the sign-up row appears:
        // BCSActivityPay1 stores it on opening. Its pay button likewise leaves an order of 5000 at
        // status 0.
        BCSActivityPay1 pay = start(BCSActivityPay1.class, new Intent().putExtra("signingUpData", data).putExtra(BBActivity.TYPE_KEY, 0));
        waitForAnswer();
        assertEquals(1, server.table("signingUp").list().size());
        pay.findViewById(R.id.payBtn).performClick();
        waitForDialog("支付失败");
        confirm();
        assertEquals(5000, server.table("order").list().get(0).get("amount").getAsInt());
        assertEquals(0, server.table("order").list().get(0).get("status").getAsInt());
    }
}
