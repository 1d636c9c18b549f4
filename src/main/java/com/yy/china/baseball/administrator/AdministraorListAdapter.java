/*
 * Shows manager records held in a JSONArray. Each row displays the login, the password and a
 * status label. Clicks and long clicks go to the registered OnItemClickListener with the row's
 * current layout position, and callers use getItemObj to fetch the record at that position.
 * setDatas replaces the array but does not notify the view, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.yy.china.baseball.administrator;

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

public class AdministraorListAdapter extends RecyclerView.Adapter<AdministraorListAdapter.MyViewHolder>
{

	private Context mContext;
	private JSONArray mDatas;
	private OnItemClickListener mOnItemClickLitener;

	public AdministraorListAdapter(Context context, JSONArray datas)
	{
		mContext = context;
		setDatas(datas);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1)
	{
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
				mContext).inflate(R.layout.bb_admin_item, arg0, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder myViewHolder, int pos)
	{
		// Handlers are attached only when a listener was set before binding, and new handlers are
		// created each time a row is bound.
		if(mOnItemClickLitener!=null){
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is read at click time rather than taken from the bind argument,
					// so it stays correct after rows shift.
					int pos = myViewHolder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
				}
			});
			myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					int pos = myViewHolder.getLayoutPosition();
					mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		try{
			// getJSONObject throws when the entry is not an object; the exception is only logged,
			// so the row keeps whatever text its recycled views already held.
			JSONObject info = mDatas.getJSONObject(pos);
			myViewHolder.login.setText("用户名："+info.optString("login"));
			myViewHolder.pwd.setText("密码："+info.optString("password"));
			myViewHolder.status.setText(getstatusName(info.optInt("status")));
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}


	@Override
	public int getItemCount()
	{
		// A null array counts as an empty list.
		return mDatas==null?0:mDatas.length();
	}
	public JSONObject getItemObj(int pos) throws JSONException{
		return  mDatas.getJSONObject(pos);
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView status;
		public TextView login;
		public TextView pwd;

		public MyViewHolder(View view)
		{
			super(view);
			login = (TextView) view.findViewById(R.id.login);
			status = (TextView) view.findViewById(R.id.status);
			pwd = (TextView) view.findViewById(R.id.pwd);
		}
	}

	/**
	 * Keeps the given array as the data, null included. Only the reference is stored and the view
	 * is not notified.
	 */
	public void setDatas(JSONArray datas)
	{
		if(mDatas==null){
			mDatas = new JSONArray();
		}
		mDatas = datas;
	}

	public void setOnItemClickListener(
			OnItemClickListener mOnItemClickListener)
	{
		this.mOnItemClickLitener = mOnItemClickListener;
	}

	public interface OnItemClickListener
	{
		void onItemClick(View view, int pos);

		void onItemLongClick(View view, int pos);
	}
	
	/**
	 * Status 1 maps to "有效"; every other value maps to "无效", including a missing status, which
	 * optInt reads as 0.
	 */
	private String getstatusName(int code){
		switch(code){
		case 1:
			return "有效";
		default:
			return "无效";
		}
	}
}
