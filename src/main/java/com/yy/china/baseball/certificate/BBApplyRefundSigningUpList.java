/*
 * Lists refund requests fetched from the server and opens the order screen for a tapped request.
 * The list is requested in onStart with an empty parameter map, and each successful response
 * replaces the adapter's data. Tapping an item starts BCSActivityApplyOrder with that item's pkid
 * as signingId. Because the fetch happens in onStart, the list reloads whenever the screen becomes
 * visible again, including after the order screen closes.
 */
package com.yy.china.baseball.certificate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBApplyRefundSigningUp;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.BCSActivityApplyOrder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**退款申请列表的界面*/
public class BBApplyRefundSigningUpList extends BBActivity {
    private List<BBApplyRefundSigningUp> dataList;
    private BBAppReSigAdapter adapter;
    CSUser user;
    RecyclerView reclistView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_order_list);
        initActionBar("退款申请列表");
        user= BBApplication.getInstance().getUser_2();
        initRecList();
    }
    private void initRecList() {
        reclistView = initLinearRec_list(R.id.rec_list);
        mSwipeRefreshLayout= initSwipeRefreshLayout(R.id.swipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only clears the spinner; the list is reloaded through onStart.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // dataList is still null here; the adapter gets its rows from the first successful
        // response.
        adapter = new BBAppReSigAdapter(dataList);
        reclistView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BBApplyRefundSigningUp bbApplyRefundSigningUp = (BBApplyRefundSigningUp) adapter.getItem(position);
                // Only opens the order screen with this id; nothing is sent to the server from
                // this list.
                agreeRefundSigning(bbApplyRefundSigningUp.getPkid());
            }
        });
    }
    /**同意退款申请*/
    private void agreeRefundSigning(int id) {
        Intent intent = new Intent(context, BCSActivityApplyOrder.class);
        intent.putExtra("signingId", id);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }
    private void initView() {
        loadServer(Configure.getApplyRefundSigningUpListURL,0);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    private void loadServer(String URL, int month) {
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + URL);
        HashMap<String, Object> paramMap = new HashMap<>();
        yydp.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" carries the list as an array in data; code "1" shows msg in a dialog;
                // any other code only closes the progress dialog.
                if (response.optString("code").equals("0")) {
                    JSONArray data = response.optJSONArray("data");
                    Gson gson = new Gson();
                    // The list from the server fully replaces the adapter data each time. An error
                    // shows a dialog and, like a result, closes the progress dialog.
                    dataList = gson.fromJson(data.toString(), new TypeToken<List<BBApplyRefundSigningUp>>() {
                    }.getType());
                    adapter.setNewData(dataList);
                    adapter.notifyDataSetChanged();
                } else if (response.optString("code").equals("1")) {
                    showDialog(response.optString("msg"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
            @Override
            public void onError(String error) {
                // A network error closes the progress dialog and shows the error text in a dialog
                // whose button only dismisses it.
                removeProgressDialog();
                showDialog(error,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });
    }
}
