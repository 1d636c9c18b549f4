/*
 * Binds each organizer to a row with its name and role label. The delete button is shown and wired
 * only when the list is not read-only. Delete clicks go to the owner's OnItemChildClickListener.
 */
package com.yy.china.baseball.sportsactivities;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.CSOrganizer;

import java.util.List;

/**
 * Units of an activity, each with its role and a delete button; read-only lists show no delete
 * button.
 */
public class BBAddCompanyAdapter extends BaseQuickAdapter<CSOrganizer, BaseViewHolder> {
    private boolean readOnly;

    public BBAddCompanyAdapter(List<CSOrganizer> data) {
        super(R.layout.bb_company_item, data);
    }

    /**
     * Rows already bound keep their old button state until they are bound again.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, CSOrganizer item) {
        helper.setText(R.id.name, item.getName());
        int type = item.getType();
        // A type outside BCSActivityCompany.types, such as -1, shows an empty label instead of
        // throwing.
        helper.setText(R.id.type, type >= 0 && type < BCSActivityCompany.types.length ? BCSActivityCompany.types[type] : "");
        helper.setVisible(R.id.delete, !readOnly);
        if (!readOnly) {
            helper.addOnClickListener(R.id.delete);
        }
    }
}
