/*
 * Shows certificates in one of two tabs and opens BBApplyCertificate to apply for a certificate or
 * view one. selectTVview styles the chosen tab, requests the list with type 0 for tab 1 or type 1
 * for tab 2, and records the tab in ceCode. Pull to refresh repeats the request with ceCode minus
 * one. Users whose type is 1 start on tab 2 and may switch between tabs, while other users stay on
 * tab 1. A result code of 1024 from a screen started here re-runs initView, which resets the tab
 * and reloads.
 */
package com.yy.china.baseball.certificate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 证书列表
 */
public class BBCertificateList extends BBActivity {
    private List<BBCertifica> certificas; // 证书数据
    private BBcertificateListAdapter adapter;
    CSUser user;
    TextView my_certicate;
    TextView certicate;
    RecyclerView reclistView;
    /**
     * The selected tab, 1 or 2; the list type sent to the server is this value minus one.
     */
    private int ceCode;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Action bar button that opens an empty application with request code 1001; unlike an item
     * tap, it passes no certificate or tab extra.
     */
    private DefActionText textAction = new DefActionText("申请证书") {
        @Override
        public void performAction(View view) {
            startActivityForResult(new Intent(context, BBApplyCertificate.class), 1001);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_certicate_list);
        initActionBar("证书管理");
        user = BBApplication.getInstance().getUser_2();
        action_bar.addTextAction(textAction);
        initView();
        initRecList();

    }

    private void initRecList() {
        reclistView = initLinearRec_list(R.id.rec_list);
        mSwipeRefreshLayout = initSwipeRefreshLayout(R.id.swipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                // ceCode 1 gives type 0 and ceCode 2 gives type 1, matching the request
                // selectTVview makes for each tab.
                loadServer(ceCode - 1);
            }
        });
        // certificas is still null here; rows arrive with the first successful response.
        adapter = new BBcertificateListAdapter(certificas);
        reclistView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BBCertifica certifica = (BBCertifica) adapter.getItem(position);
                Intent intent = new Intent(context, BBApplyCertificate.class);
                // The tapped certificate and the current tab go to BBApplyCertificate, under
                // CERTIFICA_TYPE and the inherited TYPE_KEY.
                intent.putExtra("CERTIFICA_TYPE", certifica);
                intent.putExtra(TYPE_KEY, ceCode);
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        my_certicate = (TextView) findViewById(R.id.my_certicate);
        certicate = (TextView) findViewById(R.id.certicate);
        // Type 1 users open on tab 2 and all others on tab 1; this also runs after a 1024 result,
        // so a reload returns to this default tab.
        if (user.getType() == 1) {
            selectTVview(2);
        } else {
            selectTVview(1);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.my_certicate:
                selectTVview(1);
                break;
            case R.id.certicate:
                // Only type 1 users may switch to tab 2; others get a warning and keep the current
                // tab.
                if (user.getType() == 1) {
                    selectTVview(2);
                } else {
                    RxToast.warning("当前用户没有此功能");
                }
                break;
        }
    }

    private void selectTVview(int i) {
        if (i == 1) {
            my_certicate.setBackgroundResource(R.drawable.bb_bg_leftsolid);
            my_certicate.setTextColor(Color.parseColor("#ffffff"));
            certicate.setBackgroundResource(R.drawable.bb_bg_rightstroke);
            certicate.setTextColor(Color.parseColor("#479500"));
            loadServer(0);
        } else {
            my_certicate.setBackgroundResource(R.drawable.bb_bg_leftstroke);
            my_certicate.setTextColor(Color.parseColor("#479500"));
            certicate.setBackgroundResource(R.drawable.bb_bg_rightsolid);
            certicate.setTextColor(Color.parseColor("#ffffff"));
            loadServer(1);
        }
        // ceCode is set after the request is made; the request takes its type from the argument,
        // not from ceCode.
        ceCode = i;
    }


    private void loadServer(int type) {
        String serverTarget = Configure.getCertificateListURL;
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + serverTarget);

        HashMap<String, Object> paramMap = new HashMap<>();
        // The type parameter chooses which list the server returns: 0 for tab 1, 1 for tab 2.
        paramMap.put("type", type);

        yydp.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" replaces the adapter data with the parsed list; code "1" shows msg as a
                // warning; other codes and network errors only close the progress dialog.
                if (response.optString("code").equals("0")) {
                    JSONArray data = response.optJSONArray("data");
                    Gson gson = new Gson();
                    certificas = gson.fromJson(data.toString(), new TypeToken<List<BBCertifica>>() {
                    }.getType());
                    adapter.setNewData(certificas);
                    adapter.notifyDataSetChanged();
                } else if (response.optString("code").equals("1")) {
                    RxToast.warning(response.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so the request code 1001 and any returned data are
        // ignored.
        if (resultCode == 1024) {
            initView();
        }
    }
}
