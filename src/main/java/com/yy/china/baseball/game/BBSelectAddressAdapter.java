/*
 * Selection list adapter for DataItem rows with a single-select mode and a multi-select mode. In
 * multi-select, tapping a row toggles its DataItem's check flag and icon, while sum counts the
 * checks made by taps; once a positive maxSelect is reached, new checks are refused with a toast.
 * In single-select the checkbox is hidden and taps go straight to the listener. setDatas copies
 * the items into the adapter's own list, so items the caller later adds to or removes from its
 * list do not appear. The flags set by setSingSelect, setMaxSelect and setAllSelect take effect on
 * the next bind.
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

import com.yy.china.baseball.R;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.ToastUtils;

import java.util.LinkedList;

public class BBSelectAddressAdapter extends RecyclerView.Adapter<BBSelectAddressAdapter.MyViewHolder> {
    private Context mContext;
    private LinkedList<DataItem> mDatas;
    private OnItemClickListener mOnItemClickLitener;
    /**
     * True selects single-select mode: the checkbox is hidden and taps do not toggle.
     */
    private boolean singSelect;
    /**
     * Written to every row's check flag on each multi-select bind.
     */
    private boolean allSelect;
    /**
     * A value of 0 or less means there is no limit.
     */
    private int maxSelect;
    /**
     * Number of checks made by taps; only the click handler changes it, so setAllSelect and
     * setDatas leave it as it is.
     */
    private int sum = 0;

    public BBSelectAddressAdapter(Context context, LinkedList<DataItem> datas) {
        this.mContext = context;
        setDatas(datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_gm_selecttem, viewGroup,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        if (mOnItemClickLitener != null) {
            // 如果设置了回调，则设置点击事件
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = myViewHolder.getLayoutPosition();
                    if (!singSelect) {
                        // The toggle acts on the item at the bound index i captured by this
                        // handler.
                        if (getItemObj(i).isCheck()) {
                            getItemObj(i).setCheck(false);
                            myViewHolder.checkbox.setImageResource(R.drawable.check);
                            sum--;
                        } else {
                            // With maxSelect 3 and sum 3, a fourth check is refused with a toast
                            // and the method returns before the listener is called; unchecking
                            // works at any count.
                            if (maxSelect > 0 && maxSelect == sum) {
                                ToastUtils.showGravityShort(mContext, "已经达到最大选择：" + maxSelect, Gravity.CENTER, 0, 0);
                                return;
                            }
                            getItemObj(i).setCheck(true);
                            myViewHolder.checkbox.setImageResource(R.drawable.checked);
                            sum++;
                        }
                    }
                    // Reached after a toggle in multi-select, or directly in single-select.
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView,
                            position);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long press is reported as not handled, and the listener's
                    // onItemLongClick is never called.
                    return false;
                }
            });
        }

        DataItem tag = mDatas.get(i);
        // The title is only set and shown when it is non-empty.
        if (!TextUtils.isEmpty(tag.getTitle())) {
            myViewHolder.title_item.setText(tag.getTitle());
            myViewHolder.title_item.setVisibility(View.VISIBLE);
        }
        myViewHolder.des_item.setVisibility(View.GONE);

        // In single-select, binding ends here, so the check state is neither reset nor drawn.
        if (singSelect) {
            myViewHolder.checkbox.setVisibility(View.GONE);
            return;
        }

        // Each multi-select bind sets the check flag to allSelect before drawing, so after a
        // rebind the icon shown matches allSelect.
        getItemObj(i).setCheck(allSelect);

        if (tag.isCheck()) {
            myViewHolder.checkbox.setImageResource(R.drawable.checked);
        } else {
            myViewHolder.checkbox.setImageResource(R.drawable.check);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * LinkedList.get walks the list from one end, and it throws IndexOutOfBoundsException when the
     * position is out of range.
     */
    public DataItem getItemObj(int position) {
        return mDatas.get(position);
    }

    public void setSingSelect(boolean singSelect) {
        this.singSelect = singSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }

    /**
     * 添加一条新的数据item
     *
     * @param position 添加数据的位置
     * @param tg       数据项
     */
    public void addData(int position, DataItem tg) {
        //在list中添加数据，并通知条目加入一条
        mDatas.add(position, tg);
        //添加动画
        notifyItemInserted(0);
        //从头开始刷新全部条目
        notifyItemRangeChanged(0, getItemCount());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_item;
        public TextView des_item;
        public ImageView checkbox;

        public MyViewHolder(View view) {
            super(view);
            title_item = (TextView) view.findViewById(R.id.title_item);
            des_item = (TextView) view.findViewById(R.id.des_item);
            checkbox = (ImageView) view.findViewById(R.id.checkbox);


        }
    }

    /**
     * 设置数据
     *
     * @param datas 数据对象
     */
    public void setDatas(LinkedList<DataItem> datas) {
        if (mDatas == null)
            mDatas = new LinkedList<DataItem>();
        // Replaces the whole content without notifying the view; the caller must notify, and datas
        // must be non-null for addAll.
        mDatas.clear();
        mDatas.addAll(datas);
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
}
