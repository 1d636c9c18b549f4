/*
 * Shows sign-up entries as rows with a name and description, plus delete and add buttons whose
 * clicks go to the adapter's child-click listener. `setNewData` drops a leading "playerInfo" entry
 * before handing the list to the base adapter.
 */
package com.yy.china.baseball.sportsactivities;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;

import java.util.List;

public class SignUpAdapter extends BaseQuickAdapter<SignUpItem, BaseViewHolder> {
    /**
     * Stored by its setter.
     */
    private AutoUpdateLister autoUpdateLister;
    public SignUpAdapter(List<SignUpItem> data) {
        super(R.layout.bb_cs_act_item3, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignUpItem item) {
        holder.setText(R.id.name,item.getName());
        holder.setText(R.id.des,item.getDescription());
        // Both buttons report clicks through the base adapter's item-child click callback, keyed
        // by view id.
        holder.addOnClickListener(R.id.delete);
        holder.addOnClickListener(R.id.add);
    }

    public void setAutoUpdateLister(AutoUpdateLister autoUpdateLister){
        this.autoUpdateLister = autoUpdateLister;
    }

    @Override
    public void setNewData(List<SignUpItem> data) {
        // a leading "playerInfo" entry is not shown in the list
        if(data !=null && data.size()>0){
            // Only index 0 is checked, and it is removed from the caller's own list, so the caller
            // sees it shrink; a later "playerInfo" entry stays.
            if("playerInfo".equals(data.get(0).getName())){
                data.remove(0);
            }
        }
        super.setNewData(data);
    }

    /**
     * Callback type for the listener kept by `setAutoUpdateLister`.
     */
    public interface AutoUpdateLister{
        void selectItem(SignUpItem item);
    }
}
