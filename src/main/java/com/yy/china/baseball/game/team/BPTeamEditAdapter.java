/*
 * Shows a lineup as editable rows, each with its batting order, player name, jersey number and
 * field position, read from a shared JSONArray of player objects. Taps on the name, number or
 * position cell go to an OnItemClickListener with the row's current index. The host can then
 * change that row's JSONObject through getItemObj and redraw it with notifyItemChangedCus. Each
 * bind writes a "sequence" field equal to the row index plus one, so the array's order is the
 * batting order.
 */
package com.yy.china.baseball.game.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.RxToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPTeamEditAdapter extends RecyclerView.Adapter<BPTeamEditAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Holds the array passed to setDatas, not a copy, so edits made through getItemObj change what
     * the rows display.
     */
    private JSONArray mDatas;

    public BPTeamEditAdapter(Context context, JSONArray mDatas) {
        this.mContext = context;
        setDatas(mDatas);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params while RecyclerView does the
        // attaching itself.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.bb_bp_team_edit, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // Listeners are attached only if a listener exists at bind time, so rows bound before
            // setOnItemClickListener stay unclickable until they are bound again.
            myViewHolder.personName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read when the click happens, not captured at bind time, so a
                    // row that has moved reports where it is now.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.personName, pos);
                }
            });
            myViewHolder.playNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemNumberClick(myViewHolder.playNumber,pos);
                }
            });
            myViewHolder.position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemPosClick(myViewHolder.position,pos);
                }
            });


        }
        try {
            JSONObject obj = mDatas.getJSONObject(position);
            // Writes the order into the data object itself, so the host sees it too: the row at
            // index 2 gets sequence 3.
            obj.put("sequence",position + 1);


            int sequence = obj .optInt("sequence", 0);
            myViewHolder.team_edit_id.setText(sequence + "");

            myViewHolder.personName.setText(obj.optString("personName"));
            int number = obj .optInt("playNumber");
            // A zero or missing number shows the 背号 label, so a recycled holder shows no old number.
            if (number>0) {
                myViewHolder.playNumber.setText(number+"");
            } else {
                myViewHolder.playNumber.setText("背号");
            }
            // A missing position defaults to -1, which getPosition turns into the 位置 label.
            myViewHolder.position.setText(getPosition(obj.optInt("position",-1)));


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Values of zero and above index BPTeamEditActivity.positions and must be below its length,
     * while negative values give the 位置 placeholder.
     */
    private String  getPosition(int posId){
        if (posId>=0) {
            return BPTeamEditActivity.positions[posId];
        }
        return "位置";
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mDatas == null ? 0 : mDatas.length();
    }

    /**
     * Returns the live object from the array, so changes to it show after the row is rebound.
     */
    public JSONObject getItemObj(int position) throws JSONException {
        JSONObject obj = mDatas.getJSONObject(position);
        return  obj;
    }



    public void notifyItemChangedCus(int position){
        // A position past the end shows a toast asking the user to choose again.
        if (position>= getItemCount()) {
            RxToast.warning("数据异常，请重新选择");
        }
        notifyItemChanged(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView team_edit_id;
        public TextView personName;
        public TextView playNumber;
        public TextView position;


        public MyViewHolder(View view) {
            super(view);
            team_edit_id = view.findViewById(R.id.team_edit_id);
            personName = view.findViewById(R.id.personName);
            playNumber = view.findViewById(R.id.playNumber);
            position = view.findViewById(R.id.position);

        }
    }

    /**
     * Keeps the caller's array reference, so passing null leaves an empty list through
     * getItemCount.
     */
    public void setDatas(JSONArray mDatas){
        if( this.mDatas == null ){
            this.mDatas = new JSONArray();
        }
        this.mDatas = mDatas;
    }

    private  OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Each callback receives the tapped cell and the row's layout position at the moment of the
     * tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemNumberClick(View mTextView, int position);

        void onItemPosClick(View mTextView, int position);
    }
}
