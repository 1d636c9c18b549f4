/*
 * Shows the prizes that can be exchanged for 棒垒球币 (baseball-softball coins) and lets the user
 * redeem one. onCreate builds the RecyclerView before any data exists, then loadServer fetches the
 * items and hands them to DuihuanListAdapter. Tapping a row opens two confirmation dialogs, one
 * inside the other, before purchaseItem posts that row's pkid. Tapping a row's image opens
 * BBUserPhoto with that row's photo. The rows are kept in ssArray, and each successful load
 * replaces the whole list.
 */
package com.yy.china.baseball.luckymonkeypanel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.pay.BBMyMoney;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BBDuihuanListActivity extends BBActivity {

    private RecyclerView mRView;
    private DuihuanListAdapter adapter;
    /**
     * Holds the rows as raw JSON objects. It is still null when the adapter is built, and it is
     * first filled by a successful loadServer response.
     */
    private List<JSONObject> ssArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_duihuan_main);
        initActionBar("奖品兑换");
        // The adapter and its listeners must exist before loadServer runs, because the request's
        // callback calls adapter.setNewData.
        initRecyclerView();
        loadServer();
    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.duihuan_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(layoutManager);
        adapter = new DuihuanListAdapter(ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads pkid, value and name from the clicked row's JSON. optInt gives 0 for a
                // missing key, so a row without a value asks the user to spend 0 coins.
                final JSONObject item = (JSONObject) adapter.getItem(position);
                final int pkid = item.optInt("pkid");
                final int value = item.optInt("value");
                String title = "注意！！！";
                final String msg = "您将花费" + value + " 棒垒球币兑换一个" + item.optString("name") + "。注意，请在现场与兑换处工作人员确认后，再点击确认兑换奖品";
                // The purchase needs two confirmations. This first dialog tells the user to
                // confirm with on-site staff. Only the first listener passed to it opens the
                // second dialog, and only that dialog's first listener calls purchaseItem. The
                // empty listeners just let the dialogs close.
                ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, title, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = "兑换提醒";
                        String msg = "点击确认将消费" + value + "棒垒球币";
                        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, title, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // pkid was captured as final in the outer click handler so it can
                                // be used in this nested callback, and purchaseItem sends it as
                                // itemId.
                                purchaseItem(pkid);
                            }
                        },new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent userPhotoIntent = new Intent(context, BBUserPhoto.class);//查看大图
                // This runs only for child views that the adapter registered, which here is the
                // row image. The row's photo URL is passed under the extra key "photo".
                JSONObject item = (JSONObject) adapter.getItem(position);
                userPhotoIntent.putExtra("photo", item.optString("photo"));
                startActivity(userPhotoIntent);
            }
        });
    }

    private void loadServer() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        // The URL is set on the accessor before post is called. The item-list request sends an
        // empty parameter map.
        dataAccessor.setUrl(Configure.getIP() + Configure.getItemListURL);
        Map<String, Object> paramMap = new HashMap<>();
        showProgressDialog("正在加载");
        dataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Only code "0" replaces the list. Any other code, including "1", leaves the
                // current rows unchanged.
                if (result.optString("code").equals("0")) {
                    ssArray = Configure.JSONobj2List(result.optJSONArray("data"));
                    // The new list object is both kept in ssArray and given to the adapter.
                    adapter.setNewData(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (result.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String error) {
                // On a network error only the progress dialog is removed, and the list keeps its
                // previous contents.
                removeProgressDialog();
            }
        });
    }

    /**
     * Posts itemId to the purchase endpoint. Code "0" shows a toast telling the user to collect
     * the prize from staff, and code "1" shows the server's msg. For any other code, or a network
     * error, only the progress dialog is closed.
     */
    private void purchaseItem(int itemId) {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        showProgressDialog("正在加载");
        dataAccessor.setUrl(Configure.getIP() + Configure.purchaseItemURL);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        dataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    RxToast.info("兑换成功，请向现场工作人员领取奖品");
                } else if (result.optString("code").equals("1")) {
                    RxToast.info(result.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only my_qianbao is handled, and it opens BBMyMoney. Clicks on any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.my_qianbao:
                startActivity(new Intent(context, BBMyMoney.class));
                break;
            default:
                break;
        }
    }
}
