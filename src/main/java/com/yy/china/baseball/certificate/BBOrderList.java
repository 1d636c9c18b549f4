/*
 * Lists paper-certificate orders in a swipe-to-refresh list. onCreate decides whether the current
 * user is the deliverer, and that flag chooses the title, the list URL and the screen a tapped row
 * opens. The list is fetched in onStart and on every pull. Each successful reply replaces the
 * adapter's data with the parsed orders. A tapped row passes the order's pkid as paperId and a
 * flag telling whether the order is still unpaid.
 */
package com.yy.china.baseball.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBOrder;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 证书订单: the orders for paper certificates. The association (user pkid 99) sees the orders to
 * deliver and opens the delivery screen, everyone else sees their own orders and opens the
 * order detail, as the order messages do.
 */
public class BBOrderList extends BBActivity {
    private List<BBOrder> dataList;
    private OrderAdapter adapter;
    /**
     * Set once in onCreate from the logged-in user; the title, the click target and the list URL
     * all read it.
     */
    private boolean deliverer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_paper_order_list);
        deliverer = BBApplication.getInstance().getUser_2().getPkid() == 99;
        initActionBar(deliverer ? "证书发货" : "我的订单");
        initRecList();
    }

    private void initRecList() {
        RecyclerView reclistView = initLinearRec_list(R.id.rec_list);
        initSwipeRefreshLayout(R.id.swipeLayout, () -> {
            // The swipe spinner stops at once and the progress dialog from loadServer covers the
            // reload.
            mSwipeRefreshLayout.setRefreshing(false);
            loadServer();
        });
        // Nothing has been loaded when the adapter is built; each successful reply later hands it
        // a new list through setNewData.
        adapter = new OrderAdapter(dataList);
        reclistView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.bb_empty_view, reclistView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BBOrder order = (BBOrder) adapter.getItem(position);
                // Example: the deliverer gets BBDeliveryPagerActivity and every other user gets
                // BBApplyPager, both with the same paperId extra.
                Intent intent = new Intent(context, deliverer ? BBDeliveryPagerActivity.class : BBApplyPager.class);
                intent.putExtra("paperId", order.getPkid());
                // An unpaid order can still be paid from its detail.
                intent.putExtra("showPay", order.getStatus() == 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on return, so a paid or delivered order shows its new status.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on first show, so this call is the initial load as well; onCreate
        // fetches nothing itself.
        loadServer();
    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + (deliverer ? Configure.getDeliveryPagerListURL : Configure.getMyPagerListURL));
        yydp.post(new HashMap<String, Object>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                if (response.optString("code").equals("0")) {
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array parses as "[]", so the list is cleared instead of
                    // keeping the old rows.
                    dataList = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<BBOrder>>() {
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
                showErrorMsg(error);
            }
        });
    }

    /**
     * Binds each order to one bb_paper_order_item row: certificate name, order number, creation
     * date and status label.
     */
    private static class OrderAdapter extends BaseQuickAdapter<BBOrder, BaseViewHolder> {

        OrderAdapter(List<BBOrder> data) {
            super(R.layout.bb_paper_order_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BBOrder item) {
            helper.setText(R.id.name, item.getCertificateName());
            helper.setText(R.id.order, item.getOrder());
            helper.setText(R.id.time, DateUtils.getTimeyymmdd(item.getCreateTime()));
            helper.setText(R.id.status, getStatus(item.getStatus()));
        }

        /**
         * Same labels as the order detail: 0 unpaid, 1 paid, 2 shipped, 3 deleted.
         */
        private String getStatus(int status) {
            // Any status outside 0 to 3 falls to the default and shows the unknown-status label.
            switch (status) {
                case 0:
                    return "待支付";
                case 1:
                    return "已付款";
                case 2:
                    return "已发货";
                case 3:
                    return "已删除";
                default:
                    return "未知状态";
            }
        }
    }
}
