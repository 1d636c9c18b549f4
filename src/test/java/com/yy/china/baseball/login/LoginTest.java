/*
 * Tests sign-in through BBLogin against the test ApiServer. The helpers create an account and fill
 * and submit a fresh login form. The tests check what a successful login keeps locally and sends
 * with later requests, the validation and server error dialogs, and a hidden server-address
 * setting that redirects later requests to another server. canLogIn is also used by the password
 * and registration tests to check credentials directly at the server.
 */
package com.yy.china.baseball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBTabActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Accounts;
import apiserver.ApiServer;

public class LoginTest extends AppTestCase {

    /**
     * Besides login and password, this stores a fixed name and the cell 13800000001, which
     * PasswordTest uses for SMS resets. Callers read the account id from the returned record under
     * "pkid".
     */
    static JsonObject addUser(ApiServer server, String login, String passwd) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", login);
        fields.addProperty("passwd", passwd);
        fields.addProperty("name", "张三");
        fields.addProperty("cell", "13800000001");
        return Accounts.addUser(server, fields);
    }

    /** Whether the server takes this login and password (the app's own login request). */
    static boolean canLogIn(String login, String password) {
        HashMap<String, String> data = new HashMap<>();
        data.put("login", login);
        data.put("password", password);
        // Sends the app's login request through reply and returns isSuccess of the answer, without
        // touching any screen or stored user.
        return HttpDataAccessor.isSuccess(reply(NewConfig.loginUser, data));
    }

    private static BBLogin submit(String login, String password) {
        // Each call starts a new BBLogin, so nothing typed into an earlier instance carries over.
        BBLogin activity = start(BBLogin.class, new Intent());
        type(activity, R.id.login_account, login);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void signsInKeepsUserAndTokenAndOpensTheNativeHome() {
        int pkid = addUser(server, "zhang", "secret1").get("pkid").getAsInt();
        BBLogin activity = submit("zhang", "secret1");
        waitFor(activity::isFinishing);

        Intent home = started(activity);
        assertEquals(BBTabActivity.class.getName(), screen(home));
        assertTrue(home.hasExtra(BBLogin.PORTAL_DATA));
        assertTrue(YYUDALocal.getAppLocal(activity, "_USERINFO_").contains("\"login\":\"zhang\""));
        assertEquals(pkid, BBApplication.getInstance().getUser_2().getPkid());
        assertEquals("secret1", YYUDALocal.getAppLocal(activity, "_pwd_"));
        // the token kept goes with the next request and with the web pages opened
        JSONObject details = reply("chnsb/UserManager/getUserDetails", new HashMap<>());
        assertEquals(pkid, details.optJSONObject("data").optInt("pkid"));
        MTLManager.openMtlWeb(activity, "page", "");
        // The web url is page?token=<session>&userId=<pkid>; the first session key is read, which
        // assumes this login created the only session.
        assertEquals("page?token=" + server.sessions.keySet().iterator().next() + "&userId=" + pkid,
                started(activity).getStringExtra(BBWebActivity.URL));

        // saved account and password refill the form the next time
        BBLogin again = start(BBLogin.class, new Intent());
        assertEquals("zhang", text(again, R.id.login_account));
        assertEquals("secret1", text(again, R.id.login_password));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheMessages() {
        addUser(server, "zhang", "secret1");
        submit("", "secret1");
        assertEquals("用户名不能为空", dialogMessage());
        submit("zhang", "");
        assertEquals("请输入规范密码", dialogMessage());

        BBLogin activity = submit("zhang", "wrong1");
        waitForDialog("用户名或密码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverSettingSendsTheNextRequestsToTheAddressGiven() throws Exception {
        ApiServer other = ApiServer.start();
        try {
            addUser(other, "li", "secret2");
            BBLogin activity = start(BBLogin.class, new Intent());
            // Seventeen taps show no dialog; the eighteenth, just below, opens the address dialog.
            for (int i = 0; i < 17; i++) activity.findViewById(R.id.set_service).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            activity.findViewById(R.id.set_service).performClick();
            typeIntoDialog(other.address().replace("/", "")); // typed as host:port
            press(DialogInterface.BUTTON_NEGATIVE); // "确认"

            type(activity, R.id.login_account, "li");
            type(activity, R.id.login_password, "secret2");
            activity.findViewById(R.id.login_button).performClick();
            waitFor(activity::isFinishing);
            // The account li exists only on the other server, so a successful sign-in proves the
            // request went there.
            assertEquals("li", BBApplication.getInstance().getUser_2().getLogin());
        } finally {
            other.stop();
        }
    }
}
