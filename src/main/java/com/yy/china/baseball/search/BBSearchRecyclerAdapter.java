/*
 * Shows DataItem rows in one list layout, each with a title, an optional description line and two
 * badge images. The adapter keeps its own LinkedList and fills it by copying in setDatas, so a
 * caller must call setDatas and then a notify method for changes to show. Click and long-click go
 * to the one registered OnItemClickListener with the row's position at the moment of the tap, and
 * the caller resolves that position through getItemObj.
 */
package com.yy.china.baseball.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSUser;

import java.util.LinkedList;

public class BBSearchRecyclerAdapter extends RecyclerView.Adapter<BBSearchRecyclerAdapter.MyViewHolder> {
    /**
     * The adapter's own copy of the rows; the constructor's setDatas call makes it non-null.
     */
    private LinkedList<DataItem> mDatas;
    private Context mContext;
    private OnItemClickListener mOnItemClickLitener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_item;
        public View des_item_body;
        public TextView des_item;
        public ImageView renzheng1, renzheng2;

        public MyViewHolder(View view) {
            super(view);
            title_item = (TextView) view.findViewById(R.id.title_item);
            des_item_body = view.findViewById(R.id.des_item_body);
            des_item = (TextView) view.findViewById(R.id.des_item);
            renzheng1 = (ImageView) view.findViewById(R.id.renzheng1);
            renzheng2 = (ImageView) view.findViewById(R.id.renzheng2);
        }
    }

    public BBSearchRecyclerAdapter(Context context, LinkedList<DataItem> list) {
        mContext = context;
        setDatas(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bb_search_listitem,
                parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Listeners are attached only if one is registered at bind time; registering later affects
        // only rows bound after that.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not captured at bind, so it stays current
                    // after rows move.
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
        DataItem item = mDatas.get(position);
        // The title is written only when it is non-empty.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.title_item.setText(item.getTitle());
            holder.title_item.setVisibility(View.VISIBLE);
        }
        // The whole description area collapses when there is no description.
        if (!TextUtils.isEmpty(item.getDes())) {
            holder.des_item.setText(item.getDes());
            holder.des_item_body.setVisibility(View.VISIBLE);
        } else {
            holder.des_item_body.setVisibility(View.GONE);
        }

        Object obj = item.getObj();
        holder.renzheng1.setImageResource(R.drawable.bb_placeholder);
        holder.renzheng2.setImageResource(R.drawable.bb_placeholder);
        if (obj != null && obj instanceof CSUser) {
            // Badge images are reset on each bind and set only when the pkid is 99.
            if (((CSUser) obj).getPkid() == 99) {
                holder.renzheng1.setImageResource(R.drawable.renzheng1);
                holder.renzheng2.setImageResource(R.drawable.renzheng2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Returns the row at pos in the adapter's copy; pos must be within 0 to getItemCount() - 1.
     */
    public DataItem getItemObj(int pos) {
        return mDatas.get(pos);
    }

    public void addData(int position, DataItem data) {
        mDatas.add(position, data);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Replaces the contents by copying from datas without notifying, so callers follow it with
     * notifyDataSetChanged.
     */
    public void setDatas(LinkedList<DataItem> datas) {
        if(mDatas == null)
            mDatas = new LinkedList<>();
        mDatas.clear();
        mDatas.addAll(datas);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }
}
