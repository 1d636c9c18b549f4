package com.yy.china.baseball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.BBModifyPwdActivity;
import com.yy.china.baseball.util.YYUDALocal;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

    private static final String PHONE = "13800000001";

    static String toast() {
        waitFor(() -> true);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginTest.addUser(server, "zhang", "secret1");
        BBLogin login = Robolectric.buildActivity(BBLogin.class).setup().get();
        login.findViewById(R.id.forgetpassword).performClick();
        assertEquals(BBForgetPWD.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        BBForgetPWD activity = Robolectric.buildActivity(BBForgetPWD.class).setup().get();
        TextView getCode = activity.findViewById(R.id.getVerCode);
        type(activity, R.id.phone, PHONE);
        getCode.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发送成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());

        type(activity, R.id.verCode, server.sms.get(PHONE));
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stap2).getVisibility());
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass2");
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals("两次输入密码不一致", toast());
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.reset_button).performClick();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("修改成功"));
        assertEquals("修改成功:用户名zhang", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("zhang", YYUDALocal.getAppLocal(activity, "_user_"));
        assertEquals("", YYUDALocal.getAppLocal(activity, "_pwd_"));
        assertTrue(LoginTest.canLogIn("zhang", "newpass1"));
        assertFalse(LoginTest.canLogIn("zhang", "secret1"));
    }

    @Test
    public void forgottenPasswordRefusesBadInput() {
        LoginTest.addUser(server, "zhang", "secret1");
        BBForgetPWD activity = Robolectric.buildActivity(BBForgetPWD.class).setup().get();
        type(activity, R.id.phone, "12345");
        activity.findViewById(R.id.getVerCode).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.phone, PHONE);
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals("请输入完整信息", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.stap2).getVisibility());

        // a code other than the one sent, then empty passwords: the server's messages are shown
        activity.findViewById(R.id.getVerCode).performClick();
        waitFor(() -> server.sms.containsKey(PHONE));
        type(activity, R.id.verCode, server.sms.get(PHONE).equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.reset_button).performClick();
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.reset_button).performClick();
        waitFor(() -> toast().equals("验证码错误"));
        type(activity, R.id.verCode, server.sms.get(PHONE));
        type(activity, R.id.password1, "");
        type(activity, R.id.password2, "");
        activity.findViewById(R.id.reset_button).performClick();
        waitFor(() -> toast().equals("密码不能为空"));
        assertTrue(LoginTest.canLogIn("zhang", "secret1"));
    }

    @Test
    public void changesThePasswordOfTheSignedInUser() {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", "zhang");
        fields.addProperty("passwd", "secret1");
        LoginTest.signIn(server, fields);
        BBModifyPwdActivity activity = Robolectric.buildActivity(BBModifyPwdActivity.class).setup().get();
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.commit_button).performClick();
        assertEquals("请输入原密码", toast());
        type(activity, R.id.old_password, "secret1");
        type(activity, R.id.password2, "newpass2");
        activity.findViewById(R.id.commit_button).performClick();
        assertEquals("两次输入密码不一致", toast());

        type(activity, R.id.old_password, "wrong1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.commit_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("原密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(activity, R.id.old_password, "secret1");
        activity.findViewById(R.id.commit_button).performClick();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("密码修改成功"));
        assertEquals("newpass1", YYUDALocal.getAppLocal(activity, "_pwd_"));
        assertTrue(LoginTest.canLogIn("zhang", "newpass1"));
    }
}
