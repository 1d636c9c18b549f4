/*
 * Binds a JSONArray of group objects to a RecyclerView, one row per element showing its groupName.
 * Row taps go to onItemClick and taps on the delete icon go to onItemLongClick of the same
 * listener, each with the holder's position at tap time. The array is held by reference, so a
 * caller that removes an element must change that array before calling itemRemoved.
 */
package com.yy.china.baseball.game.creategm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBCreateGroupAdapter extends RecyclerView.Adapter<BBCreateGroupAdapter.MyViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickLitener;
    private JSONArray mDatas;
    private OnItemTitleChangeListener onItemTitleChangeListener;
    private OnItemExtendChangeListener onItemExtendChangeListener;

    public BBCreateGroupAdapter(Context context, JSONArray mDatas) {
        this.mContext = context;
        setDatas(mDatas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_gm_creatgrouptem, parent, false));
        return holder;
    }

    /**
     * Listeners are set again on every bind because holders are recycled between positions.
     * Position is read through getLayoutPosition when the tap happens rather than taken from the
     * bind argument, so it stays right after earlier rows are removed. The row listeners are
     * attached only if a listener was already set when the row was bound.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    holder.getLayoutPosition();
                    return false;
                }
            });
        }
        try {
            // A missing groupName gives an empty title via optString; if the element is not an
            // object, the exception is logged and the title keeps the recycled holder's old text.
            JSONObject jsonObject = mDatas.getJSONObject(position);
            holder.title_item.setText(jsonObject.optString("groupName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.delete_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mDatas == null ? 0 : mDatas.length();
    }

    /**
     * Throws JSONException if the index is out of range or the element is not a JSON object.
     */
    public JSONObject getItemObj(int position) throws JSONException {
        return mDatas.getJSONObject(position);
    }

    /**
     * The passed array always replaces whatever was held, even when it is null.
     */
    public void setDatas(JSONArray mDatas) {
        if (this.mDatas == null) {
            this.mDatas = new JSONArray();
        }
        this.mDatas = mDatas;
    }

    /**
     * Only notifies the RecyclerView; the element must already be gone from the array, or the
     * reported count will not match.
     */
    public void itemRemoved(int pos) {
        notifyItemRemoved(pos);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_item;
        public TextView des_item;
        public ImageView delete_join;

        public MyViewHolder(View view) {
            super(view);
            title_item = (TextView) view.findViewById(R.id.title_item);
            des_item = (TextView) view.findViewById(R.id.des_item);
            delete_join = (ImageView) view.findViewById(R.id.delete_join);
        }


    }

    /**
     * onItemLongClick is what the delete icon calls; the row's own long-press returns false and
     * does not reach it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public void setOnItemExtendChangeListener(OnItemExtendChangeListener onItemExtendChangeListener) {
        this.onItemExtendChangeListener = onItemExtendChangeListener;
    }

    public interface OnItemExtendChangeListener {
        void onItemExtendChange(TextView localtv, TextView absolutetv, JSONObject obj);
    }

    public interface OnItemTitleChangeListener {
        void onItemExtendChange(TextView localtv, TextView absolutetv, JSONObject obj);
    }

    public void setOnItemTitleChangeListener(OnItemTitleChangeListener onItemTitleChangeListener) {
        this.onItemTitleChangeListener = onItemTitleChangeListener;
    }

}
