package com.yy.china.baseball.appcentre;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;

import java.util.List;

/**
 * Tiles of the app centre grid, one per BBAPPCentre, showing its name.
 */
public class BBAPPCentreAdapter extends BaseQuickAdapter<BBAPPCentre, BaseViewHolder> {

    /**
     * The list is handed to the adapter and shown as given.
     */
    public BBAPPCentreAdapter(List<BBAPPCentre> data) {
        super(R.layout.bb_appcentre_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BBAPPCentre item) {
        // Only the name is bound. openType, url and params are not used here.
        helper.setText(R.id.name, item.getName());
    }
}
