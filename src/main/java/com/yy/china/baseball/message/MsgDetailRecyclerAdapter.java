package com.yy.china.baseball.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * recycler_view适配器
 */
public class MsgDetailRecyclerAdapter extends RecyclerView.Adapter<MsgDetailRecyclerAdapter.MyViewHolder > {
    private Context mContext;
    private List<Msg> mDatas;
    private OnItemClickListener mOnItemClickListener;
    public MsgDetailRecyclerAdapter(Context context, List<Msg> list){
        mContext = context;
        setDatas(list);
    }
    //自定以ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView msg_time;
        public TextView msg_title;
        public ImageView messageImage;
        public TextView msg_name;
        public TextView msg_subscript;
        public TextView bottom_line;
        public View add_all;
        public MyViewHolder(View view){
            super(view);
            msg_time = (TextView)view.findViewById(R.id.msg_time);
            msg_title = (TextView)view.findViewById(R.id.msg_title);
            msg_name = (TextView)view.findViewById(R.id.msg_name);
            messageImage = (ImageView) view.findViewById(R.id.picture);
            msg_subscript = (TextView)view.findViewById(R.id.msg_subscript);
            bottom_line = (TextView)view.findViewById(R.id.bottom_line);
            add_all = (View) view.findViewById(R.id.add_all);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yyphgmessage_detail_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mOnItemClickListener != null) { //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView,position);
                    //返回true 表示消耗了事件 事件不会继续传递
                    return false;
                }
            });
        }
        Msg listItem = mDatas.get(position);
        holder.msg_time.setText(DateUtils.getStandardTime(listItem.getMessageDate(),true));
        if(!TextUtils.isEmpty(listItem.getAppId())
                && ("9999".equals(listItem.getAppId()) || "0".equals(listItem.getAppId()))){
            holder.add_all.setVisibility(View.GONE);
            holder.bottom_line.setVisibility(View.GONE);
        }else{
            holder.add_all.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
        }

        holder.msg_name.setText(listItem.getMessageInfo());
        holder.msg_title.setText(listItem.getMessageName());
        BBitmapUtil.glideLoadImg(mContext, holder.messageImage,listItem.getMessageImage());

    }



    @Override
    public int getItemCount() {
        return mDatas == null ?  0 : mDatas.size();
    }

    /**
     * 获取指定position的数据
     * @param position
     */
    public Msg getItemObj(int position) {
        return mDatas.get(position);
    }



    /**
     * 往指定的索引添加数据
     * @param position
     * @param data
     */
    public void addData(int position, Msg data) {
        mDatas.add(position, data);
        notifyItemInserted(0);
        //刷新数据
        notifyItemRangeChanged(0, getItemCount());
    }


    public void setDatas(List<Msg> datas){
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * 点击事件监听器接口
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
