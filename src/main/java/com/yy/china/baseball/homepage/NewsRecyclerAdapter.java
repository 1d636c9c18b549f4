/*
 * Shows a list of CSNews items in a RecyclerView, one bb_home_news_item row each, with a formatted
 * time, a title and an image loaded through BBitmapUtil. Rows are inflated in onCreateViewHolder
 * and filled in onBindViewHolder from the held list. That list is the very one passed to the
 * constructor, so addData, removeData and setDatas change the caller's list as well. A listener
 * registered with setOnItemClickListener takes effect only for rows bound after it is set.
 */
package com.yy.china.baseball.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSNews;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.MyViewHolder> {


    /**
     * Callback for taps on a row; both methods get the row view and its layout position at the
     * moment of the tap.
     */
    public interface  OnItemClickListener
    {
        void onItemClick(View view ,int pos);
        void onItemLongClick(View view, int pos);
    }
    private OnItemClickListener mOnItemClickLitener;
    private List<CSNews> mDatas;
    private Context mContext;


    public NewsRecyclerAdapter(Context context, List<CSNews> data)
    {
        this.mContext= context;
        this.mDatas = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_home_news_item,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // Handlers are attached only when a listener exists; a holder bound earlier without one
        // gets no handlers until it is bound again.
        if (mOnItemClickLitener!=null)
        {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it follows rows that have moved since binding.
                    int pos=myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView,pos);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos=myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView,pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        // position comes from the RecyclerView and must lie between 0 and getItemCount() minus
        // one.
        CSNews _news = mDatas.get(position);
        // 时间格式化
        myViewHolder.new_time.setText(DateUtils.getTime(_news.getDatetime()));
        myViewHolder.news_title.setText(_news.getTitle());
        BBitmapUtil.glideLoadImg(mContext,myViewHolder.news_img,_news.getImg());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    // 添加一条数据
    public void addData(int position, CSNews news)
    {
        // List.add shifts later entries up; a position equal to the current size appends.
        mDatas.add(position, news);
        notifyItemInserted(0);
        notifyItemRangeChanged(0,getItemCount());
    }

    //删除一条数据
    public void removeData(int position)
    {
        mDatas.remove(position);
        if(this.getItemCount()!=0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged(); //重新刷新数据
        }
    }


    //替换数据
    public synchronized void setDatas(List<CSNews> datas)
    {
        // An existing list is reused and refilled in place rather than replaced, so the caller's
        // list sees the new entries too.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);

    }


    class  MyViewHolder extends RecyclerView.ViewHolder{
        public TextView new_time;
        public TextView news_title;
        public ImageView news_img;
        public MyViewHolder (View view)
        {
            super(view);
            new_time = (TextView)view.findViewById(R.id.new_time);
            news_title = (TextView)view.findViewById(R.id.news_title);
            news_img = (ImageView) view.findViewById(R.id.news_img);
        }
    }




    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
