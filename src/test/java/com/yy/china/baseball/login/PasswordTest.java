/*
 * Tests the two password flows. On the forgotten-password screen an SMS code is sent to the
 * account's phone, the code button counts down before another code can be requested, and a second
 * step takes the new password twice. BBModifyPwdActivity changes the password of the signed-in
 * user. Messages come either from client checks, as toasts or dialogs, or from the server. Each
 * test ends by asking the server, through LoginTest.canLogIn, which password it now accepts.
 */
package com.yy.china.baseball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.BBModifyPwdActivity;
import com.yy.china.baseball.util.YYUDALocal;

import java.time.Duration;

import org.junit.Test;

public class PasswordTest extends AppTestCase {

    /**
     * This is the cell LoginTest.addUser stores, so the server can match the phone to account
     * zhang.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginTest.addUser(server, "zhang", "secret1");
        BBLogin login = start(BBLogin.class, new Intent());
        login.findViewById(R.id.forgetpassword).performClick();
        BBForgetPWD activity = next(login, BBForgetPWD.class);
        TextView getCode = activity.findViewById(R.id.getVerCode);
        type(activity, R.id.phone, PHONE);
        getCode.performClick();
        waitForDialog("发送成功");
        // The success dialog is dismissed before the countdown state of the button is checked.
        confirm();
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        // Sixty-one seconds of fake main-looper time run the countdown past its end without real
        // waiting, which re-enables the button with its reset label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());

        // server.sms holds the code sent to each phone, so the test types the code actually
        // issued.
        type(activity, R.id.verCode, server.sms.get(PHONE));
        activity.findViewById(R.id.reset_button).performClick();
        // With a code entered, the first reset click only reveals the second step, stap2, where
        // the passwords are typed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stap2).getVisibility());
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass2");
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals("两次输入密码不一致", toast());
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.reset_button).performClick();
        waitForDialog("修改成功:用户名zhang");
        confirm();
        waitFor(activity::isFinishing);
        assertEquals("zhang", YYUDALocal.getAppLocal(activity, "_user_"));
        // After a reset the account name is kept under "_user_", but the saved password is cleared
        // to an empty string.
        assertEquals("", YYUDALocal.getAppLocal(activity, "_pwd_"));
        assertTrue(LoginTest.canLogIn("zhang", "newpass1"));
        assertFalse(LoginTest.canLogIn("zhang", "secret1"));
    }

    @Test
    public void forgottenPasswordRefusesBadInput() {
        LoginTest.addUser(server, "zhang", "secret1");
        BBForgetPWD activity = start(BBForgetPWD.class, new Intent());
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
        // This picks a six-digit code that is always different from the one sent: 000001 if the
        // sent code is 000000, otherwise 000000.
        type(activity, R.id.verCode, server.sms.get(PHONE).equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.reset_button).performClick();
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.reset_button).performClick();
        toast("验证码错误");
        type(activity, R.id.verCode, server.sms.get(PHONE));
        type(activity, R.id.password1, "");
        type(activity, R.id.password2, "");
        activity.findViewById(R.id.reset_button).performClick();
        toast("密码不能为空");
        // None of the refused attempts changed the password at the server.
        assertTrue(LoginTest.canLogIn("zhang", "secret1"));
    }

    @Test
    public void changesThePasswordOfTheSignedInUser() {
        signIn(LoginTest.addUser(server, "zhang", "secret1"));
        BBModifyPwdActivity activity = start(BBModifyPwdActivity.class, new Intent());
        type(activity, R.id.password1, "newpass1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.commit_button).performClick();
        // The old password is checked for emptiness before anything else, so matching new
        // passwords alone are refused.
        assertEquals("请输入原密码", toast());
        type(activity, R.id.old_password, "secret1");
        type(activity, R.id.password2, "newpass2");
        activity.findViewById(R.id.commit_button).performClick();
        assertEquals("两次输入密码不一致", toast());

        type(activity, R.id.old_password, "wrong1");
        type(activity, R.id.password2, "newpass1");
        activity.findViewById(R.id.commit_button).performClick();
        // A wrong old password passes the client checks and is refused by the server.
        waitForDialog("原密码错误");

        type(activity, R.id.old_password, "secret1");
        activity.findViewById(R.id.commit_button).performClick();
        waitForDialog("密码修改成功");
        // After a successful change the new password replaces the one saved locally.
        assertEquals("newpass1", YYUDALocal.getAppLocal(activity, "_pwd_"));
        assertTrue(LoginTest.canLogIn("zhang", "newpass1"));
    }
}
