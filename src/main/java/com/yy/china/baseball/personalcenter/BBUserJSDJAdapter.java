/*
 * Binds a JSON array of certificate objects to a list, one row per object showing its "name" and
 * "level" strings. The host swaps arrays in with setDatas and then calls notifyDataSetChanged
 * itself. Optional click callbacks receive the holder's position read at click time.
 */
package com.yy.china.baseball.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBUserJSDJAdapter extends RecyclerView.Adapter<BBUserJSDJAdapter.MyViewHolder> {

	private Context mContext;
	/**
	 * Refers to the caller's array itself; null is allowed and counts as zero rows.
	 */
	private JSONArray mDatas;

	public BBUserJSDJAdapter(Context context, JSONArray list) {
		mContext = context;
		setDatas(list);
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_userjsdj_item, parent, false));
		return holder;
	}


	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		// Listeners are attached only if one was set before binding, and the position is read at
		// click time so it stays right after items move.
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos);
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}

		try {
			JSONObject jsonObject = mDatas.getJSONObject(position);
			holder.name.setText(jsonObject.optString("name"));
			holder.jibie.setText(jsonObject.optString("level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.length();
	}

	/**
	 * Throws JSONException when the position is out of range or the entry is not an object.
	 */
	public JSONObject getItemObj(int position) throws JSONException {
		return mDatas.getJSONObject(position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView name;
		public TextView jibie;

		public MyViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			jibie = (TextView) view.findViewById(R.id.jibie);
		}
	}

	/**
	 * 用新的数据替换当前数据
	 */
	public void setDatas(JSONArray data) {
		if (mDatas == null) {
			mDatas = new JSONArray();
		}

		// The given array becomes the data as is; null stays null, which getItemCount reads as
		// zero.
		mDatas = data;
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
