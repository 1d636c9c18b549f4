/*
 * Lists the items of an activity with name, price, start date, photo and signing status. It can
 * also show a checkbox per item. Checked state lives in a caller-supplied map keyed by item pkid,
 * and `convert` adds a default entry the first time an item is bound. Two later setters switch on
 * the extra controls. `setShowAddPeople` shows the more-people and certificate buttons.
 * `setCheckMap` shows the checkboxes, and `checkMap` toggles one entry before the caller refreshes
 * the list.
 */
package com.yy.china.baseball.sportsactivities;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.StringUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class SportsActItemListAdapter extends BaseQuickAdapter<CSActivityItem, BaseViewHolder> {
    //是否显示添加多人功能
    private boolean showAddPeople = false;
    /**
     * Shared with the caller; while null, no checkboxes are shown and no checked state is kept.
     */
    private Map<Integer,Boolean> checkMap;

    public SportsActItemListAdapter(List<CSActivityItem> data) {
        super(R.layout.bb_cs_act_selecttem, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CSActivityItem item) {
        holder.setText(R.id.name,item.getName());
        // Prices of 1 or more are formatted with 元; anything below 1, including 0, shows 免费.
        if(item.getPrice() >= 1){
            holder.setText(R.id.money, Configure.getMoney(item.getPrice(), true) +"元");
        }else{
            holder.setText(R.id.money, "免费");
        }
        try {
            holder.setText(R.id.time,DateUtils.longToString(item.getBeginDate(),"yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A non-empty URL is loaded through xUtils into the photo view; otherwise the default
        // drawable is set.
        if(!StringUtils.isEmpty(item.getPhoto()))
        {
            x.image().bind((ImageView)holder.getView(R.id.photo), item.getPhoto());
        }
        else
        {
            holder.setImageResource(R.id.photo, R.drawable.act_def);
        }
        // When on, the status text is made INVISIBLE, so it keeps its space, and the two extra
        // buttons report clicks to the child-click listener.
        if(showAddPeople){
            holder.getView(R.id.more_people).setVisibility(View.VISIBLE);
            holder.getView(R.id.deployCertificate).setVisibility(View.VISIBLE);
            holder.getView(R.id.status).setVisibility(View.INVISIBLE);
            holder.addOnClickListener(R.id.more_people);
            holder.addOnClickListener(R.id.deployCertificate);
        }
        if(checkMap != null){
            holder.getView(R.id.checkbox).setVisibility(View.VISIBLE);
        }
        int signingStatus = item.getSigningStatus();
        holder.setText(R.id.status,getSigningStatus(signingStatus));
        // An existing entry decides the checkbox image, so a user's earlier toggle survives
        // rebinding.
        if(checkMap != null && checkMap.containsKey(item.getPkid())){
            if(checkMap.get(item.getPkid())){
                holder.setImageResource(R.id.checkbox, R.drawable.checked);
            }else{
                holder.setImageResource(R.id.checkbox, R.drawable.check);
            }
        }else if(checkMap != null){
            // First bind of an item: a signing status of 1 or more starts unchecked and 0 starts
            // checked, e.g. status 2 stores false, and the entry is written into the shared map.
            if(signingStatus >= 1){
                checkMap.put(item.getPkid(),false);
                holder.setImageResource(R.id.checkbox, R.drawable.check);
            }else{
                checkMap.put(item.getPkid(),true);
                holder.setImageResource(R.id.checkbox, R.drawable.checked);
            }
        }
    }

    public void setCheckMap(Map<Integer,Boolean> checkMap){
        this.checkMap = checkMap;
    }

    /**
     * Flips an existing entry, or creates it as true; requires `setCheckMap` to have been given a
     * non-null map.
     */
    public void checkMap(int item){
        if(checkMap.containsKey(item)){
            checkMap.put(item,!checkMap.get(item));
        }else{
            checkMap.put(item,true);
        }
    }

    public void setShowAddPeople(boolean showAddPeople){
        this.showAddPeople = showAddPeople;
    }

    /**
     * Maps 0, 1 and 2 to their labels; any other status gives an empty string.
     */
    private String getSigningStatus(int status){
        String activityItemStatus = "";
        switch (status){
            case 0:
                activityItemStatus = "可报名";
                break;
            case 1:
                activityItemStatus = "已满员";
                break;
            case 2:
                activityItemStatus = "停止报名";
                break;
        }
        return activityItemStatus;
    }
}
