/*
 * Binds a list of DataItem entries into grid cells that show a title and an image, and reports
 * taps to an OnItemClickListener. The static deleteShow flag is shared by every instance and
 * subclass and switches between two modes. When it is false, a tap on a cell calls onItemClick.
 * When it is true, the delete icon is shown, and a tap on it calls onItemLongClick with that
 * cell's position.
 */
package com.yy.china.baseball.game.baoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;

import java.util.LinkedList;

public class BBSelectGridAdapter extends RecyclerView.Adapter<BBSelectGridAdapter.MyViewHolder> {

    /**
     * Because it is static, changing it affects every adapter of this type; rows already on screen
     * keep their old mode until they are rebound.
     */
    public static boolean deleteShow = true;
    protected Context mContext;
    private LinkedList<DataItem> mDatas;

    public BBSelectGridAdapter(Context context, LinkedList<DataItem> list) {
        mContext = context;
        setDatas(list);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_grad, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder1, int position) {
        // Cell click handlers are set only when a listener exists, so setOnItemClickListener must
        // be called before rows are bound.
        if (mOnItemClickLitener != null) {
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind call, so it
                    // stays correct after inserts and removals.
                    int pos = holder1.getLayoutPosition();
                    if (!deleteShow) {
                        mOnItemClickLitener.onItemClick(holder1.itemView, pos);
                    }
                }

            });
            holder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder1.getLayoutPosition();
                    return false;
                }
            });
        }
        if (!deleteShow) {
            holder1.delete.setVisibility(View.INVISIBLE);
        } else {
            holder1.delete.setTag(position);
            // In delete mode the delete icon reports through onItemLongClick, not onItemClick.
            holder1.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder1.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder1.itemView, pos);
                }
            });
        }
        DataItem item = mDatas.get(position);
        holder1.name.setText(item.getTitle());
        // The des field holds the image source passed to the loader; when it is empty, no image is
        // loaded.
        if (!StringUtils.isEmpty(item.getDes())) {
            BBitmapUtil.glideLoadImg(mContext, holder1.des_item, item.getDes());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public DataItem getItemObj(int position) {
        return mDatas.get(position);
    }


    public void addData(int position, DataItem data) {
        mDatas.add(position, data);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void removeItem(int position) {
        // The int argument removes by index, not by object.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen here; a null list throws. The RecyclerView is not notified.
     */
    public void setDatas(LinkedList<DataItem> list) {
        if (null == mDatas) {
            mDatas = new LinkedList<>();
        }
        mDatas.clear();
        mDatas.addAll(list);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView des_item,delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            des_item = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    protected OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
