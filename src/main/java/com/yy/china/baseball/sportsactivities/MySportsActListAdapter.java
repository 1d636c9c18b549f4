/*
 * Binds each of the user's own activity sign-ups to one row of a quick-adapter list. `convert`
 * fills the row's name, area, payment status, end date and photo from the wrapped `Activity`.
 * `setItems` then rebuilds a vertical block of child rows, one per signed-up item, numbered from 1
 * with its price. The library calls `convert` for every row it shows, so `setItems` relies on
 * being run again on each bind.
 */
package com.yy.china.baseball.sportsactivities;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.sportsactivities.bean.Activity;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.sportsactivities.bean.CSMyActivity;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.StringUtils;

import java.text.ParseException;
import java.util.List;

public class MySportsActListAdapter extends BaseQuickAdapter<CSMyActivity, BaseViewHolder> {

    public MySportsActListAdapter(List<CSMyActivity> data) {
        super(R.layout.bb_cs_myact_list_item, data);
    }

    /**
     * Runs on every bind, including when a recycled holder is reused for another entry.
     */
    @Override
    protected void convert(BaseViewHolder holder,  CSMyActivity csMyActivity) {
        Activity activity = csMyActivity.getActivity();
        // With no wrapped activity, nothing is set, not even the child items.
        if(activity == null){
            return;
        }
        holder.setText(R.id.name,activity.getName());
        holder.setText(R.id.area,activity.getArea());
        holder.setText(R.id.status,csMyActivity.getPayTypeDes());
        holder.addOnClickListener(R.id.delete);
        // Shows the end date as yyyy-MM-dd; on a ParseException the trace is printed and the time
        // view keeps its previous text.
        try {
            holder.setText(R.id.time, DateUtils.longToString(activity.getEndDate(),"yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ImageView image =  (ImageView)holder.getView(R.id.photo);
        // An empty photo URL shows the default drawable, which is also used as placeholder and
        // error image for the load.
        if(!StringUtils.isEmpty(activity.getPhoto()))
        {
            BBitmapUtil.glideLoadImg(mContext,image,activity.getPhoto(),R.drawable.act_def,R.drawable.act_def);
        }else{
            image.setImageResource(R.drawable.act_def);
        }
        setItems(csMyActivity.getItems(),holder);
    }

    /**
     * A null list returns before the container is touched, so previously added child rows stay in
     * place.
     */
    private void setItems(List<CSActivityItem> items,BaseViewHolder holder){
        if(items == null){
            return;
        }
        LinearLayout bottom_body = holder.getView(R.id.bottom_body);
        // Clears children left from an earlier bind of this recycled holder; without it the rows
        // would pile up on every rebind.
        bottom_body.removeAllViews();
        for(int i=0 ;i< items.size();i++){
            CSActivityItem activityItem = items.get(i);
            // Inflated with no parent, so the root's layout params are not applied until `addView`
            // adds it to the container.
            ViewGroup node = (ViewGroup) mLayoutInflater.inflate(R.layout.bb_cs_actmy_item, null);
            TextView top_listname = node.findViewById(R.id.name);
            TextView top_listphoto = node.findViewById(R.id.photo);
            TextView top_listmoney = node.findViewById(R.id.money);
            top_listname.setText(activityItem.getName());

            top_listmoney.setText( Configure.getMoney(activityItem.getPrice(),true) +"元");
            // Shows a 1-based position, e.g. index 0 shows "1" and index 2 shows "3".
            top_listphoto.setText(i +1 +"");
            bottom_body.addView(node);
        }
    }
}
