/*
 * Rebuilds a submitted sign-up form from a JSON string passed in the intent and shows the
 * applicant's profile. initView hands the content to addAllView. addAllView takes the first object
 * of a JSON array, or reads the string as a single object. It then starts a background thread for
 * the player section and adds one BBFromView row per signUpItem entry. The player section comes
 * from the embedded playerInfo JSON when present, otherwise from a user lookup by userId, and both
 * paths build their views back on the UI thread.
 */
package com.yy.china.baseball.sportsactivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.DensityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示报名信息
 * intent::
 * userId::用户ID
 * signingUpData::报名数据
 */
public class BCSActEnrolmentSignUp extends BBActivity {
    /**
     * Height of each form row in dp, converted to pixels when the row is added.
     */
    private static final int DP_VALUE = 55;
    LinearLayout body = null;
    private String contentData;
    private List<SignUpItem> csItems;
    private int userId;

    DefActionText actionText = new DefActionText("人员详情") {
        @Override
        public void performAction(View view) {

            // userId is read in onCreate before this action is added, so a tap uses the id from
            // the intent.
            Configure.lookUserInfo(context, userId);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_fill_singup);
        initActionBar("报名信息");
        contentData = getIntent().getStringExtra("signingUpData");
        userId = getIntent().getIntExtra("userId", -1);
        initView();
        action_bar.addTextAction(actionText);

    }

    private void loadPlayerInfo(String playerInfo) {
        // Called on a background thread; view building must happen on the UI thread, hence
        // runOnUiThread.
        if (!TextUtils.isEmpty(playerInfo)) {
            context.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            new PlayerView().setPlayerInfoFormAct(context,
                                    new Gson().fromJson(playerInfo, PlayerView.PlayerInfo.class),
                                    false);

                        }
                    });
        } else {
            loadUserFromId();
        }
    }

    private void loadUserFromId() {
        Configure.loadUserInfo(
                userId,
                new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject obj) {
                        // Only code 1 is treated as failure; every other code goes on to read
                        // data.
                        if (obj.optInt("code") == 1) {
                            // 失败
                            return;
                        }
                        String data = obj.optJSONObject("data").toString();
                        CSUser player = new Gson().fromJson(data, CSUser.class);
                        context.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        new PlayerView().setPlayerInfoFormUser(context, player, false);
                                    }
                                });
                    }

                    @Override
                    public void onError(String error) {}
                });
    }

    private void initView() {
        body = findViewById(R.id.body_edit);
        try {
            addAllView(body, contentData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Content that cannot be parsed ends here, with a dialog showing the raw content.
            showDialogFinish("报名卡信息获取有误", contentData);
        }
    }

    private void addAllView(LinearLayout layout, String content) throws JSONException {
        // With no content there is no form; the profile is loaded by userId only when the intent
        // supplied one, since the default is -1.
        if (TextUtils.isEmpty(content)) {
            if (userId > -1) {
                loadUserFromId();
            }
            return;
        }
        JSONObject res;
        try {
            // Content may be an array, of which only element 0 is used, or a single object. If
            // parsing as an array fails, parsing as an object is tried, and a failure there
            // propagates to initView.
            JSONArray a = new JSONArray(content);
            res = a.optJSONObject(0);
        } catch (Exception e) {
            res = new JSONObject(content);
        }
        // optJSONObject(0) gives null for an empty array or a non-object first element, which
        // leaves the screen with no rows.
        if (res == null) {
            return;
        }
        final JSONObject finalRes = res;
        // The player section runs on its own thread, started before the rows are added, so it does
        // not hold up building the form.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        loadPlayerInfo(finalRes.optString("playerInfo"));
                    }
                })
                .start();

        String signUpItem = res.optString("signUpItem");
        if (TextUtils.isEmpty(signUpItem)) {
            return;
        }
        // A value that Gson parses to null stops here with no rows added.
        csItems = new Gson().fromJson(signUpItem, new TypeToken<List<SignUpItem>>() {}.getType());
        if (csItems == null) {
            return;
        }
        for (int i = 0; i < csItems.size(); i++) {
            SignUpItem item = csItems.get(i);

            BBFromView fromView = BBFromView.build(context, item);

            // The width -1 is MATCH_PARENT; each row gets a fixed height of DP_VALUE dp, converted
            // to pixels for the screen density.
            layout.addView(fromView, -1, DensityUtil.dip2px(context, DP_VALUE));
        }
    }
}
