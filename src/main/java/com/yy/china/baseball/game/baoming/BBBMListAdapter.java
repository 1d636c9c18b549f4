/*
 * Renders registration groups held in a JSONArray, each row showing the group name and a status
 * label looked up from its status code. Row taps and long presses go to an OnItemClickListener
 * with the holder's current layout position. Rows with status 6 are drawn in red, and their status
 * label also reports onChildClick, which the owning screen uses to delete the entry. The adapter
 * keeps the caller's array by reference, so removeItem changes that same array.
 */
package com.yy.china.baseball.game.baoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMListAdapter extends RecyclerView.Adapter<BBBMListAdapter.MyViewHolder> {

    private Context mContext;
    private JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;
    private OnItemExtendChangeListener onItemExtendChangeListener;
    private OnItemTitleChangeListener onItemTitleChangeListener;

    public BBBMListAdapter(Context context, JSONArray datas) {
        // 在构造中初始化各参数
        mContext = context;
        setDatas(datas);
    }

    @Override
    public BBBMListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.bb_gm_ss_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BBBMListAdapter.MyViewHolder holder, final int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays correct after earlier rows are
                    // removed.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        //name	time picture item_body item_body_txtv item_body_txtv1
        try {
            // An entry that is not an object raises JSONException, and this row's fields are then
            // not bound.
            JSONObject object = mDatas.getJSONObject(position);
            holder.name.setText(object.optString("groupName"));
            // A missing status reads as 0 and is still passed to Configure for its label.
            int statusCode = object.optInt("status");
            holder.time.setText(Configure.getZuiBiestatusName(statusCode));
            // 0xffff0000 is opaque red; the else branch uses opaque black 0xff000000.
            if (statusCode == 6){
                holder.time.setTextColor(0xffff0000);
                if (mOnItemClickLitener != null) {
                    holder.time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getLayoutPosition();
                            mOnItemClickLitener.onChildClick(holder.time, pos);
                        }
                    });
                }
            }else {
                holder.time.setTextColor(0xff000000);
                // 复用的holder可能仍带有删除点击事件
                holder.time.setOnClickListener(null);
                // setOnClickListener marks a view clickable even when given null, so clickability
                // has to be switched off afterwards.
                holder.time.setClickable(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mDatas == null ? 0 : mDatas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            picture = (ImageView) view.findViewById(R.id.picture);
            body = (LinearLayout) view.findViewById(R.id.item_body);
            item_body_txtv = (TextView) view.findViewById(R.id.item_body_txtv);
            item_body_txtv1 = (TextView) view.findViewById(R.id.item_body_txtv1);
        }

        public TextView name;
        public TextView time;
        public ImageView picture;
        public LinearLayout body;
        public TextView item_body_txtv;
        public TextView item_body_txtv1;
    }

    /**
     * Throws JSONException when the index is out of range or the entry is not an object.
     */
    public JSONObject getItemObj(int position) throws JSONException {
        return mDatas.getJSONObject(position);
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (mDatas == null || mDatas.length() <= position)
            return;
        // Because the array is shared with the caller, the entry is removed from the activity's
        // list too.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stores the given array by reference; passing null yields zero rows.
     */
    public void setDatas(JSONArray jsonArray) {
        if (mDatas == null)
            mDatas = new JSONArray();
        mDatas = jsonArray;
    }

    // define interface 自定义的接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        /**
         * Fired only from the status label of rows whose status is 6.
         */
        void onChildClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickLitener = listener;
    }

    public void setOnItemExtendChangeListener(OnItemExtendChangeListener onItemExtendChangeListener) {
        this.onItemExtendChangeListener = onItemExtendChangeListener;
    }

    public void setOnItemTitleChangeListener(OnItemTitleChangeListener onItemTitleChangeListener) {
        this.onItemTitleChangeListener = onItemTitleChangeListener;
    }

    public interface OnItemExtendChangeListener {
        void onItemExtendChange(TextView item, TextView body,
                                JSONObject object);
    }

    public interface OnItemTitleChangeListener {
        void onItemExtendChange(TextView name,
                                TextView time, ImageView icon, JSONObject object);
    }
}
