/*
 * BaseQuickAdapter subclass that fills bb_gm_match_item from each JSONObject: published status in
 * green or red, name, formatted end date and party name. It registers R.id.info as a child click
 * target, which BBMatchActivityFragments handles in onItemChildClick.
 */
package com.yy.china.baseball.game;

import android.media.MediaMetadataRetriever;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DateUtils;

import java.util.List;

import org.json.JSONObject;

public class BBMatchAtcAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder>{
    private MediaMetadataRetriever retriever;
    public BBMatchAtcAdapter(List<JSONObject> datas) {
        super(R.layout.bb_gm_match_item,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // Only a status of 1 counts as published; any other value, or a missing key, shows
        // unpublished in red.
        if(item.optInt("status") == 1){
            helper.setText(R.id.item_status,"已发布");
            helper.setTextColor(R.id.item_status,0xff00ff00);
        }else{
            helper.setText(R.id.item_status,"未发布");
            helper.setTextColor(R.id.item_status,0xffff0000);
        }
        helper.setText(R.id.name, item.optString("name"));
        helper.setText(R.id.time, DateUtils.getTimeyymmdd(item.optLong("endDate")));
        helper.setText(R.id.item_body_txtv1, item.optString("partyName"));
        // Without this registration, the host's child-click listener would never receive taps on
        // the info view.
        helper.addOnClickListener(R.id.info);
    }
}
