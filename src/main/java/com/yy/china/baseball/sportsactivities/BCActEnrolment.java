/*
 * Shows the sign-up summary for one activity item: the total count, the amount formatted as money,
 * and a list of individual enrolments. onCreate reads itemId from the intent, wires the two form
 * views and the list, then loadServer posts itemId while a progress dialog is shown. On code "0"
 * the data object feeds rusFrom for the summary and rusList for the list. Tapping an enrolment
 * opens its sign-up details with the user id and the raw content.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.Enrolment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名信息
 * intent::
 * itemId::活动ID
 */
public class BCActEnrolment extends BBActivity {


    private BBFromView countView;
    private BBFromView amountView;
    ArrayList<Enrolment> enrolmentsItems;
    RecyclerView rec_list;
    BCActenrolmentAdapter adapter;
    /**
     * Defaults to -1 when the intent carries no itemId, and that value is still posted to the
     * server.
     */
    private int itemId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_enrolment);

        itemId = getIntent().getIntExtra("itemId", -1);

        initActionBar("活动报名情况");
        initView();
        initRec_list();

        loadServer();
    }

    private void initView() {
        countView = findViewById(R.id.count);
        amountView = findViewById(R.id.amount);

    }

    private void initRec_list() {
        rec_list = findViewById(R.id.rec_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rec_list.setLayoutManager(manager);
        adapter = new BCActenrolmentAdapter(enrolmentsItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's own data, so it matches what is displayed.
                Enrolment item = (Enrolment) adapter.getItem(position);
                Intent intent = new Intent(context, BCSActEnrolmentSignUp.class);
                intent.putExtra("userId", item.getUserId());
                // Passes the enrolment's raw content string; BCSActEnrolmentSignUp parses it as
                // JSON to build its form.
                intent.putExtra("signingUpData", item.getContent());
                startActivity(intent);
            }
        });
        rec_list.setAdapter(adapter);
    }


    private void loadServer() {
        String getSigningUpListByActivityItemURL = Configure.getSigningUpListByActivityItemURL;

        // The dialog is removed in both onResult and onError, so every finished request closes it.
        showProgressDialog("");
        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        accessor.setUrl(Configure.getIP() + getSigningUpListByActivityItemURL);
        HashMap<String, Object> cookieParams = new HashMap<>();
        cookieParams.put("itemId", itemId);
        accessor.post(cookieParams, new YYUDACallback() {
            @Override
            public void onResult(JSONObject obj) {
                BCActEnrolment.this.removeProgressDialog();
                // Any code other than "0" leaves the summary and the list as they were.
                if (!obj.optString("code").equals("0")) {
                    return;
                }
                JSONObject data = obj.optJSONObject("data");
                rusFrom(data);
                rusList(data);

            }

            @Override
            public void onError(String error) {
                BCActEnrolment.this.removeProgressDialog();

            }
        });
    }

    private void rusFrom(JSONObject o) {
        // optInt gives 0 when amount is missing, and Configure.getMoney formats the value before
        // it is displayed.
        int amount = o.optInt("amount");
        String count = o.optString("count");
        amountView.setValue("" + Configure.getMoney(amount, true));
        countView.setValue(count);
    }

    private void rusList(JSONObject o) {
        JSONArray array = null;
        try {
            // A missing list key makes getJSONArray throw; the exception is caught and leaves
            // array null, so the method returns without touching the list.
            array = o.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null || array.length() < 0) {
            return;
        }
        // Replaces enrolmentsItems with the parsed enrolments and hands the same list to the
        // adapter.
        enrolmentsItems = new Gson().fromJson(array.toString(), new TypeToken<List<Enrolment>>() {
        }.getType());
        adapter.setNewData(enrolmentsItems);
        adapter.notifyDataSetChanged();
    }
}
