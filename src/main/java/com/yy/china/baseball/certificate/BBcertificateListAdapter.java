/*
 * Binds each certificate application record to a row of layout bb_name_date_type_item. Each row
 * shows the record's name, a Chinese label for its numeric apply status, and its creation time
 * formatted as yyyy-MM-dd.
 */
package com.yy.china.baseball.certificate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.util.DateUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 功能描述:资质列表
 */
public class BBcertificateListAdapter extends BaseQuickAdapter<BBCertifica, BaseViewHolder> {

    public BBcertificateListAdapter(List<BBCertifica> strings) {
        super(R.layout.bb_name_date_type_item, strings);
    }

    @Override
    protected void convert(BaseViewHolder helper, BBCertifica item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.status, getStatus(item.getApplyStatus()));
        try {
            // If DateUtils throws ParseException, the error is only printed and the time view is
            // not set for this row.
            helper.setText(R.id.time, DateUtils.longToString(item.getCreateTime(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status codes 0 to 3 to their fixed labels (not applied, applying, approved, rejected).
     * Any other code, such as 5 or -1, yields the unknown-status label.
     */
    private String getStatus(int statusNum) {
        switch (statusNum) {
            case 0:
                return "未申请";
            case 1:
                return "申请中";
            case 2:
                return "已批准";
            case 3:
                return "已拒绝";
            default:
                return "未知状态";
        }
    }
}
