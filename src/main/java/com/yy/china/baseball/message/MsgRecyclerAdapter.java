package com.yy.china.baseball.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSMessage;
import com.yy.china.baseball.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * recycler_view适配器
 */
public class MsgRecyclerAdapter extends RecyclerView.Adapter<MsgRecyclerAdapter.MyViewHolder > {
    private Context mContext;
    private List<CSMessage> mDatas;
    private OnItemClickListener mOnItemClickLitener;
    private MsgDBSql sql;
    public MsgRecyclerAdapter(Context context, List<CSMessage> list,MsgDBSql sql){
        mContext = context;
        this.sql = sql;
        setDatas(list);
    }
    //自定以ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView msg_time;
        public TextView msg_name;
        public TextView msg_subscript;
        public TextView msg_cont;
        public ImageView delete_msg;
        public ImageView messageImage;
        public MyViewHolder(View view){
            super(view);
            msg_time = (TextView)view.findViewById(R.id.msg_time);
            msg_name = (TextView)view.findViewById(R.id.msg_name);
            delete_msg = (ImageView) view.findViewById(R.id.delete_msg);
            msg_subscript = (TextView)view.findViewById(R.id.msg_subscript);
            msg_cont = (TextView)view.findViewById(R.id.msg_cont);
            messageImage = (ImageView) view.findViewById(R.id.picture);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yypmessage_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mOnItemClickLitener != null) { //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView,position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.getLayoutPosition();
                    //返回true 表示消耗了事件 事件不会继续传递
                    return false;
                }
            });
        }
        CSMessage listItem = mDatas.get(position);
        holder.msg_time.setText(DateUtils.getTime(listItem.getDatetime()));
        holder.msg_name.setText(listItem.getTitle());
        holder.msg_subscript.setText(listItem.getContent());
        holder.delete_msg.setTag(position);
        holder.delete_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int reId = (int)v.getTag();
                mOnItemClickLitener.onItemLongClick(v,reId);
            }
        });
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * 往指定的索引添加数据
     * @param position
     * @param data
     */
    public void addData(int position, CSMessage data) {
        mDatas.add(position, data);
        notifyItemInserted(0);
        //刷新数据
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 删除指定的索引数据
     * @param position
     */
    public void removeData(int position) {
        mDatas.remove(position);
        if(getItemCount() != 0){
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }

    }
    public synchronized void setDatas(List<CSMessage> datas){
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
        this.mOnItemClickLitener = listener;
    }
}
