/*
 * Shows the user's coin balance and a list of coin records, reloading them on every onStart so the
 * screen refreshes when the user returns from recharging. The balance is read from the first
 * record in the reply and is then passed to the recharge screen. Click handling opens either the
 * recharge screen or the gift exchange list, depending on the view id.
 */
package com.yy.china.baseball.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.luckymonkeypanel.BBDuihuanListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBMyMoney extends BBActivity {
    private RecyclerView mRView;
    private List<JSONObject> ssArray;
    private MoneyListAdapter adapter;
    private TextView cont;
    /**
     * Remains 0 until a reply with at least one record arrives, and keeps its last value when a
     * later reply is empty.
     */
    private long balance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_money);
        cont = findViewById(R.id.cont);
        initActionBar("我的球币");


        initRecyclerView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate makes the list and balance refresh after each
        // return from another screen.
        loadServer();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chongzhi: {
                Intent intent = new Intent(context, BBPayMoney.class);
                // The recharge screen receives the balance as a long extra.
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;
            }
            case R.id.lipinduihuan:{
                startActivity(new Intent(context,BBDuihuanListActivity.class));
                break;
            }

        }
    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.money_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(layoutManager);
        // ssArray has not been loaded at this point; loadServer later replaces the adapter's data
        // through setNewData.
        adapter = new MoneyListAdapter(ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Requests the first page of up to 20 records. The URL is set on the shared accessor instance
     * before calling post, because the request goes to whatever URL that instance holds.
     */
    private void loadServer() {
        HttpDataAccessor manager = HttpDataAccessor.getInstance();
        manager.setUrl(Configure.getIP() + Configure.getPayListURL);
        Map<String, Object> param = new HashMap<>();
        param.put("startPage", 0);
        param.put("pageLength", 20);
        manager.post(param, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                if (response.optString("code").equals("0")) {
                    JSONArray array = response.optJSONArray("data");
                    ssArray = Configure.JSONobj2List(array);
                    adapter.setNewData(ssArray);
                    // The balance comes from the first record only; for example, a first record
                    // with {"balance":150} shows "150". An empty or missing list leaves the
                    // displayed balance unchanged.
                    if (ssArray != null && ssArray.size() > 0) {
                        JSONObject object = ssArray.get(0);
                        balance = object.optLong("balance");
                        cont.setText("" + balance);
                    }
                    adapter.notifyDataSetChanged();
                } else if (response.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String err) {
                removeProgressDialog();
            }
        });
    }
}
