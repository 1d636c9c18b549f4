/*
 * RecyclerView adapter for bb_gm_ss_item rows backed by a JSONArray, with two optional hooks that
 * take over parts of each row. When a title listener is set, the name, time and picture views are
 * handed to it with the row's JSONObject; otherwise the name and the formatted "datetime" field
 * are shown directly. When an extend listener is set, the two body text views are handed to it;
 * otherwise the body container is hidden. Click and long-click go to an optional
 * OnItemClickListener with the layout position read at tap time.
 */
package com.yy.china.baseball.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSaiShiAdapter extends RecyclerView.Adapter<BBSaiShiAdapter.MyViewHolder> {
    private Context mContext;
    private JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;
    private OnItemExtendChangeListener onItemExtendChangeListener;
    private OnItemTitleChangeListener onItemTitleChangeListener;

    public BBSaiShiAdapter(Context context, JSONArray datas) {
        this.mContext = context;
        setDatas(datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_gm_ss_item, viewGroup,
                false));
        return holder;
    }

    @Override


    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // Handlers are attached during binding only when a listener is already set, so rows bound
        // earlier keep no click handling.
        if (mOnItemClickLitener != null) {
            // 如果设置了回调，则设置点击事件
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
                    return false;
                }
            });
        }
        try {
            // A JSONException here is only logged, and the rest of the binding for that row is
            // skipped.
            JSONObject tag = mDatas.getJSONObject(i);
            // The title listener replaces the default fill completely, so a caller that sets it
            // must write the name and time text itself.
            if(onItemTitleChangeListener != null)
                onItemTitleChangeListener.onItemExtendChange(myViewHolder.name,
                        myViewHolder.time,
                        myViewHolder.picture,
                        tag);
            else{
                myViewHolder.name.setText(tag.optString("name"));
                // Reads "datetime", not the "endDate" field that the match adapters use; a missing
                // key formats as 0.
                myViewHolder.time.setText(DateUtils.getTimeyymmdd(tag.optLong("datetime")));
            }

            // This code only ever sets the body to GONE, never back to VISIBLE, so with a listener
            // set the body keeps the visibility it already has.
            if(onItemExtendChangeListener != null)
                onItemExtendChangeListener.onItemExtendChange(myViewHolder.item_body_txtv,
                        myViewHolder.item_body_txtv1,
                        tag);
            else
                myViewHolder.body.setVisibility(View.GONE);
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout body;
        public TextView name;
        public TextView time;
        public ImageView picture;
        public TextView item_body_txtv;
        public TextView item_body_txtv1;

        public MyViewHolder(View view) {
            super(view);
            // body is only switched to GONE; the two body text views are only ever passed to the
            // extend listener.
            body =  (LinearLayout) view.findViewById(R.id.item_body);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            picture = (ImageView) view.findViewById(R.id.picture);
            item_body_txtv = (TextView) view.findViewById(R.id.item_body_txtv);
            item_body_txtv1 = (TextView) view.findViewById(R.id.item_body_txtv1);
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
        // After this line mDatas is exactly the argument, kept by reference and possibly null.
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
     * Called on every bind with the two body text views and the row's data.
     */
    public interface OnItemExtendChangeListener {
        void onItemExtendChange(TextView item_body_txtv, TextView item_body_txtv1, JSONObject jobj);
    }
    /**
     * Called on every bind in place of the default name and time text, and is also given the
     * picture view.
     */
    public interface OnItemTitleChangeListener {
        void onItemExtendChange(TextView name, TextView time, ImageView picture, JSONObject jobj);
    }
}
