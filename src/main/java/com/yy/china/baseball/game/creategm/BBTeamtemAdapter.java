/*
 * Lists CSUser entries in a RecyclerView, one R.layout.bb_gm_creattmitem row each, and puts the
 * user's name in title_item when it is not empty. The adapter copies the entries into its own
 * ArrayList, and addData and itemRemoved change that list and notify RecyclerView in the same
 * call. A row tap goes to the listener's onItemClick and a tap on the delete_join icon goes to its
 * onItemLongClick, each with the holder's current layout position.
 */
package com.yy.china.baseball.game.creategm;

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

import java.util.ArrayList;

public class BBTeamtemAdapter extends RecyclerView.Adapter<BBTeamtemAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<CSUser> mDatas;

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title_item,des_item;
        public ImageView delete_join;

        public MyViewHolder(View view) {
            super(view);
            title_item =  view.findViewById(R.id.title_item);
            des_item =  view.findViewById(R.id.des_item);
            delete_join =  view.findViewById(R.id.delete_join);
        }
    }

    public CSUser getItemObj(int position) {
        return mDatas.get(position);
    }

    public BBTeamtemAdapter(Context context, ArrayList<CSUser> list) {
        this.mContext = context;
        setDatas(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_gm_creattmitem, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the index stays correct after inserts and removals.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                    return;
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }





        CSUser item = mDatas.get(position);

        // TextUtils.isEmpty treats null as empty, so a null or empty name skips both the text and
        // the visibility change.
        if(!TextUtils.isEmpty(item.getName())){
            myViewHolder.title_item.setText(item.getName());
            myViewHolder.title_item.setVisibility(View.VISIBLE);
        }
        // The delete icon reports through onItemLongClick, so the listener's onItemLongClick acts
        // as the delete handler.
        myViewHolder.delete_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getLayoutPosition();
                mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                return;
            }
        });



    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Inserts at the given index, then notifies an insertion at 0 and a change across every row,
     * so all rows rebind. Example: adding at index 2 to 3 items gives 4 items, and rows 0 to 3 are
     * redrawn.
     */
    public void addData(int position,CSUser list) {
        mDatas.add(position, list);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setDatas(ArrayList<CSUser> list) {
        if (mDatas == null) {
            mDatas = new ArrayList<CSUser>();
        }
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not reach the adapter; list must not be null, because addAll throws on null.
        mDatas.clear();
        mDatas.addAll(list);
    }

    public void itemRemoved(int position){
        // Removes the entry before notifying, so getItemCount already gives the new size when
        // RecyclerView asks.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
