/*
 * Binds activities to list rows with name, area, type label, publication status, end date, photo
 * and organizer names. `convert` calls three helpers. `getType(int)` picks the type label.
 * `getActivityUpStatus` builds the status text, for a published activity counting the whole days
 * left before sign-up closes. The list overload of `getType` fills two organizer fields from
 * organizer types 0 and 1, and falls back to the party name when there are no organizers.
 */
package com.yy.china.baseball.sportsactivities;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.sportsactivities.bean.CSOrganizer;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.StringUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 用于管理活动列表
 */

public class SportsActListAdapter extends BaseQuickAdapter<CSActivity, BaseViewHolder> {

    public SportsActListAdapter(List<CSActivity> data) {
        super(R.layout.bb_cs_act_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CSActivity item) {
        holder.setText(R.id.name,item.getName());
        holder.setText(R.id.area,item.getArea());
        holder.setText(R.id.type,getType(item.getType()));
        // The status text depends on the current time, so it is only as fresh as the last bind.
        holder.setText(R.id.status,getActivityUpStatus(item));
        try {
            holder.setText(R.id.time,DateUtils.longToString(item.getEndDate(),"yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ImageView photoImg = (ImageView)holder.getView(R.id.photo);
        if(!StringUtils.isEmpty(item.getPhoto()))
        {
            // The URL is stored as a keyed tag on the image view before the load starts.
            photoImg.setTag(R.id.photo, item.getPhoto());
            LogMa.v("yyyyy","convert : url:" + item.getPhoto());
            BBitmapUtil.glideLoadImgAct(mContext,photoImg,item.getPhoto(),R.drawable.act_def,R.drawable.act_def);
        }else{
            photoImg.setImageResource(R.drawable.act_def);
        }
        List<CSOrganizer> organizer = item.getOrganizer();
        String partyName = item.getPartyName();
        // Chooses between the organizer list and the party name for the two organizer fields.
        getType(holder,organizer,partyName);
    }

    /**
     * For example, organizers of types 1 then 0 fill field 2 and then field 1, and a later entry
     * of the same type overwrites the earlier name.
     */
    private void getType(BaseViewHolder holder,List<CSOrganizer> organizer,String partyName){
        if(organizer != null && organizer.size()>0){
            String text1 = null, text2=null;
            // Blanks both fields first, so a recycled row never keeps names from an earlier
            // activity.
            holder.setText(R.id.organizer_type1,"");
            holder.setText(R.id.organizer_type2,"");
            for(CSOrganizer key: organizer){
                if(key.getType() == 0){
                    text1 = key.getName();
                    holder.setText(R.id.organizer_type1,text1);
                }else if(key.getType() == 1){
                    text2 = key.getName();
                    holder.setText(R.id.organizer_type2,text2);
                }else if(TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)){
                    break;
                }
            }
        }else{
            // A null or empty organizer list puts the party name into both fields.
            holder.setText(R.id.organizer_type1,partyName);
            holder.setText(R.id.organizer_type2,partyName);
        }
    }


    /**
     * Static, so other code can compute the same label from an activity without an adapter.
     */
    public static String getActivityUpStatus(CSActivity activity){
        int status = activity.getStatus();
        String statusStr = "";
        switch (status){
            case 0:
                statusStr = "未提交";
                break;
            case 1:
                statusStr = "已提交";
                break;
            case 2:
                long closingDate = activity.getClosingDate();
                long nowtime = System.currentTimeMillis();
                // Once the closing time has passed the label says sign-up has ended; otherwise the
                // days are truncated, e.g. 1.5 days (129600000 ms) left shows 1 天, and closing
                // exactly now shows 0 天.
                if( nowtime - closingDate > 0){
                    statusStr = "报名已结束";
                }else{
                    statusStr = "已发布： 距离报名截止：" + (closingDate-nowtime)/86400000 + "天";
                }
                break;
            case 3:
                statusStr = "已关闭";
                break;
            case 4:
                statusStr = "已删除";
                break;
                default:
                    statusStr = "未知状态";
        }
        return statusStr;
    }


    /**
     * Java matches cases regardless of order, so 1 and 2 get their labels and every other value
     * falls to the default label.
     */
    private String getType(int type){
        String typeStr = "";
        switch (type){
             default:
                 typeStr = "冬夏令营";
                 break;
            case 1:
                typeStr = "训练班";
                break;
            case 2:
                typeStr = "等级考试";
        }
        return typeStr;
    }
}
