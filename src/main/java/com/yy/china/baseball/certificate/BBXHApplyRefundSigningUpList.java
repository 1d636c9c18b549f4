/*
 * Shows a pull-to-refresh list of refund records from the refund-list URL, reloaded in onStart and
 * on each pull. The request posts no parameters, and each successful reply replaces the adapter's
 * data with the parsed records. A tapped row opens BCSActivityApplyOrder with the record's pkid as
 * signingId and isMsg set to true.
 */
package com.yy.china.baseball.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBApplyRefundSigningUp;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.BCSActivityApplyOrder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协会退款列表: the refunds of activities (activity/getRefundList) that the association handles;
 * a row opens the order with the association's refund menu, as the refund messages do.
 */
public class BBXHApplyRefundSigningUpList extends BBActivity {
    /**
     * Null until the first reply, then replaced as a whole by each successful reply.
     */
    private List<BBApplyRefundSigningUp> dataList;
    private BBAppReSigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_xh_refund_list);
        initActionBar("协会退款列表");
        initRecList();
    }

    private void initRecList() {
        RecyclerView reclistView = initLinearRec_list(R.id.rec_list);
        initSwipeRefreshLayout(R.id.swipeLayout, () -> {
            // The swipe spinner stops at once and the progress dialog covers the reload.
            mSwipeRefreshLayout.setRefreshing(false);
            loadServer();
        });
        // The adapter starts with no loaded data; replies hand it fresh lists later.
        adapter = new BBAppReSigAdapter(dataList);
        reclistView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.bb_empty_view, reclistView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the row at this position, which is cast back to the record type
                // the adapter was built with.
                BBApplyRefundSigningUp item = (BBApplyRefundSigningUp) adapter.getItem(position);
                Intent intent = new Intent(context, BCSActivityApplyOrder.class);
                intent.putExtra("signingId", item.getPkid());
                intent.putExtra("isMsg", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on return, so a refund handled in the order screen shows its new state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This also runs on first show, so it is the initial load as well; onCreate fetches
        // nothing itself.
        loadServer();
    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + Configure.getRefundListURL);
        yydp.post(new HashMap<String, Object>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" replaces the list and "1" shows the server's message; other codes leave
                // the current rows in place.
                if (response.optString("code").equals("0")) {
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array parses as "[]", which empties the list.
                    dataList = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<BBApplyRefundSigningUp>>() {
                    }.getType());
                    adapter.setNewData(dataList);
                    adapter.notifyDataSetChanged();
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                // A request error keeps the previous rows and only shows the message.
                showErrorMsg(error);
            }
        });
    }
}
