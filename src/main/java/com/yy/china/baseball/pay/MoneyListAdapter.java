package com.yy.china.baseball.pay;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DateUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows of the coin record (pay/getPayList): what the coins went to or came from, when, and the
 * change in coins.
 */
public class MoneyListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public MoneyListAdapter(List<JSONObject> data) {
        super(R.layout.bb_money_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.description, item.optString("description"));
        helper.setText(R.id.datetime, DateUtils.getTime(item.optLong("datetime")));
        // A missing value reads as 0 and shows "0球币" with no sign; 50 shows "+50球币" and -20 shows
        // "-20球币".
        int value = item.optInt("value");
        // Income shows with a plus sign, spending with its minus sign.
        helper.setText(R.id.value, (value > 0 ? "+" : "") + value + "球币");
    }
}
