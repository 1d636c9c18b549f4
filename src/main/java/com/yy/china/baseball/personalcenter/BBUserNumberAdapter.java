/*
 * Binds a JSONArray of member records to RecyclerView rows that reuse the bb_userjoin_item layout.
 * Each row shows a name, a rounded avatar, and a status text from Configure.getStatus; the avatar
 * is loaded through BBitmapUtil.glideLoadImg or falls back to a default drawable. Tapping a row
 * reports its current layout position through OnItemClickListener.onItemClick. Tapping the
 * delete_join icon reports the position stored at bind time through onItemLongClick. Data is
 * supplied with setDatas and read back by index with getItemObj.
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
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBUserNumberAdapter extends RecyclerView.Adapter<BBUserNumberAdapter.MyViewHolder> {

    private Context mContext;
    private JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;

    public BBUserNumberAdapter(Context context, JSONArray datas) {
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
        // These listeners are set only if a listener exists at bind time. The row click passes
        // getLayoutPosition, which can differ from the bound position after items move without a
        // rebind.
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false, so the long click is not consumed.
                    myViewHolder.getLayoutPosition();
                    return false;
                }
            });
        }

        try {
            JSONObject item = mDatas.getJSONObject(position);
            myViewHolder.name.setText(item.optString("name"));

            // In this adapter the icon is visible on every row that binds without an exception.
            myViewHolder.delete_join.setVisibility(View.VISIBLE);

            String photo = item.optString("photo");
            // With no photo URL nothing is loaded and the default avatar is shown.
            if(!StringUtils.isEmpty(photo)) {
                BBitmapUtil.glideLoadImg(mContext, myViewHolder.photo, photo);
            } else {
                myViewHolder.photo.setImageResource(R.drawable.test_refer_icon1);
            }

            // A positive parentPartyStatus wins; a zero, negative or missing one falls back to
            // joinStatus. Example: parentPartyStatus 3 with joinStatus 1 shows status 3, and
            // parentPartyStatus 0 with joinStatus 1 shows status 1.
            int status = item.optInt(item.optInt("parentPartyStatus")<=0?"joinStatus":"parentPartyStatus");
            myViewHolder.time.setText(Configure.getStatus(status));

        } catch (JSONException e) {
            // The exception is printed, and the row's views keep their previous contents.
            e.printStackTrace();
        }

        // Stored as a boxed Integer and unboxed in the click handler, so the icon reports the
        // bind-time position.
        myViewHolder.delete_join.setTag(position);
        myViewHolder.delete_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (mOnItemClickLitener != null) {
                    // The icon reports through onItemLongClick, which keeps it apart from the row
                    // tap that uses onItemClick.
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return mDatas==null?0:mDatas.length();
    }

    public JSONObject getItemObj(int position) throws JSONException {
        return mDatas.getJSONObject(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public ImageView delete_join;
        /**
         * The view is cast from R.id.photo, so the layout's photo view must be a
         * RoundAngleImageView or the constructor throws ClassCastException.
         */
        public RoundAngleImageView photo;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.joinDatetime);
            delete_join = (ImageView) view.findViewById(R.id.delete_join);
            photo = (RoundAngleImageView) view.findViewById(R.id.photo);
        }
    }

    /*
     * 设置数据
     */
    public void setDatas(JSONArray datas) {
        // The given array replaces mDatas as is, including null. The caller must call
        // notifyDataSetChanged after changing it.
        if (mDatas == null) {
            mDatas = new JSONArray();
        }

        mDatas = datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

}
