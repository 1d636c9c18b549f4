/*
 * Resets an account password by phone number on one screen, in two steps. First, getVerCode sends
 * the number to the server in loadServer. Then the reset button swaps the stap1 view for stap2,
 * and a later press calls changePassword with phone, code and the new password. keyiCommit records
 * which step is showing, so the same button first advances the screen and then submits. Both
 * requests go through the shared HttpDataAccessor instance and read the server's "code" field: "1"
 * shows the server message and "0" opens a dialog whose confirmation continues the flow.
 */
package com.yy.china.baseball.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;

import org.json.JSONObject;

public class BBForgetPWD extends BBActivity {

    private EditText edit;//手机号
    private EditText verCode;
    private TextView getVerCode;

    private EditText password1;
    private EditText password2;

    private View stap2;
    private View stap1;

    /**
     * False while stap1 is visible; set true once stap2 is shown, and never reset, so every later
     * reset press submits.
     */
    private boolean keyiCommit;
    private BBActionBar action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_forgetpwd);
        edit = (EditText) findViewById(R.id.phone);
        verCode = (EditText) findViewById(R.id.verCode);
        getVerCode = (TextView) findViewById(R.id.getVerCode);

        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);

        stap2 = findViewById(R.id.stap2);
        stap1 = findViewById(R.id.stap1);

        initActionBar();
    }

    private void initActionBar() {
        // 设置 Titlebar
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("忘记密码");
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                context.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so both buttons use the current text; in step two the phone field
        // is hidden but keeps its text.
        String phone = edit.getText().toString();

        switch (v.getId()) {
            case R.id.getVerCode:
                if (StringUtils.isPhone(phone)) {
                    loadServer(phone);
                } else {
                    RxToast.error("请输入正确的手机号");
                }

                break;
            case R.id.reset_button:
                String verCode2 = verCode.getText().toString();

                if (keyiCommit) {
                   changePassword(verCode2,phone);
                } else {
                    // Only checks the phone format and that the code is non-empty; the code itself
                    // is first checked by the server in changePassword.
                    if (StringUtils.isPhone(phone) && !StringUtils.isEmpty(verCode2)) {
                        stap1.setVisibility(View.GONE);
                        stap2.setVisibility(View.VISIBLE);
                        keyiCommit = true;
                    } else {
                        RxToast.error("请输入完整信息");
                    }

                }

                break;
        }
    }

    private void changePassword(String verCode2, String phone) {
        String password11 = password1.getText().toString();
        String password21 = password2.getText().toString();

        // Only equality is tested here, so two empty fields pass this check.
        if (password11.equals(password21)) {
            HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
            // The accessor is a shared instance, so its URL is set right before each post.
            httpDataAccessor.setUrl( NewConfig.getIP() + NewConfig.changePassword);
            HashMap<String, Object> params = new HashMap<>();
            params.put("cellNumber",phone);
            params.put("password",password21);
            params.put("verCode",verCode2);

            httpDataAccessor.post(params, new YYUDACallback() {
                @Override
                public void onResult(final JSONObject json) {
                    removeProgressDialog();
                    // Codes other than "0" and "1" drop the progress dialog and show nothing.
                    if (json.optString("code").equals("1")) {
                        RxToast.error(json.optString("msg"));
                    }else if (json.optString("code").equals("0")) {
                        final String user= json.optJSONObject("data").optString("login");
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "修改成功:用户名" + user, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                           // Stores the login returned in "data" under "_user_" and blanks the
                           // stored "_pwd_" before closing the screen.
                           YYUDALocal.setAppLocal(context, "_user_"  , user);
                                YYUDALocal.setAppLocal(context, "_pwd_"  , "");
                                context.finish();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {

                    removeProgressDialog();
                }
            });
        } else {
            RxToast.warning("两次输入密码不一致");
        }


    }

    private void loadServer(String phone) {
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl( NewConfig.getIP() + NewConfig.sendVerificationCode);
        HashMap<String, Object> params = new HashMap<>();
        params.put("cellNumber",phone);

        httpDataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                removeProgressDialog();
                if (json.optString("code").equals("1")) {
                    RxToast.error(json.optString("msg"));
                }else if (json.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "发送成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The countdown on getVerCode starts only when the user dismisses the
                            // success dialog; 60000 ms at 1000 ms steps gives 60 one-second ticks.
                            new CountDownTimerUtils(getVerCode, 60000, 1000).start();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

                removeProgressDialog();
            }
        });
    }
}
