/*
 * Lists the user's activity sign-ups, fetched by searchType. The list reloads in onStart, on
 * pull-to-refresh and after each delete. Tapping a row opens BCSActivityPay in LOOK_ORDER mode
 * with that CSMyActivity. Tapping the row's delete child view asks for confirmation and then posts
 * the sign-up's pkid to the delete endpoint. myActivities starts null, and each successful load
 * replaces it and hands the new list to the adapter.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSMyActivity;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我报名的活动: the user's sign-ups. A row opens its order (BCSActivityPay, LOOK_ORDER), where it
 * can be paid, refunded or deleted; the row's delete button deletes the sign-up here.
 */
public class BBMySportsActList extends BBActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as searchType with every load. It is 2 when the intent has no
     * BBSportsActList.SEARCH_TYPE extra.
     */
    private int searchType;
    private List<CSMyActivity> myActivities;
    private MySportsActListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_my_act_list);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (TextUtils.isEmpty(title)) {
            title = "我报名的活动";
        }
        searchType = getIntent().getIntExtra(BBSportsActList.SEARCH_TYPE, 2);
        initActionBar(title);
        initRecList();
    }

    private void initRecList() {
        RecyclerView recList = initLinearRec_list(R.id.rec_list);
        initSwipeRefreshLayout(R.id.swipeLayout, this);
        // myActivities is still null at this point. Rows appear only after loadServer's result
        // passes a list to setNewData.
        adapter = new MySportsActListAdapter(myActivities);
        recList.setAdapter(adapter);
        adapter.setEmptyView(R.layout.bb_empty_view, recList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, BCSActivityPay.class);
                intent.putExtra(TYPE_KEY, BCSActivityPay.LOOK_ORDER);
                intent.putExtra("CSMyActivity", (CSMyActivity) adapter.getItem(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read when the delete button is tapped, and the lambda keeps that
                // object. So confirming deletes the tapped sign-up even if the list reloads while
                // the dialog is open.
                CSMyActivity myActivity = (CSMyActivity) adapter.getItem(position);
                showDialogOkCancel("确认删除该报名？",
                        (dialog, which) -> deleteServer(myActivity.getPkid()),
                        (dialog, which) -> {
                        });
            }
        });
    }

    /**
     * Reloads each time the screen comes back, so a sign-up paid, refunded or deleted in its
     * order screen shows its new state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadServer();
    }

    @Override
    public void onRefresh() {
        loadServer();
        // The swipe spinner stops at once, because loadServer shows its own progress dialog while
        // the request runs.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.activityGetSigningUpListURL);
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchType", searchType);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                if (jsonObject.optString("code").equals("0")) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // A missing data array is read as "[]", so the list becomes empty instead of
                    // keeping old rows. Gson maps each element of the array to a CSMyActivity.
                    myActivities = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<CSMyActivity>>() {
                    }.getType());
                    adapter.setNewData(myActivities);
                    adapter.notifyDataSetChanged();
                } else if (jsonObject.optString("code").equals("1")) {
                    RxToast.warning(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                // A network error only closes the dialog, and the rows already shown stay.
                removeProgressDialog();
            }
        });
    }

    private void deleteServer(int signingId) {
        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.activityDeleteSigningUpURL);
        HashMap<String, Object> params = new HashMap<>();
        params.put("signingId", signingId);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                if (jsonObject.optString("code").equals("0")) {
                    RxToast.info("已删除");
                    // After a successful delete, the whole list is fetched again instead of the
                    // row being removed locally, so the list matches the server.
                    loadServer();
                } else if (jsonObject.optString("code").equals("1")) {
                    RxToast.warning(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }
}
