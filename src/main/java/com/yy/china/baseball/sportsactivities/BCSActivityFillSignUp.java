/*
 * Shows the sign-up form for an activity and passes the filled data on to payment. The launching
 * intent's signingUpData JSON lists its fields under signingUpItems, and each field becomes a
 * checked form row. The next action is refused until the notice box is ticked. After that it
 * gathers the row input and the current user's player info into the same JSON object and starts
 * BCSActivityPay with it. The screen also registers itself with FinishActivityManager.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.FinishActivityManager;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.IntentBuild;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.homepage.BBDetailMsgActivity;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.DensityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BCSActivityFillSignUp extends BBActivity {
    LinearLayout body = null;
    /**
     * Height of each form row in dp, converted to pixels for the screen density when rows are
     * added.
     */
    private static final int DP_VALUE = 55;

    private String signData;
    /**
     * Whether the notice has been acknowledged; the ok view toggles it and the next action
     * requires it.
     */
    private boolean isCheck = false;
    ImageView check;
    private List<SignUpItem> csItems;
    /**
     * Parsed once in addAllView and reused by getSingData, which overwrites two keys and keeps
     * every other key as received.
     */
    private JSONObject singDataJSON;
    private PlayerView playerString;

    DefActionText actionText = new DefActionText("下一步") {
        @Override
        public void performAction(View view) {
            // Without the tick only an error message is shown; with it the collected data and
            // TYPE_KEY 0 go to the payment screen.
            if (!isCheck) {
                showErrorMsg("请先阅读须知");
            } else {
                Intent next = new Intent(context, BCSActivityPay.class);
                next.putExtra("signingUpData", getSingData());
                next.putExtra(TYPE_KEY, 0);
                startActivity(next);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bb_cs_act_fill_singup);
        initActionBar("填写报名信息");
        signData = getIntent().getStringExtra("signingUpData");
        initView();
        action_bar.addTextAction(actionText);
        FinishActivityManager.getManager().addActivity(this);

    }

    private void initView() {
        body = findViewById(R.id.body_edit);
        check = findViewById(R.id.ok);
        addAllView(body, signData);
        // Player info is built from the application's current user up front, but its JSON is only
        // read when the data is sent on.
        playerString = new PlayerView();
        playerString.setPlayerInfoFormUser(this, BBApplication.getInstance().getUser_2(), true);
    }


    private void addAllView(LinearLayout layout, String signingUpData) {
        // Missing data, a parse error or an empty signingUpItems all leave the form empty and
        // csItems unset.
        if (TextUtils.isEmpty(signingUpData)) {
            return;
        }
        String singItems = null;
        try {
            singDataJSON = new JSONObject(signingUpData);
            // signingUpItems is read as a string holding a JSON array, the same shape getSingData
            // writes back.
            singItems = singDataJSON.optString("signingUpItems");
            if (TextUtils.isEmpty(singItems)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Gson gson = new Gson();
        csItems
                = gson.fromJson(singItems, new TypeToken<List<SignUpItem>>() {
        }.getType());
        for (SignUpItem item : csItems) {
            // Every received field is shown as checked, with its image hidden.
            item.setCheck(true);
            BBFromView build = BBFromView.build(context, item);
            build.setImgShow(false);
            // Rows span the full width at DP_VALUE height.
            layout.addView(build, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, DP_VALUE));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ok:
                // Each tap flips the flag: the first tap ticks the box and shows the checked
                // image, and the next tap clears it again.
                isCheck = !isCheck;
                check.setImageResource(isCheck ? R.drawable.checked : R.drawable.check);
                break;
            case R.id.openWeb:
                startActivity(new IntentBuild(context, BBDetailMsgActivity.class));
                break;

        }
    }

    private String getSingData() {
        // collect must run first, so each form row's collect step happens before csItems is
        // serialized.
        collect();
        try {
            // Stored as a JSON string rather than a nested array, matching how addAllView reads
            // it.
            singDataJSON.put("signingUpItems", getSingitemStr());
            singDataJSON.put("playerInfo", playerString.getJSONString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure passes an empty string on instead of the data.
            return "";
        }
        return singDataJSON.toString();
    }

    private String getSingitemStr() {
        Gson gson = new Gson();
        return gson.toJson(csItems);
    }

    private void collect() {
        // Only BBFromView children are collected; any other child of the body is skipped.
        for (int i = 0; i < body.getChildCount(); i++) {
            View childAt = body.getChildAt(i);
            if (childAt instanceof BBFromView)
                ((BBFromView) childAt).collect();
        }
    }
}
