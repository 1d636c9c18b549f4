package com.yy.china.baseball.sportsactivities;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.util.DateUtils;

import java.util.List;

/**
 * Items of an order: each item signed up for with its start date and price.
 */
public class ActItemPayListAdapter extends BaseQuickAdapter<CSActivityItem, BaseViewHolder> {

    public ActItemPayListAdapter(List<CSActivityItem> data) {
        super(R.layout.bb_act_pay_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CSActivityItem item) {
        helper.setText(R.id.name, item.getName());
        // Only the date part of beginDate is shown, not the time.
        helper.setText(R.id.time, DateUtils.getTimeyymmdd(item.getBeginDate()));
        // Any price below 1 shows as free, as in the item list.
        helper.setText(R.id.money, item.getPrice() >= 1 ? Configure.getMoney(item.getPrice(), true) + "元" : "免费");
    }
}
