/*
 * Calls the bridge object that the web window registers as "softBridge" the way a page would. call
 * runs an API and answers by evaluating JavaScript that wraps the given callback in try/catch,
 * while callSync returns the reply string directly. Each test gets a fresh window from openPage.
 * answered() idles the looper and then unwraps the callback's argument from the last evaluated
 * script. Replies are JSON with code, data or msg, and keepCallback; success here uses the number
 * 0 and failures use the string "1".
 */
package com.yy.china.baseball.a3web;

import static com.yy.china.baseball.a3web.BBWebActivityTest.open;
import static com.yy.china.baseball.a3web.BBWebActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBAbout;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBDiaFace;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.BBExposedJsApi;
import com.yy.china.baseball.a3web.bridge.plugin.BBStorage;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Accounts;

/** The JS bridge "softBridge" called as a page calls it: window.softBridge.call(api, args, "fn()"). */
public class BridgeTest extends AppTestCase {
    private BBWebActivity activity;
    private BBExposedJsApi bridge;

    @Before
    public void openPage() {
        activity = open("/page", "页面", false).get();
        // The shadow keeps interfaces by the name they were added under, so the cast gives the
        // same object the page would reach as window.softBridge.
        bridge = (BBExposedJsApi) page(activity).getJavascriptInterface("softBridge");
    }

    @After
    public void unpaid() {
        // PayTask.setPaidForTest is static state, so it is reset after every test to keep one
        // test's paid state out of the next.
        PayTask.setPaidForTest(false);
    }

    /** What the page's callback "fn()" was called with. */
    private String answered() {
        // idle lets queued main-looper work run so the callback script exists before it is read.
        // For example, "try{fn({"code":0})}catch(e){console.error(e)}" unwraps to {"code":0}.
        idle();
        String js = page(activity).getLastEvaluatedJavascript();
        // The script itself is the assertion message, so a failure shows what was actually
        // evaluated.
        assertTrue(js, js.startsWith("try{fn(") && js.endsWith(")}catch(e){console.error(e)}"));
        return js.substring("try{fn(".length(), js.length() - ")}catch(e){console.error(e)}".length());
    }

    @Test
    public void storageKeepsWhatThePageSets() {
        bridge.call("setStorage", "{\"key\":\"city\",\"value\":\"北京\"}", "fn()");
        assertEquals("{\"code\":0,\"data\":\"success\",\"keepCallback\":false}", answered());
        // The same stored value comes back from getStorage both synchronously and through the
        // callback.
        assertEquals("{\"code\":0,\"data\":\"北京\",\"keepCallback\":false}", bridge.callSync("getStorage", "{\"key\":\"city\"}"));
        bridge.call("getStorage", "{\"key\":\"city\"}", "fn()");
        assertEquals("{\"code\":0,\"data\":\"北京\",\"keepCallback\":false}", answered());

        // removeStorage deletes one key. A numeric value round-trips as a number, so 7 reads back
        // as the integer 7, and clearStorage removes every key.
        bridge.callSync("removeStorage", "{\"key\":\"city\"}");
        assertNull(BBStorage.getValue("city", activity));
        bridge.callSync("setStorage", "{\"key\":\"n\",\"value\":7}");
        assertEquals(7, BBStorage.getValue("n", activity));
        bridge.call("clearStorage", "{}", "fn()");
        assertTrue(answered().contains("\"code\":0"));
        assertNull(BBStorage.getValue("n", activity));
        // getAppVersion answers with a bare string, not the JSON envelope the other APIs use.
        assertEquals("2.7.3", bridge.callSync("getAppVersion", "{}"));
    }

    @Test
    public void navigationStartsTheScreensThePageAsksFor() {
        ShadowActivity shadow = shadowOf(activity);
        // navigateTo starts another BBWebActivity for a result with request code 545, and it
        // passes the JSON id as an int extra.
        bridge.call("navigateTo", "{\"url\":\"/next\",\"title\":\"下一页\",\"id\":5}", "fn()");
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(BBWebActivity.class.getName(), screen(next.intent));
        assertEquals(545, next.requestCode);
        assertEquals("/next", next.intent.getStringExtra("url"));
        assertEquals("下一页", next.intent.getStringExtra("title"));
        assertEquals(5, next.intent.getIntExtra("id", 0));

        // openNativePage takes a class name followed by "()" and a params object; each param
        // becomes an extra of its JSON type, so 3 is read with getIntExtra.
        bridge.call("openNativePage", "{\"page\":\"com.yy.china.baseball.BBAbout()\",\"params\":{\"id\":3,\"name\":\"赛事\"}}", "fn()");
        Intent nativePage = shadow.getNextStartedActivity();
        assertEquals(BBAbout.class.getName(), screen(nativePage));
        assertEquals(3, nativePage.getIntExtra("id", 0));
        assertEquals("赛事", nativePage.getStringExtra("name"));

        // openIntent sends ACTION_VIEW with the URL as data, and dail sends ACTION_DIAL with a
        // tel: prefix. The share call that follows only has to run without throwing.
        bridge.call("openIntent", "{\"url\":\"https://example.org/a\"}", "fn()");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
        bridge.call("dail", "{\"number\":\"10086\"}", "fn()");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        bridge.call("share", "{\"content\":\"快来看\",\"webUrl\":\"/news\",\"shareType\":1}", "fn()");

        // setNav changes the title and turns on listenerGoBack while the window is open, so the
        // back button then reaches the page instead of the history.
        bridge.call("reloadWebview", "{}", "fn()");
        assertEquals(1, page(activity).getReloadInvocations());
        bridge.call("setNav", "{\"title\":\"新标题\",\"listenerGoBack\":true}", "fn()");
        assertEquals("新标题", text(activity, R.id.title));
        activity.findViewById(R.id.back).performClick();
        assertEquals("sb.goBack(false)", page(activity).getLastEvaluatedJavascript());

        // navigateBack sets result code 545 and finishes the window.
        bridge.call("navigateBack", "{}", "fn()");
        assertEquals(545, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSuccessGivesTheAppTheStoredSignIn() {
        JsonObject user = user("韩梅梅", 0);
        // The token comes from the test server's sign-in. The page stores the token and userInfo
        // (as a quoted JSON string) before loginSuccess reads them from storage.
        String token = Accounts.signIn(server, id(user));
        bridge.callSync("setStorage", "{\"key\":\"token\",\"value\":\"" + token + "\"}");
        bridge.callSync("setStorage", "{\"key\":\"userInfo\",\"value\":" + JSONObject.quote(user.toString()) + "}");
        assertEquals("success", bridge.callSync("loginSuccess", "{}"));
        // After loginSuccess, the application's current user has the login of the stored userInfo.
        assertEquals(user.get("login").getAsString(), BBApplication.getInstance().getUser_2().getLogin());

        // The server's user details for the app's sign-in must name that same login.
        JSONObject details = reply("chnsb/UserManager/getUserDetails", null);
        assertEquals(user.get("login").getAsString(), details.optJSONObject("data").optString("login"));
    }

    @Test
    public void savedImagesAndFaceRegistrationAnswerThePage() {
        // A saved image answers code 0 with the data string. The second URL answers code "1" with
        // a msg instead of data.
        bridge.call("saveImageToAlbum", "{\"url\":\"qr/activity?id=1\"}", "fn()");
        assertEquals("{\"code\":0,\"data\":\"保存成功\",\"keepCallback\":false}", answered());
        bridge.call("saveImageToAlbum", "{\"url\":\"qr/nothing\"}", "fn()");
        assertEquals("{\"code\":\"1\",\"msg\":\"保存出错\",\"keepCallback\":false}", answered());

        // faceRegister starts BBDiaFace for a result, passing idNum as the "idcard" extra. The
        // page gets its answer only when request 545 returns RESULT_OK, which reports isFace true.
        bridge.call("faceRegister", "{\"name\":\"李雷\",\"idNum\":\"110101199001011234\"}", "fn()");
        ShadowActivity.IntentForResult face = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BBDiaFace.class.getName(), screen(face.intent));
        assertEquals("李雷", face.intent.getStringExtra("name"));
        assertEquals("110101199001011234", face.intent.getStringExtra("idcard"));
        shadowOf(activity).callOnActivityResult(545, Activity.RESULT_OK, null);
        assertEquals("{\"code\":0,\"data\":{\"isFace\":true},\"keepCallback\":false}", answered());
    }

    /**
     * dialog() and dialogMessage() read the latest dialog. Checking its message first makes sure
     * the button pressed belongs to the expected dialog.
     */
    private static AlertDialog payDialog(String message) {
        AlertDialog dialog = dialog();
        assertEquals(message, dialogMessage());
        return dialog;
    }

    @Test
    public void paymentsAnswerUnpaid() {
        // With the SDK unpaid, aliPay shows a failure dialog, and the page is answered only after
        // its positive button is pressed.
        bridge.call("aliPay", "{\"orderString\":\"order=1\"}", "fn()");
        payDialog("支付失败：").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answered().startsWith("{\"code\":\"1\""));

        // orderString is itself JSON escaped inside the argument JSON. The failure text appears
        // both in the dialog and as msg.
        bridge.call("wxPay", "{\"orderString\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"p1\\\"}\"}", "fn()");
        payDialog("失败信息：未安装微信，无法使用微信支付").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("{\"code\":\"1\",\"msg\":\"未安装微信，无法使用微信支付\",\"keepCallback\":false}", answered());
    }

    @Test
    public void aPaymentTheSdkReportsIsConfirmedByThePayer() {
        // When the SDK reports payment, the payer still has to confirm: the positive button
        // answers code 0, and the negative one answers code "1".
        PayTask.setPaidForTest(true);
        bridge.call("aliPay", "{\"orderString\":\"order=1\"}", "fn()");
        AlertDialog dialog = payDialog("是否已完成支付");
        assertEquals("已支付", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("{\"code\":0,\"data\":\"完成支付\",\"keepCallback\":false}", answered());

        // reset clears the remembered dialogs, so payDialog sees the second order's dialog and not
        // the first one.
        ShadowAlertDialog.reset();
        bridge.call("aliPay", "{\"orderString\":\"order=2\"}", "fn()");
        dialog = payDialog("是否已完成支付");
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("{\"code\":\"1\",\"msg\":\"未完成支付\",\"keepCallback\":false}", answered());
    }
}
