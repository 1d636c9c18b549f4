/*
 * Binds each enrolment row: the name, a status label mapped from the numeric status, and the
 * creation time shown as a yyyy-MM-dd date.
 */
package com.yy.china.baseball.sportsactivities;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.Enrolment;
import com.yy.china.baseball.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class BCActenrolmentAdapter extends BaseQuickAdapter<Enrolment, BaseViewHolder> {
    public BCActenrolmentAdapter(List<Enrolment> data) {
        super(R.layout.bb_cs_act_enrolment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Enrolment item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.status, getStatus(item.getStatus()));
        try {
            // If the timestamp cannot be parsed, the exception is printed and the date text keeps
            // whatever the reused row view already showed.
            helper.setText(R.id.createTime, DateUtils.longToString(item.getCreateTime(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status 0 to 4 to the saved, paid, ended, deleted and refunded labels; for example 1
     * gives 已支付, and any other value gives 未知状态.
     */
    private String getStatus(int status) {
        switch (status) {
            case 0:
                return "已保存";
            case 1:
                return "已支付";
            case 2:
                return "已结束";
            case 3:
                return "已删除";
            case 4:
                return "已退款";
            default:
                return "未知状态";
        }
    }
}
