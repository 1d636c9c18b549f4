/*
 * Shows a JSONArray of image entries as a RecyclerView grid, one R.layout.bb_grad cell per entry,
 * and loads each entry's "file" string into the cell's image with BBitmapUtil.glideLoadImg. The
 * adapter holds the caller's array itself, not a copy, so the caller edits that array and then
 * tells the adapter, for example through removeItem. A tap on a cell goes to the listener's
 * onItemClick, and a tap on the delete icon goes to its onItemLongClick, each with the holder's
 * current layout position.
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
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片列表
 */
public class BBSelectGridPhotoAdapter extends RecyclerView.Adapter<BBSelectGridPhotoAdapter.MyViewHolder> {

    private Context mContext;
    private JSONArray mDatas;
    /**
     * Static, so a change applies to every instance of this adapter, and only to cells bound after
     * the change.
     */
    public static boolean deleteShow = true;//是否可以删除

    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView des_item;//图片
        public ImageView delete;
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name =  view.findViewById(R.id.name);
            des_item =  view.findViewById(R.id.image);
            delete =  view.findViewById(R.id.delete);
        }
    }

    /**
     * optJSONObject returns null for an index out of range or a non-object entry instead of
     * throwing.
     */
    public JSONObject getItemObj(int position) {
        return mDatas.optJSONObject(position);
    }

    public BBSelectGridPhotoAdapter(Context context, JSONArray list) {
        this.mContext = context;
        setDatas(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_grad, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {



        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after rows move or are removed.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                    return;
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        if(!deleteShow){
            myViewHolder.delete.setVisibility(View.INVISIBLE);
        }else {
            myViewHolder.delete.setTag(position);
            myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    // The delete icon reports through onItemLongClick, so the listener's
                    // onItemLongClick acts as the delete handler.
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                    return;
                }
            });
        }

        try {
            // getJSONObject throws JSONException when the entry is not an object, and the catch
            // then skips the rest of the cell setup.
            JSONObject item = mDatas.getJSONObject(position);
            myViewHolder.name.setVisibility(View.GONE);
            // optString gives an empty string for a missing key, so entries without "file" skip
            // the image load.
            if(!StringUtils.isEmpty(item.optString("file"))) {
                //设置图片
                BBitmapUtil.glideLoadImg(mContext,myViewHolder.des_item,item.optString("file"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // A null array passed to setDatas shows as an empty grid.
        return mDatas == null ? 0 : mDatas.length();
    }

    public void setDatas(JSONArray list) {
        if (mDatas == null) {
            mDatas = new JSONArray();
        }
        // Stores the caller's array by reference, so later edits the caller makes are shown once
        // RecyclerView is notified.
        mDatas = list;
    }

    public void removeItem(int position) {
        // Only notifies RecyclerView; the caller removes the entry from the shared array first, so
        // that getItemCount already reflects the removal.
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
