/*
 * Binds each BBActivityType to a list row, showing its name and a checked or unchecked icon
 * according to isCheck.
 */
package com.yy.china.baseball.activityType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;

import java.util.List;

public class BBActTypeAdapter extends BaseQuickAdapter<BBActivityType, BaseViewHolder> {

    public BBActTypeAdapter(List<BBActivityType> data) {
        super(R.layout.bb_acttype_selecttem, data);

    }

    /**
     * Runs again after notifyItemChanged, which is how a toggled item's icon gets refreshed.
     */
    @Override
    protected void convert(BaseViewHolder helper, BBActivityType data) {
        helper.setText(R.id.name, data.getName());
        helper.setImageResource(R.id.checkbox,
                data.isCheck() ? R.drawable.checked : R.drawable.check);
    }
}
