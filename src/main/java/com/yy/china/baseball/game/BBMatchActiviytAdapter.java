/*
 * RecyclerView adapter that draws match rows from a JSONArray into bb_gm_match_item, showing name,
 * end date, party name and a coloured published status. Click and long-click are forwarded to an
 * optional OnItemClickListener together with the row's layout position at the time of the tap. The
 * extend and title listeners are only stored; onBindViewHolder never calls them. setDatas keeps
 * the caller's array by reference, so the caller must notify the adapter after changing it.
 */
package com.yy.china.baseball.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBMatchActiviytAdapter extends RecyclerView.Adapter<BBMatchActiviytAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's array by reference; null is allowed and counts as zero rows.
     */
    private JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;
    private OnItemExtendChangeListener onItemExtendChangeListener;
    private OnItemTitleChangeListener onItemTitleChangeListener;

    public BBMatchActiviytAdapter(Context context, JSONArray datas) {
        this.mContext = context;
        setDatas(datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_gm_match_item, viewGroup,
                false));
        return holder;
    }

    @Override


    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // Click handlers are attached during binding only when a listener is already set, so a
        // listener set later reaches only rows bound after that.
        if (mOnItemClickLitener != null) {
            // 如果设置了回调，则设置点击事件
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from the bound i, so it
                    // follows the row if it has moved since binding.
                    int position = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView,
                            position);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int position = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView,
                            position);
                    // Returning false leaves the long press unhandled by this listener.
                    return false;
                }
            });
        }
        try {
            // getJSONObject throws for an entry that is not an object; the catch only logs it and
            // skips the remaining text updates for that row.
            JSONObject tag = mDatas.getJSONObject(i);

            myViewHolder.name.setText(tag.optString("name"));
            // A missing endDate gives 0, which DateUtils.getTimeyymmdd then formats.
            myViewHolder.time.setText(DateUtils.getTimeyymmdd(tag.optLong("endDate")));
            myViewHolder.item_body_txtv1.setText(tag.optString("partyName"));

            // Only a status of 1 shows published in green; any other value, including a missing
            // key (0), shows unpublished in red.
            if(tag.optInt("status") == 1){
                myViewHolder.item_status.setText("已发布");
                myViewHolder.item_status.setTextColor(0xff00ff00);
            }else{
                myViewHolder.item_status.setText("未发布");
                myViewHolder.item_status.setTextColor(0xffff0000);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.length();
    }

    /**
     * Throws JSONException when the position is out of range or the entry is not an object.
     */
    public JSONObject getItemObj(int position) throws JSONException{
        return mDatas.getJSONObject(position);
    }

    /**
     * Looks up the row's views once per holder; picture is looked up but onBindViewHolder never
     * sets it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public ImageView picture;
        public TextView  item_body_txtv1;
        public TextView  item_status;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            picture = (ImageView) view.findViewById(R.id.picture);
            item_body_txtv1 = (TextView) view.findViewById(R.id.item_body_txtv1);
            item_status = (TextView) view.findViewById(R.id.item_status);

        }
    }

    /**
     * 设置数据
     *
     * @param datas 数据对象
     */
    public void setDatas(JSONArray datas) {
        if (mDatas == null)
            mDatas = new JSONArray();
        // After this line mDatas is exactly the argument, which may be null.
        mDatas = datas;
    }

    /**
     * 设置列表项点击事件
     *
     * @param listener 事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

    /**
     * 设置列表项扩展内容监听器
     *
     * @param listener 事件监听器
     */
    public void setOnItemExtendChangeListener(OnItemExtendChangeListener listener) {
        this.onItemExtendChangeListener = listener;
    }
    /**
     * 设置列表项标题监听器
     *
     * @param listener 事件监听器
     */
    public void setOnItemTitleChangeListener(OnItemTitleChangeListener listener) {
        this.onItemTitleChangeListener = listener;
    }

    /**
     * 列表项点击事件监听器接口
     *
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view     点击的列表项视图
         * @param position 列表项索引
         */
        void onItemClick(View view, int position);

        /**
         * 长击事件
         *
         * @param view     点击的列表项视图
         * @param position 列表项索引
         */
        void onItemLongClick(View view, int position);
    }
    /**
     * Stored by setOnItemExtendChangeListener; no method in this class calls it.
     */
    public interface OnItemExtendChangeListener {
        void onItemExtendChange(TextView item_body_txtv, TextView item_body_txtv1, JSONObject jobj);
    }
    public interface OnItemTitleChangeListener {
        void onItemExtendChange(TextView name, TextView time, ImageView picture, JSONObject jobj);
    }
}
