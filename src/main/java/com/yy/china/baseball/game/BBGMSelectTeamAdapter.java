/*
 * Binds a list of CSUser items into bb_gm_selectgroup rows through the BaseQuickAdapter library,
 * showing each user's name.
 */
package com.yy.china.baseball.game;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSUser;

import java.util.List;

public class BBGMSelectTeamAdapter extends BaseQuickAdapter<CSUser, BaseViewHolder> {

    public BBGMSelectTeamAdapter(List<CSUser> datas) {
        super(R.layout.bb_gm_selectgroup,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CSUser item) {
        // Registers R.id.child so its clicks reach the host through the adapter's child-click
        // listener rather than the item-click listener.
        helper.addOnClickListener(R.id.child);
        helper.setText( R.id.name,  item.getName());
    }

}
