/*
 * Runs the login screen: it checks the typed account and password, stores them locally and posts
 * them to the login endpoint on a worker thread. On success it saves the returned user and token,
 * fetches portal data and hands it to the tab screen. Stored credentials are put back into the
 * fields on every onStart. The screen also asks for runtime permissions, opens password recovery
 * and registration screens, and hides a server-IP dialog behind repeated taps. It also holds the
 * update dialog, the progress handler and the install-result handling used with
 * ApkDownloadCallback.
 */
package com.yy.china.baseball.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBTabActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.loadingdialog.FlikerProgressBar;
import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.BBlLog;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BBLogin extends BBActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key for the portal payload sent to BBTabActivity; it holds the response's data
     * field as a string, or an empty string when that field is absent.
     */
    public static final String PORTAL_DATA = "PORTAL_DATA";

    /**
     * Both register labels double as the values that showPopFormBottomClick compares with the
     * clicked view's tag.
     */
    private final String personalRegister = "个人用户注册";
    private final String groupRegister = "团体用户注册";
    /**
     * Request code shared with the installer launch in ApkDownloadCallback; onActivityResult
     * reacts only to this code.
     */
    private static final int RES_CODE = 111;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;


    /**
     * Loaded from local storage in onCreate and set to true by every login attempt in autoLogin.
     */
    private String _auto_ = "false";

    EditText edit;
    BBActivity context;
    /**
     * Tap counter for the hidden server dialog; onStart resets it to 0, so the taps must all come
     * while the screen stays visible.
     */
    int _numclick = 0;
    LinearLayout ls;

    private Login_spinner mTakePhotoPopWin;
    private EditText login_account;
    private EditText login_password;
    private TextView vision;
    private ImageView show_pass;

    /**
     * True while the password is masked, so the next tap on the eye icon reveals it.
     */
    private boolean isShowPass = true;
    private final OnClickListener showPaseClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShowPass) {
                show_pass.setImageResource(R.mipmap.login_pwd_visible);
                isShowPass = false;
                login_password.setInputType(144);//显示密码
            } else {
                show_pass.setImageResource(R.mipmap.login_pwd_invisible);
                isShowPass = true;
                login_password.setInputType(129);//隐藏密码
            }
        }
    };
    private final OnClickListener mForgetPasswordClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, BBForgetPWD.class);
            startActivity(i);
        }
    };

    /**
     * Passes both registration labels, joined by a comma, as the popup's title text.
     */
    private final OnClickListener mOtherRegisterClick = v -> showPopFormBottom(personalRegister + "," + groupRegister);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bb_login);
        context = this;

        // Views are bound first because onStart later writes to vision and to the login fields.
        initView();
        requestCodeQRCodePermissions();

        _auto_ = YYUDALocal.getAppLocal(context, "_auto_");
        BBApplication.getInstance().setVersionName(Configure.getVersionName(this));
        if(BB3Config.isDebuggable()) {
            ((TextView)findViewById(R.id.text_test)).setText("测试版");
        }
    }

    private void initView() {
        login_account = findViewById(R.id.login_account);
        login_password = findViewById(R.id.login_password);
        TextView forgetpassword  = (TextView)findViewById(R.id.forgetpassword);
        TextView other_regist = (TextView)findViewById(R.id.other_regist);
        vision = findViewById(R.id.vision);
        TextView checkvision = findViewById(R.id.checkvision);
        show_pass = findViewById(R.id.show_pass);
        Button login_button = findViewById(R.id.login_button);
        ImageView login_logo = findViewById(R.id.login_logo);
        ViewGroup.LayoutParams layoutParams = login_logo.getLayoutParams();
        // Logo height follows screen width, e.g. a 1080 px wide screen gives 1080 / 3.2 = 337.5,
        // truncated to 337 px.
        layoutParams.height = (int) (DensityUtil.getScreenWidth(this)/3.2);

        show_pass.setOnClickListener(showPaseClick);
        forgetpassword.setOnClickListener(mForgetPasswordClick);
        other_regist.setOnClickListener(mOtherRegisterClick);
        login_button.setOnClickListener(login_buttonClick);
        checkvision.setOnClickListener(v -> {
        });
        findViewById(R.id.set_service).setOnClickListener(v -> {
            // Because of the pre-increment, taps 1 to 17 just return, and the 18th and every later
            // tap open the dialog.
            if (++_numclick < 18) return;
            // Rebuilds ls and edit on each opening so the dialog gets fresh views, prefilled with
            // the saved debug IP.
            initDialogEdit();
            edit.setText(YYUDALocal.getAppLocal(context, "debugIp"));
            ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "输入IP", ls, "取消", "确认", (dialog, which) -> {

            }, (dialog, which) -> {
                String ip = edit.getText().toString();
                // An empty entry leaves the server address unchanged; only a non-empty one reaches
                // Configure.setServerIp.
                if (StringUtils.isEmpty(ip)) return;
                else Configure.setServerIp(ip);
            });
        });
    }

    /**
     * Builds the container and input field for the IP dialog and stores them in ls and edit, which
     * the confirm handler reads back.
     */
    private void initDialogEdit() {
        ls = new LinearLayout(context);
        ls.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//宽度
                ViewGroup.LayoutParams.WRAP_CONTENT//高度
        ));

        ls.setPadding(20, 5, 20, 5);
        ls.setGravity(Gravity.CENTER);
        edit = new EditText(context);

        edit.setBackgroundResource(R.drawable.edit_shape_corner_sml);
        edit.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
        edit.setTextSize(13);

        edit.setHint("请输入");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 38)
        );

        layoutParams.setMargins(20, DensityUtil.dip2px(context, 15), 20, (20));

        ls.addView(edit, layoutParams);

    }


    private void login(HashMap<String, ?> data) {
        // Runs on the worker thread started in autoLogin; a transport error shows the message and
        // closes the progress dialog, while any parsed reply goes to loginSuccess.
        HttpDataAccessor.request(NewConfig.loginUser, data, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                loginSuccess(jsonObject);
            }

            @Override
            public void onError(String message) {
                showErrorMsg(message);
                removeProgressDialog();
            }

        });
    }

    /**
     * Only a reply that HttpDataAccessor.isSuccess accepts goes on to save the user; any other
     * reply shows its error and closes the progress dialog.
     */
    private void loginSuccess(JSONObject jsonObject) {
        // 响应中含有 token，只记录是否成功
        LogMa.v("login:", String.valueOf(HttpDataAccessor.isSuccess(jsonObject)));
        if (HttpDataAccessor.isSuccess(jsonObject)) {
            JSONObject bodyObj = jsonObject.optJSONObject("data");
            // 获取登录的人员信息
            jsonObject = bodyObj.optJSONObject("object");
            BBApplication.getInstance().setFace(bodyObj.optBoolean("isFace"));
            String userInfo = jsonObject.toString();
            // Keeps the raw JSON in local storage and also parses it into CSUser for the
            // application object.
            YYUDALocal.setAppLocal(context, "_USERINFO_", userInfo);
            CSUser user = new Gson().fromJson(userInfo, CSUser.class);
            BBApplication.getInstance().setUser(user);

            HttpDataAccessor.getInstance().setToken(bodyObj.optString("token"));

            // The value passed here is the token with the user id appended, e.g. token abc and
            // pkid 7 become abc&userId=7.
            MTLManager.setToken(bodyObj.optString("token") + "&userId=" + user.getPkid());

            // The progress dialog stays up until the portal request finishes.
            getPortalData();
        } else {
            removeProgressDialog();
            showErrorMsg(jsonObject);
        }
    }


    /**
     * 获取主页门户信息
     */
    private void getPortalData() {
        BBlLog.INSTANCE.startLog("home_request", "请求主页");
        // Both outcomes continue to the home screen; on error an empty JSONObject is passed, so
        // PORTAL_DATA becomes an empty string.
        HttpDataAccessor.request(NewConfig.getPortal, new YYUDACallback() {
            @Override
            public void onError(String message) {
                removeProgressDialog();
                toHome(new JSONObject());
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                toHome(jsonObject);
                Log.d("loadData",jsonObject.toString());
            }
        });
    }

    private void toHome(JSONObject jsonObject) {
        // Closes the timing log that getPortalData opened under the same key.
        BBlLog.INSTANCE.endLog("home_request", "请求主页");
        BBApplication.getInstance().setValue("isLogining", "true");
        // Starting the tab screen and finishing this one are posted to the UI thread, so they run
        // there whichever thread delivers the callback.
        context.runOnUiThread(() -> {
            Intent intent = new Intent(context, BBTabActivity.class);
            intent.putExtra(PORTAL_DATA, jsonObject.optString("data", ""));
            context.startActivity(intent);
            context.finish();
        });
    }

    /**
     * Runs each time the screen becomes visible, so returning from another screen refills the
     * fields with the last stored credentials and clears the tap counter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        vision.setText(Configure.getVersion(this));
        _numclick = 0;
        login_account.setText(YYUDALocal.getAppLocal(this, "_user_"));
        login_password.setText(YYUDALocal.getAppLocal(this, "_pwd_"));
    }

    /**
     * Saves the credentials and the auto flag before sending the request, so they stay stored even
     * if the login then fails.
     */
    private void autoLogin(String login, String password) {

        HashMap<String, String> data = new HashMap<>();
        data.put("login", login);
        data.put("password", password);
        YYUDALocal.setAppLocal(context, "_user_", login);
        YYUDALocal.setAppLocal(context, "_pwd_", password);
        YYUDALocal.setAppLocal(context, "_auto_", "true");
        // Device id and OS code are fixed values sent with every login.
        data.put("deviceId", "Android----not--find");
        data.put("os", "1");
        showProgressDialog("正在登录");
        // The request runs on a new thread while the progress dialog shows; the dialog is closed
        // on a transport error, on a rejected reply, or after the portal request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                login(data);
            }
        }).start();
    }

    /**
     * An empty account or password shows a one-button dialog and stops; otherwise both go to
     * autoLogin as typed, without trimming.
     */
    private final OnClickListener login_buttonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = login_account.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showDialog(context, R.mipmap.ic_launcher, "登录失败", "用户名不能为空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }
            String password = login_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showDialog(context, R.mipmap.ic_launcher, "登录失败", "请输入规范密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }
            autoLogin(account, password);
        }
    };

    /**
     * Opens the registration screen whose label equals the view's tag; any other tag only
     * dismisses the popup, which showPopFormBottom must have created first.
     */
    private final OnClickListener showPopFormBottomClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (personalRegister.equals(tag)) {
                Intent i = new Intent(context, BBPersonalRegist.class);
                startActivity(i);
            } else if (groupRegister.equals(tag)) {
                Intent i = new Intent(context, BBGroupRegist.class);
                startActivity(i);
            }
            mTakePhotoPopWin.dismiss();
        }
    };

    private void showPopFormBottom(String titleName) {

        // A new popup is created on each call and kept in mTakePhotoPopWin so the click handler
        // can dismiss it.
        mTakePhotoPopWin = new Login_spinner(this, showPopFormBottomClick, titleName);

        mTakePhotoPopWin.showAtLocation((View) findViewById(R.id.login_body),
                Gravity.CENTER, 0, 0);
    }

    /**
     * EasyPermissions calls this method again once every permission under this request code is
     * granted; if all are already held, nothing is requested.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
        };
        boolean hasCameraPermission = EasyPermissions.hasPermissions(this, perms);
        if (!hasCameraPermission) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和闪光灯的权限",
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Posts an empty body to the version address and compares the returned version with the
     * installed version code; only a larger server value leads to needUpdateApk.
     */
    private void getUpdateStatus() {
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + Configure.versionURL);
        HashMap<String, String> map = new HashMap<>();

        instance.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                versioncode = jsonObject.optInt("version");
                LogMa.v("updatewersionurl", "version :" + versioncode);
                if (versioncode > Configure.getVersionCode(context)) {
                    needUpdateApk(jsonObject);
                } else {
                    if ("true".equals(_auto_))
                        ;
                }
            }

            @Override
            public void onError(String message) {
                removeProgressDialog();
            }
        });
    }

    int versioncode;
    YYPProgressDialog progressbarDialog;
    FlikerProgressBar flikerProgressBar;


    /**
     * An optional value of 1 gives an OK/Cancel dialog; a missing or other value falls back to a
     * dialog with only a confirm button. Either confirm button stores appurl and calls update.
     */
    private void needUpdateApk(JSONObject data) {
        if (data.optInt("optional", 0) == 1)
            ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "发现现版本", "确认将更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appurl = data.optString("appurl");
                    update(appurl);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        else ToastUtils.showDialog(context, R.mipmap.ic_launcher, "发现现版本", "确认将更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appurl = data.optString("appurl");
                update(appurl);
            }
        });
    }

    /**
     * Takes the download percent from msg.what, and 100 marks the bar finished and retitles the
     * dialog. It reads flikerProgressBar and progressbarDialog, so initUpdateUi must run before
     * any message arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            flikerProgressBar.setProgress(msg.what);
            if (msg.what == 100) {
                flikerProgressBar.finishLoad();
                progressbarDialog.setTitle("正在安装");
            }
        }
    };

    /**
     * Creates the update dialog so that neither back nor an outside touch closes it, and keeps the
     * progress bar it returns for the handler.
     */
    private void initUpdateUi() {
        progressbarDialog = new YYPProgressDialog(this, "", 1);
        progressbarDialog.setCancelable(false);
        progressbarDialog.setCanceledOnTouchOutside(false);

        flikerProgressBar = progressbarDialog.showProgressbarDialog();
    }

    String appurl;

    /**
     * Opens a fixed web address through an ACTION_VIEW intent.
     */
    private void update(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.yy.china.baseball");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the installer request, whatever its resultCode, shows the install-failed
        // dialog, and confirming that dialog finishes the screen.
        if (requestCode == RES_CODE) {
            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "登录", "安装失败,确认将退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.finish();
                }
            });
        }
    }
}
