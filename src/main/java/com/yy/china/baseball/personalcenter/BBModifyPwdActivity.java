/*
 * Checks the three password fields on the device, then posts the old and new password to the
 * change-password endpoint. On success it saves the new password and closes with a dialog.
 * onCreate binds the three EditText fields before the commit button can call commit, so commit
 * always finds them set.
 */
package com.yy.china.baseball.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码: the signed-in user changes the password, giving the old one and the new one twice.
 */
public class BBModifyPwdActivity extends BBActivity {
    private EditText oldPassword;
    private EditText password1;
    private EditText password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_modify_pwd);
        initActionBar("修改密码");
        oldPassword = findViewById(R.id.old_password);
        password1 = findViewById(R.id.password1);
        password2 = findViewById(R.id.password2);
        findViewById(R.id.commit_button).setOnClickListener(v -> commit());
    }

    /**
     * Checks stop at the first failure, in this order: old password empty, new password failing
     * StringUtils.isPwd, then the repeat not matching. Only password1 is checked against the rule,
     * and password2 must equal it exactly, character for character.
     */
    private void commit() {
        String old = oldPassword.getText().toString();
        String password = password1.getText().toString();
        if (TextUtils.isEmpty(old)) {
            RxToast.warning("请输入原密码");
            return;
        }
        if (!StringUtils.isPwd(password)) {
            RxToast.warning("请输入规范密码");
            return;
        }
        if (!password.equals(password2.getText().toString())) {
            RxToast.warning("两次输入密码不一致");
            return;
        }
        // Both callbacks remove the progress dialog shown here, so it closes whether the request
        // succeeds or fails.
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        // The URL is set on the object from getInstance just before posting, so this request goes
        // to the password endpoint.
        httpDataAccessor.setUrl(Configure.getIP() + Configure.modifyPasswdSUser);
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", old);
        params.put("password", password);
        httpDataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                removeProgressDialog();
                // Only codes "0" and "1" are handled. Any other code closes the progress dialog
                // and shows no message.
                if (json.optString("code").equals("0")) {
                    // The saved login password follows the change, so the next sign-in works.
                    YYUDALocal.setAppLocal(context, "_pwd_", password);
                    showDialogFinish("提示", "密码修改成功");
                } else if (json.optString("code").equals("1")) {
                    showErrorMsg(json);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        });
    }
}
