/*
 * Binds a JSONArray of join records to RecyclerView rows built from bb_userjoin_item. Each row
 * shows the record's name and either a formatted join time or a status text, and its photo view is
 * hidden. The delete_join icon is shown or hidden from joinStatus and the showRemove flag. Tapping
 * the icon reports the row's bound position through OnItemClickListener.onItemClick. Callers
 * supply data with setDatas and read a record back with getItemObj; the adapter holds the array it
 * was given, not a copy.
 */
package com.yy.china.baseball.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBUserJoinAdapter extends RecyclerView.Adapter<BBUserJoinAdapter.MyViewHolder> {

    private Context mContext;
    private JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;
    /**
     * When true, delete_join is hidden on every row whatever its joinStatus. The flag is read
     * during binding, so it affects only rows bound after setShowRemove is called.
     */
    private boolean showRemove;

    public BBUserJoinAdapter(Context context, JSONArray datas) {
        this.mContext = context;
        setDatas(datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_userjoin_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // These listeners are attached only if a listener is already set at bind time. The
        // long-click handler returns false, so the event is not consumed.
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myViewHolder.getLayoutPosition();
                    return false;
                }
            });
        }

        // If getJSONObject fails (position past the end, or an entry that is not an object), the
        // exception is printed and the row's views keep their previous contents.
        try {
            JSONObject item = mDatas.getJSONObject(position);
            myViewHolder.name.setText(item.optString("name"));

            int status = item.optInt("joinStatus");

            // Status 1 shows the icon and the joinDatetime value formatted by
            // DateUtils.getTimeyymmdd. Status 2 hides the icon. Any other value, including a
            // missing key (optInt gives 0), shows the icon with the text from Configure.getStatus.
            if(status == 1){
                myViewHolder.delete_join.setVisibility(View.VISIBLE);
                myViewHolder.time.setText("加入时间：" + DateUtils.getTimeyymmdd(item.optLong("joinDatetime")));
            }else{
                myViewHolder.time.setText(Configure.getStatus(status));
                if(status == 2){
                    myViewHolder.delete_join.setVisibility(View.GONE);
                } else {
                    myViewHolder.delete_join.setVisibility(View.VISIBLE);
                }
            }

            // This runs after the status branch, so it overrides the visibility chosen there.
            if(showRemove){
                myViewHolder.delete_join.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bound position is stored on the view as a boxed Integer and unboxed on click. The
        // reported index is therefore the one from bind time, not the holder's current layout
        // position.
        myViewHolder.delete_join.setTag(position);
        myViewHolder.delete_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null array passed to setDatas gives an empty list instead of a NullPointerException.
        return mDatas==null?0:mDatas.length();
    }

    /**
     * Throws JSONException when position is outside the array or the entry there is not an object.
     */
    public JSONObject getItemObj(int position) throws JSONException {
        return mDatas.getJSONObject(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public ImageView delete_join;
        public ImageView photo;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.joinDatetime);
            delete_join = (ImageView) view.findViewById(R.id.delete_join);
            photo = (ImageView) view.findViewById(R.id.photo);
            // The photo view is hidden in every row this adapter creates.
            photo.setVisibility(View.GONE);
        }
    }

    public void setShowRemove(boolean showRemove){
        this.showRemove = showRemove;
    }

    /*
     * 设置数据
     */
    public void setDatas(JSONArray datas) {
        // The given array replaces mDatas as is: a null is kept, and later changes to that array
        // appear on the next bind. This method does not call notifyDataSetChanged, so the caller
        // must.
        if (mDatas == null) {
            mDatas = new JSONArray();
        }

        mDatas = datas;
    }

    public interface OnItemClickListener {
        /**
         * Receives the row view and the position stored when the row was bound.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

}
