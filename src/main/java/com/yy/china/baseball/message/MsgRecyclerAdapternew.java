package com.yy.china.baseball.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * recycler_view适配器
 */
public class MsgRecyclerAdapternew extends RecyclerView.Adapter<MsgRecyclerAdapternew.MyViewHolder > {
    private final Context mContext;
    private List<Msg> mData;
    private OnItemClickListener mOnItemClickListener;
    private final MsgDBSql sql;

    public MsgRecyclerAdapternew(Context context, List<Msg> list, MsgDBSql sql){
        mContext = context;
        this.sql = sql;
        setDatas(list);
    }
    //自定以ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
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
            msg_subscript = (TextView)view.findViewById(R.id.msg_subscript);
            msg_cont = (TextView) view.findViewById(R.id.msg_cont1);
            delete_msg = (ImageView) view.findViewById(R.id.delete_msg);
            messageImage = (ImageView) view.findViewById(R.id.picture);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yypmessage_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mOnItemClickListener != null) { //为ItemView设置监听器
            holder.itemView.setOnClickListener(view -> {
                int v = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView,v);
            });
            holder.itemView.setOnLongClickListener(view -> {
                holder.getLayoutPosition();
                //返回true 表示消耗了事件 事件不会继续传递
                return false;
            });
        }
        Msg msg = mData.get(position);
        holder.msg_time.setText(msg.getMessageDate());
        holder.msg_name.setText(msg.getMessageName());
        holder.msg_subscript.setText(msg.getMessageInfo());
        // 统计该应用下当前用户 isRead 为 1 的消息数
        long cont = 0;
        try {
            cont = sql.orderByCont(null,"appId", WhereBuilder.
                    b("appId", "=", msg.getAppId()).and("isRead","=","1").and("userId","=",msg.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        holder.delete_msg.setOnClickListener(view -> {
            int v = holder.getLayoutPosition();
            mOnItemClickListener.onItemLongClick(view,v);
        });
        if(cont > 0){
            holder.msg_cont.setVisibility(View.VISIBLE);
            if(cont >= 99){
                holder.msg_cont.setText("...");
            }else{
                holder.msg_cont.setText(cont+"");
            }
        }else{
            holder.msg_cont.setVisibility(View.INVISIBLE);
        }


    }



    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * 往指定的索引添加数据
     * @param position
     * @param data
     */
    public void addData(int position, Msg data) {
        mData.add(position, data);
        notifyItemInserted(0);
        //刷新数据
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 删除指定的索引数据
     * @param position
     */
    public void removeData(int position) {
        mData.remove(position);
        if(getItemCount() != 0){
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }

    }
    public synchronized void setDatas(List<Msg> datas){
        if(mData == null){
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(datas);
    }

    /**
     * 点击事件监听器接口
     */
    public interface OnItemClickListener {
         void onItemClick(View view, int position);
         void onItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
