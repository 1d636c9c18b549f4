/*
 * Binds a LinkedList of DataItem entries to rows of a RecyclerView, showing each entry's title and
 * description. The adapter keeps its own list, filled by setDatas from the constructor and grown
 * by addData. Click and long-click events are passed to an optional OnItemClickListener, which
 * must be set before rows are bound to take effect.
 */
package com.yy.china.baseball.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.search.DataItem;

import java.util.LinkedList;

public class BBGroupItemAdapter extends RecyclerView.Adapter<BBGroupItemAdapter.MyViewHolder>{
    /**
     * Owned by the adapter: setDatas copies into it, so later changes to the caller's list are not
     * seen here.
     */
    private LinkedList<DataItem> mDatas;
    private OnItemClickListener mOnItemClickLitener;
    private Context mContext;

    public BBGroupItemAdapter(Context context, LinkedList<DataItem> datas) {
        this.mContext = context;
        setDatas(datas);
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(
                                      LayoutInflater.from(mContext).inflate(R.layout.bb_addgroup_listitem, parent, false));
        return holder;
    }

    /**
     * Listeners are attached only if a click listener was already set at bind time; the row
     * position is read when the click happens, so it reflects any later moves.
     */
    @Override public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                    // Returning false reports the long press as not consumed, so the view's normal
                    // click handling can still follow.
                    return false;
                }
            });
        }

        DataItem item = mDatas.get(i);
        // Text is written and made visible only when non-empty; an empty or null title leaves the
        // view's current text and visibility as they are.
        if (!TextUtils.isEmpty(item.getTitle())) {
            myViewHolder.title_item.setText(item.getTitle());
            myViewHolder.title_item.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.getDes())) {
            myViewHolder.des_item.setText(item.getDes());
            myViewHolder.des_item.setVisibility(View.VISIBLE);
        }
    }

    @Override public int getItemCount() {
        // Guards against a null list, though setDatas always creates one before this can run.
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_item;
        public TextView des_item;

        public MyViewHolder(View view) {
            super(view);
            title_item = (TextView) view.findViewById(R.id.title_item);
            des_item = (TextView) view.findViewById(R.id.des_item);
        }
    }

    public DataItem getItemObj(int position) {
        return (DataItem) mDatas.get(position);
    }

    /**
     * Inserts at the given position but reports the insertion at index 0; the following range
     * change over every item makes all visible rows rebind, so the shown order still matches the
     * list.
     */
    public void addData(int position, DataItem data) {
        mDatas.add(position, data);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Creates the backing list on first use, then replaces its contents with a copy of the given
     * items; passing null makes addAll throw NullPointerException.
     */
    public void setDatas(LinkedList<DataItem> list) {
        if (mDatas == null) {
            mDatas = new LinkedList<DataItem>();
        }

        mDatas.clear();
        mDatas.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Callback for row taps; the position is the holder's layout position when the event fires.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
