/*
 * Calls XPay.alipay directly with a coin order built by Billing and turns its callback into the
 * text "code status", waiting at most ten seconds. With the phone-state and storage permissions
 * granted, the answer is code 1 with resultStatus 6001. Without them, the answer is code -1 with a
 * message naming both permissions.
 */
package com.yy.china.baseball.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.galnovex.plugin.pay.core.XPay;
import com.yy.china.baseball.AppTestCase;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.Billing;

public class XPayTest extends AppTestCase {

    /** Pays a coin order through XPay; gives the result code, with its body's resultStatus or msg. */
    private String pay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The future lets the test block until the callback runs, or fail with a timeout after ten
        // seconds.
        CompletableFuture<String> result = new CompletableFuture<>();
        XPay.alipay(activity, Billing.order(server, 1, "coins", 1, 1000), (code, body) ->
                result.complete(code + " " + body.optString("resultStatus", body.optString("msg"))));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void anAlipayOrderAnswersUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1 6001", pay());
    }

    @Test
    public void withoutThePhoneAndStoragePermissionsNothingIsPaid() throws Exception {
        assertEquals("-1 please check Manifest.permission.READ_PHONE_STATE and Manifest.permission.WRITE_EXTERNAL_STORAGE", pay());
    }
}
