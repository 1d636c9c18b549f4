/*
 * Hosts the four-tab main screen. onCreate sets the layout, restores the stored token and user,
 * builds the tab bar and fragments, shows the home tab and starts background fetches. Tab clicks
 * go through switchIndexFragment to switchContentFragment, which keeps the visible fragment in
 * mContent; clicks, key presses and activity results are forwarded to that fragment. autoLogin and
 * exchangeToken form a two-step token refresh on worker threads, and they share the TIMESTAMP
 * entry in BBStorage to limit how often it runs.
 */
package com.yy.china.baseball.a3web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBStorage;
import com.yy.china.baseball.a3web.bridge.window.IWebFragment;
import com.yy.china.baseball.a3web.bridge.window.WebViewFragment;
import com.yy.china.baseball.a3web.controls.BBTabBar;
import com.yy.china.baseball.a3web.homepage.TabsFragment3;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.MD5;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.mtl.MTLManager;
import com.yy.china.baseball.util.wechat.share.WechatShareTools;

import java.util.Objects;

import org.json.JSONObject;

public class BBTabActivity extends BBActivity {

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_INTERVAL = 2000;

    private IWebFragment bbHomeFragment;
    private IWebFragment mF1;
    private IWebFragment mF2;
    private IWebFragment mF3;
    private IWebFragment mF4;

    private BBFragment mContent;

    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb3_tab);

        init();
        asyncData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * syncData runs first, so the stored token is set on HttpDataAccessor and MTLManager before
     * any tab fragment is created.
     */
    private void init() {
        transaction = getSupportFragmentManager().beginTransaction();

        syncData();
        initTabBar();
        initFragment();
        autoLogin();

    }

    public final static String TIMESTAMP = "timestamp";

    /**
     * Skips the refresh if less than 20 hours (72,000,000 ms) have passed since the last stored
     * success. For example, a stamp from 10 hours ago gives 36,000,000 and returns at once.
     * Otherwise it asks the server for a number and hashes it with the bundled chnsb.cer text.
     */
    private void autoLogin() {

        long lastTimestatp = (long) BBStorage.getValueLong(TIMESTAMP, BBTabActivity.this);
        Log.i("autoLogin==》timestamp", "上一次 :" + lastTimestatp);
        Log.i("autoLogin==》timestamp", "当前 :" + System.currentTimeMillis());


        // refresh the token at most once every 20 hours
        if (System.currentTimeMillis() - lastTimestatp < 20 * 60 * 60 * 1000) {
            return;
        }

        new Thread(() ->
                HttpDataAccessor.request("/chnsb/UserManager/getHashCode", new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (HttpDataAccessor.isSuccess(response)) {
                            // A missing or non-positive value ends the refresh without storing
                            // anything, so the next onCreate tries again.
                            long timestamp = response.optLong("data", 0);
                            if (timestamp <= 0) {
                                return;
                            }
                            // The code is the MD5 of the certificate text with the decimal
                            // timestamp appended, such as the text followed by "12345". If the
                            // asset is missing, only the timestamp is hashed.
                            String certStr = BB3Config.getAssetsByFileToString(BBTabActivity.this, "chnsb.cer");
                            String code = MD5.md5Str(certStr + timestamp);
                            exchangeToken(code);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        Log.i("autoLogin==》error： ", errMsg);
                    }
                })).start();
    }

    /**
     * Second step of the refresh: trades the hashed code for a token on a new worker thread,
     * putting the code into the query string as it is.
     */
    final void exchangeToken(String code) {
        new Thread(() ->
                HttpDataAccessor.request("/chnsb/UserManager/exchangeToken?code=" + code, new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (HttpDataAccessor.isSuccess(response)) {
                            JSONObject data = response.optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            final String token = data.optString("token");
                            if (TextUtils.isEmpty(token)) {
                                return;
                            }
                            // The timestamp is saved only after a non-empty token arrives, so a
                            // failed exchange leaves the 20-hour gate open.
                            BBStorage.setValue(TIMESTAMP, System.currentTimeMillis(), BBTabActivity.this);
                            BBStorage.setValue("token", token, BBTabActivity.this);
                            Log.i("autoLogin==》更新成功了： ", "token updated");
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        Log.i("autoLogin==》error： ", errMsg);
                    }
                })).start();
    }

    /**
     * Copies the stored token into HttpDataAccessor and MTLManager, then rebuilds the application
     * user from the userInfo JSON; an empty or missing entry leaves the user unchanged.
     */
    private void syncData() {
        HttpDataAccessor.getInstance().setToken(BBStorage.getToken());
        MTLManager.setToken(BBStorage.getToken());

        String json = (String) BBStorage.getValue("userInfo", this);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CSUser CSUser = new Gson().fromJson(json, CSUser.class);
        BBApplication.getInstance().setUser(CSUser);
    }

    /**
     * The tab indexes 0 to 3 used here must match the cases in switchIndexFragment.
     */
    private void initTabBar() {
        BBTabBar tabBar = findViewById(R.id.tab_bar);
        tabBar.addTabItem(0, "首页", R.drawable.bb3_home);
        tabBar.addTabItem(1, "商城", R.drawable.bb3_store);
        tabBar.addTabItem(2, "视频/直播", R.drawable.bb3_video);
        tabBar.addTabItem(3, "我的", R.drawable.bb3_me);

        tabBar.setOnItemClick(this::switchIndexFragment);
        tabBar.switchTag(0);

        // The debug label is made visible only when BB3Config.isDebuggable() is true.
        if (BB3Config.isDebuggable()) {
            TextView test = findViewById(R.id.bb_test_msg);
            test.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 2 shows mF3 and index 3 shows mF4; any other index is ignored.
     */
    private void switchIndexFragment(int index) {
        switch (index) {
            case 0:
                switchContentFragment(this.mContent, bbHomeFragment);
                break;
            case 1:
                switchContentFragment(this.mContent, mF1);
                break;
            case 2:
                switchContentFragment(this.mContent, mF3);
                break;
            case 3:
                switchContentFragment(this.mContent, mF4);
                break;
            default:
                break;
        }
    }

    /**
     * After the base class clears storage, HttpDataAccessor and MTLManager are given the token as
     * it now stands in storage.
     */
    @Override
    public void clearStorage() {
        super.clearStorage();
        syncData();
    }

    /**
     * The null checks keep each fragment from being rebuilt if this runs again. The home tab is
     * shown first, with no previous fragment to hide.
     */
    private void initFragment() {
        if (bbHomeFragment == null) {
            bbHomeFragment = TabsFragment3.newInstance();
        }
        if (mF1 == null) {
            mF1 = IWebFragment.newInstance("/store/main", "商城");
        }
        if (mF2 == null) {
            mF2 = IWebFragment.newInstance("", "收藏");
        }
        if (mF3 == null) {
            mF3 = IWebFragment.newInstance("/video/main", "视频直播");
        }
        if (mF4 == null) {
            mF4 = IWebFragment.newInstance("/user/center", "我的");
        }

        switchContentFragment(mContent, bbHomeFragment);
    }

    /**
     * Does nothing when the target is already current. A target not yet added is attached to
     * content_frame while the previous fragment is hidden; one already added is just shown. Each
     * tab's fragment therefore stays attached and keeps its state instead of being replaced.
     */
    public void switchContentFragment(Fragment from, BBFragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                if (from != null) {
                    transaction
                            .hide(from)
                            .add(R.id.content_frame, to)
                            .commit();
                } else {
                    transaction.add(R.id.content_frame, to)
                            .commit();

                }
            } else {
                transaction
                        .hide(from)
                        .show(to)
                        .commit();

            }
            mContent = to;
        }
    }

    @Override
    public void onClick(View v) {
        mContent.onClick(v);
    }

    /**
     * Fetches mobileAppConfig on a worker thread and stores its data string under _PAGE_CONFIG;
     * optString yields an empty string when data is absent, and errors are ignored.
     */
    private void asyncData() {
        new Thread(() -> {
            HttpDataAccessor.request("/chnsb/configure/get?key=mobileAppConfig", new YYUDACallback() {
                @Override
                public void onResult(JSONObject response) {
                    String data = response.optString("data");
                    Objects.requireNonNull(data);
                    BBStorage.setValue("_PAGE_CONFIG", data, BBTabActivity.this);
                }

                @Override
                public void onError(String errMsg) {
                }
            });

            // Runs on the worker thread, maybe before mContent is attached: the activity gives the context.
            WechatShareTools.init(BBTabActivity.this, BB3Config.WX_APP_ID);

        }).start();

    }

    /**
     * Time of the last back press that showed the exit hint; it is 0 until the first press.
     */
    private long mBackPressed;

    /**
     * 监听虚拟键盘返回按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A WebViewFragment gets the key first; if it handles it, the event is consumed and the
        // activity's default handling is skipped.
        if (mContent instanceof WebViewFragment && ((WebViewFragment) mContent).onKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听物力返回按键事件
     */
    @Override
    public void onBackPressed() {

        // Two presses within TIME_INTERVAL clear the isLogining flag and exit. Presses at 0 and
        // 1,500 ms finish the activity, while a second press at 2,500 ms only shows the hint again
        // and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            BBApplication.getInstance().setValue("isLogining", "false");
            finish();
            return;
        } else {
            Toast.makeText(getBaseContext(), "再次点击返回键退出", Toast.LENGTH_SHORT).show();
        }
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * After the base class handles it, the result is passed on to the visible fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mContent.onActivityResult(requestCode, resultCode, data);
    }

}
