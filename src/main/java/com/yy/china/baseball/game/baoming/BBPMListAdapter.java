/*
 * Binds each CSPaiMing to a bb_gm_pm_item row, and its parent adapter adds drag-to-reorder
 * support.
 */
package com.yy.china.baseball.game.baoming;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;

import java.util.List;

public class BBPMListAdapter extends BaseItemDraggableAdapter<CSPaiMing, BaseViewHolder> {
    private boolean isEdit;

    public BBPMListAdapter(List<CSPaiMing> data) {
        super(R.layout.bb_gm_pm_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CSPaiMing item) {
        String teamName = item.getTeamName();
        // The team name falls back to name when empty. A ranking of 0 or less shows the unranked
        // label, while a ranking of 3 shows "3".
        helper.setText(R.id.name, TextUtils.isEmpty(teamName) ? item.getName() : teamName);
        helper.setText(R.id.number, item.getRanking() > 0 ? item.getRanking() + "" : "未排名");
        if(!isEdit){
            helper.getView(R.id.icon).setVisibility(View.GONE);
        }
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
