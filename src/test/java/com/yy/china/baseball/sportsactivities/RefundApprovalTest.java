/*
 * Tests the refund approval screen for a paid sign-up whose payer has asked for a refund.
 * refundAsked seeds that state as an individual, then signs in a group account to review it. open
 * starts the screen for the sign-up and waits for its 审批 action, which appears once the order has
 * loaded. Amounts are kept in hundredths: the item costs 10000, so 100 is the most that can be
 * refunded.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import apiserver.Billing;

public class RefundApprovalTest extends ActivitiesTestCase {

    /**
     * The individual pays 10000 for U10 and asks for a refund with refundStatus 1, then the
     * reviewer signs in.
     */
    private JsonObject refundAsked() {
        signIn(0);
        JsonObject activity = activity("训练班", 1, 2);
        JsonObject signing = signing(activity, item(activity, "U10", 10000));
        Billing.markPaid(server, "signingUp", id(signing));
        signing.addProperty("applyRefundTime", System.currentTimeMillis());
        signing.addProperty("refundCommits", "行程冲突");
        signing.addProperty("refundStatus", 1);
        signIn(1);
        return signing;
    }

    private BCSActivityApplyOrder open(JsonObject signing, boolean fromMessage) {
        BCSActivityApplyOrder screen = start(BCSActivityApplyOrder.class,
                new Intent().putExtra("signingId", id(signing)).putExtra("isMsg", fromMessage));
        waitFor(() -> action(screen, "审批") != null);
        return screen;
    }

    /** Types the text into the dialog's field and confirms it. */
    private static void reply(String text) {
        typeIntoDialog(text);
        confirm();
    }

    @Test
    public void reviewerSeesTheOrderCopiesItsTransactionAndAgreesToARefund() {
        JsonObject signing = refundAsked();
        BCSActivityApplyOrder screen = open(signing, false);
        View content = screen.findViewById(android.R.id.content);
        assertEquals("训练班", text(content, R.id.name));
        assertEquals("行程冲突", ((BBFromView) screen.findViewById(R.id.refundCommits)).getValue());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_body).getVisibility());
        String transaction = text(content, R.id.transactionId);
        assertTrue(transaction.length() > 0);
        // Copying puts the shown transaction id on the clipboard.
        screen.findViewById(R.id.clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(transaction, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy toast is checked only after the main looper has run 300 ms ahead.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("复制成功", toast());

        action(screen, "审批").performClick();
        pick("同意");
        // Agreeing with 50 stores a refund of 5000, that is 50 × 100, and sets the order status to
        // 4.
        reply("50");
        waitFor(screen::isFinishing);
        assertEquals(5000, signing.get("refundAmount").getAsInt());
        assertEquals(4, signing.get("status").getAsInt());
    }

    @Test
    public void refusalNeedsAReasonAndTooLargeARefundIsRefused() {
        JsonObject signing = refundAsked();
        BCSActivityApplyOrder screen = open(signing, false);
        action(screen, "审批").performClick();
        pick("同意");
        // 200 is more than the 100 paid, so the amount is refused with a dialog.
        reply("200");
        waitForDialog("退款金额应大于0且不超过支付金额");
        confirm();
        action(screen, "审批").performClick();
        pick("拒绝");
        // An empty refusal reason is refused with a toast.
        reply("");
        assertEquals("请输入原因", toast());
        action(screen, "审批").performClick();
        pick("拒绝");
        reply("已开营");
        waitFor(screen::isFinishing);
        // The refusal moves refundStatus from 1 to 3 and keeps the reason.
        assertEquals(3, signing.get("refundStatus").getAsInt());
        assertEquals("已开营", signing.get("refuse").getAsString());
    }

    @Test
    public void associationRefundsInFullFromTheMessage() {
        JsonObject signing = refundAsked();
        // The current user's id becomes 99, the id CreateActTest expects its review message to be
        // sent to, before the screen is opened as from a message.
        BBApplication.getInstance().getUser_2().setPkid(99);
        BCSActivityApplyOrder screen = open(signing, true);
        action(screen, "审批").performClick();
        // 协会财务退款 takes no amount; after confirming, the full 10000 is refunded.
        pick("协会财务退款");
        waitForDialog("点击确认将完成操作");
        confirm();
        waitFor(screen::isFinishing);
        assertEquals(10000, signing.get("refundAmount").getAsInt());
    }
}
