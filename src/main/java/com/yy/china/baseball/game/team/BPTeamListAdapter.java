/*
 * Shows one row per game with its name, group, field, date and finished state, read from a
 * JSONArray the activity shares by reference. Clicks and long presses on a whole row go to an
 * OnItemClickListener with the row's current layout position. The numeric status is shown as text
 * by getstatusName, and the date is formatted from a long by DateUtils.getTime.
 */
package com.yy.china.baseball.game.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPTeamListAdapter extends RecyclerView.Adapter<BPTeamListAdapter.MyViewHolder> {


    private Context mContext;
    private JSONArray mDatas;

    public BPTeamListAdapter(Context context, JSONArray mDatas) {
        this.mContext = context;
        setDatas(mDatas);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_bp_team_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The whole row is the touch target, and the index is read at click time, so rows that
            // have moved report their current position.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so releasing the finger
                    // also runs the row's click listener.
                    return false;
                }
            });
        }
        try {
            JSONObject obj = mDatas.getJSONObject(position);
            String name = obj.optString("name");
            myViewHolder.name.setText(name);
            myViewHolder.groupName.setText(obj.optString("groupName"));
            myViewHolder.fieldName.setText(obj.optString("fieldName"));
            // A missing gameDate becomes 0 before formatting.
            myViewHolder.gameDate.setText(DateUtils.getTime(obj.optLong("gameDate")));
            // A missing status reads as 0 and shows as 未完成.
            myViewHolder.status.setText(getstatusName(obj.optInt("status")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null array, as after setDatas(null), counts as zero rows.
        return mDatas == null ? 0 : mDatas.length();
    }

    /**
     * Returns the live object, so during a search in the activity this is an entry of the filtered
     * array.
     */
    public JSONObject getItemObj(int position) throws JSONException {
        JSONObject obj = mDatas.getJSONObject(position);
        return  obj;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView status;
        public TextView fieldName;
        public TextView groupName;
        public TextView gameDate;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            status = view.findViewById(R.id.status);
            fieldName = view.findViewById(R.id.fieldName);
            groupName = view.findViewById(R.id.groupName);
            gameDate = view.findViewById(R.id.gameDate);
        }
    }

    /**
     * The reference is kept, so later changes to the caller's array show after a notify call.
     */
    public void setDatas(JSONArray mDatas){
        if( this.mDatas == null ){
            this.mDatas = new JSONArray();
        }
        this.mDatas = mDatas;
    }

    private  OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    /**
     * Only 0 counts as 未完成, and every other value, negative ones included, shows as 已完成.
     */
    private String getstatusName(int status){
        switch (status){
            case 0:
                return "未完成";
            default:
               return  "已完成";
        }
    }
}
