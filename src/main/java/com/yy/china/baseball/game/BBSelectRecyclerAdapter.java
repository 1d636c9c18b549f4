/*
 * Binds a list of DataItem entries into rows that show an optional title, an optional photo taken
 * from the item's JSONObject, and a check mark. In multi-select mode a row tap toggles the item's
 * check flag and keeps a running count in sum. When maxSelect is positive, a new check is refused
 * once that count is reached. In single-select mode the check mark is hidden and taps go straight
 * to the listener. The select flags are read at bind and click time, so they should be set before
 * rows are bound.
 */
package com.yy.china.baseball.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.ToastUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class BBSelectRecyclerAdapter extends RecyclerView.Adapter<BBSelectRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private LinkedList<DataItem> mDatas;
    private OnItemClickListener mOnItemClickLitener;
    /**
     * Count of items checked through row taps in multi-select mode; each toggle raises or lowers
     * it, and it is compared against maxSelect. Flags set by setAllSelect or set before binding do
     * not change it.
     */
    private int sum = 0;
    private boolean singSelect;
    /**
     * Zero or a negative value means no limit, because the cap check requires maxSelect > 0.
     */
    private int maxSelect;
    /**
     * When true, every row bound afterwards has its item marked checked; false leaves existing
     * flags as they are rather than clearing them.
     */
    private boolean allSelect;

    public BBSelectRecyclerAdapter(Context context, LinkedList<DataItem> datas) {
        // 在构造中初始化各参数
        mContext = context;
        // setDatas copies the entries into the adapter's own list, so later adds or removes on the
        // caller's list are not seen here.
        setDatas(datas);
    }

    @Override
    public BBSelectRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
        return new BBSelectRecyclerAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.bb_gm_selecttem, parent, false));
    }

    @Override
    public void onBindViewHolder(final BBSelectRecyclerAdapter.MyViewHolder holder, final int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    if (!singSelect) {
                        if (getItemObj(position).isCheck()) {
                            getItemObj(position).setCheck(false);
                            holder.checkbox.setImageResource(R.drawable.check);
                            sum--;
                        } else {
                            // Example: with maxSelect 3 and three items already checked, sum
                            // equals 3, so a fourth tap shows the toast and returns before the
                            // listener is called.
                            if (maxSelect > 0 && maxSelect == sum) {
                                ToastUtils.showGravityShort(mContext, "已经达到最大选择：" + maxSelect, Gravity.CENTER, 0, 0);
                                return;
                            }
                            getItemObj(position).setCheck(true);
                            holder.checkbox.setImageResource(R.drawable.checked);
                            sum++;
                        }
                    }
                    // In single-select mode nothing is toggled; the tap is only forwarded with the
                    // holder's current layout position.
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }

        DataItem item = mDatas.get(position);
        String title = item.getTitle();
        // An empty title leaves the view's text and visibility untouched.
        if (!TextUtils.isEmpty(title)) {
            holder.title_item.setText(title);
            holder.title_item.setVisibility(View.VISIBLE);
        }

        // A tap on the description is reported through onItemLongClick, not onItemClick.
        holder.des_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
            }
        });
        // Only JSONObject payloads touch the image view; Glide shows def_tupian while loading and
        // when the load fails.
        if (item.getObj() instanceof JSONObject) {
            JSONObject jObj = (JSONObject) item.getObj();
            String photo_url = jObj.optString("photo");
            if (!TextUtils.isEmpty(photo_url)) {
                Glide.with(mContext).load(photo_url)
                        .placeholder(R.drawable.def_tupian)
                        .error(R.drawable.def_tupian).into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            } else
                holder.image.setVisibility(View.GONE);
        }


        // Single-select rows skip check-mark rendering entirely.
        if (singSelect) {
            holder.checkbox.setVisibility(View.GONE);
            return;
        }
        if (allSelect)
            getItemObj(position).setCheck(allSelect);
        if (item.isCheck()) {
            holder.checkbox.setImageResource(R.drawable.checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.check);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);

            title_item = (TextView) view.findViewById(R.id.title_item);
            des_item = (TextView) view.findViewById(R.id.des_item);
            checkbox = view.findViewById(R.id.checkbox);
            image = view.findViewById(R.id.image);
        }

        public TextView title_item;
        public TextView des_item;
        public ImageView checkbox;
        public RoundAngleImageView image;

    }

    /**
     * Returns the stored item itself, so setCheck on it changes what the adapter draws; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public DataItem getItemObj(int pos) {
        return mDatas.get(pos);
    }

    public void setSingSelect(boolean singSelect) {
        this.singSelect = singSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setAllSelect(boolean allSelect){
        this.allSelect = allSelect;
    }

    // 添加一个item
    public void addData(int position, DataItem item) {
        mDatas.add(position, item);
        notifyItemInserted(0);
        // Rebinds every row after the insert so the positions captured by click handlers stay
        // current.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Clears and refills the existing list; arr must not be null, since addAll is called on it.
     */
    public void setDatas(LinkedList<DataItem> arr) {
        if (mDatas == null)
            mDatas = new LinkedList<DataItem>();
        mDatas.clear();
        mDatas.addAll(arr);
    }

    // define interface 自定义的接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickLitener = listener;
    }


}
