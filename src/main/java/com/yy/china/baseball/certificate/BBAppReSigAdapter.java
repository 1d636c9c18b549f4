package com.yy.china.baseball.certificate;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBApplyRefundSigningUp;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.util.DateUtils;

import java.util.List;

/**
 * Rows of a refund application list: the activity, who applied and why, the amount paid and when
 * the refund was asked for.
 */
public class BBAppReSigAdapter extends BaseQuickAdapter<BBApplyRefundSigningUp, BaseViewHolder> {

    public BBAppReSigAdapter(List<BBApplyRefundSigningUp> data) {
        super(R.layout.bb_refund_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BBApplyRefundSigningUp item) {
        helper.setText(R.id.name, item.getActivityName());
        // Falls back to the login name when the user name is empty.
        String user = TextUtils.isEmpty(item.getUserName()) ? item.getLoginName() : item.getUserName();
        helper.setText(R.id.user, user);
        helper.setText(R.id.content, item.getContent());
        helper.setText(R.id.money, Configure.getMoney(item.getPrice(), true) + "元");
        helper.setText(R.id.time, DateUtils.getTime(item.getCreateTime()));
        // Same labels as the user's own sign-up list: 4 is finished, 1 and 2 are being refunded.
        String status;
        // Checked in this order, so status 4 shows as finished even while refundStatus is 1 or 2.
        // Every other value, 0 and 3 included, shows as pending.
        if (item.getRefundStatus() == 4 || item.getStatus() == 4) {
            status = "已完结";
        } else if (item.getRefundStatus() == 1 || item.getRefundStatus() == 2) {
            status = "退款中";
        } else {
            status = "待处理";
        }
        helper.setText(R.id.status, status);
    }
}
