/*
 * Shows either the groups of a match or the fields of a group, depending on the type passed in.
 * onCreate builds listUrl from the type and loadGroupServer fills the shared adapter with the
 * returned array. The same type decides how each row's title is drawn. Tapping a row opens
 * BBGameJFSaiCiActivity for that item.
 */
package com.yy.china.baseball.game.jifen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameJFListActivity extends BBActivity {

	private RecyclerView mRView;
	private BBSaiShiAdapter adapter;
	private JSONArray ssArray;
	private int matchId;
	private int groupId;
	private int gameId;
	private int _type;
	/**
	 * A relative path that already carries its query string; onCreate sets it before any load.
	 */
	private String listUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bmmanagedet);
		String name = getIntent().getStringExtra(TITLE_KEY);
		_type = getIntent().getIntExtra(TYPE_KEY, -1);
		matchId = getIntent().getIntExtra("matchId", -1);
		groupId = getIntent().getIntExtra("groupId", -1);
		initActionBar(name);
		initRecyclerView();
		// A missing type defaults to -1 and so gets the group list. Types 3 and 4 get the field
		// list, and any type above 4 leaves listUrl null and loads nothing.
		if (_type < 3) {
			listUrl = Configure.getMatchGroupURL + "?matchId=" + matchId;
			loadGroupServer();
		}
		if (_type == 4 || _type == 3) {
			listUrl = Configure.getMatchFieldURL + "?groupId=" + groupId;
			loadGroupServer();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initRecyclerView() {
		mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		ssArray = new JSONArray();
		// 把布局管理器和适配器设置进去
		mRView.setLayoutManager(manager);
		// The adapter starts with an empty array and shows no rows until the first response
		// arrives.
		adapter = new BBSaiShiAdapter(BBGameJFListActivity.this, ssArray);
		mRView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				try {
					exetNext(adapter.getItemObj(position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
		adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {
			@Override
			public void onItemExtendChange(TextView title, TextView time_address, ImageView flag_icon,
					JSONObject obj) {

				// Mirrors the URL choice: group rows show "groupName" and field rows show "name".
				// Both hide the time and address line.
				if (_type < 3) {
					setString2Text(title, obj.optString("groupName") + "");
					time_address.setVisibility(View.GONE);
				}
				if (_type == 3 || _type == 4) {
					setString2Text(title, obj.optString("name") + "");
					time_address.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 继续执行
	 * 
	 * @param obj
	 */
	private void exetNext(JSONObject obj) {

		Intent intent = new Intent(context, BBGameJFSaiCiActivity.class);// saici
		// optString yields an empty string for an item without "groupName", leaving just the
		// prefix.
		intent.putExtra(TITLE_KEY, "组别：" + obj.optString("groupName"));
		intent.putExtra("matchId", obj.optInt("matchId"));
		// The next activity reads this "pkid" as its groupId.
		intent.putExtra("pkid", obj.optInt("pkid"));
		intent.putExtra("partyId", obj.optInt("partyId"));
		// This second put replaces the item's matchId, so the activity's own matchId is what gets
		// passed on.
		intent.putExtra("matchId", matchId);

		startActivity(intent);
	}

	/***
	 * 网络接口
	 */

	/**
	 * 获取组别或场地列表
	 */
	private void loadGroupServer() {

		HttpDataAccessor mDataAccessor = HttpDataAccessor.getInstance();
		mDataAccessor.setUrl(Configure.getIP() + listUrl);

		HashMap<String, Object> map = new HashMap<String, Object>();
		mDataAccessor.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject formatJson) {
				removeProgressDialog();
				if (formatJson.optString("code").equals("0")) {
					// Replaces both ssArray and the adapter's data with the server's "data" array
					// before the view is redrawn.
					adapter.setDatas(ssArray = formatJson.optJSONArray("data"));
					adapter.notifyDataSetChanged();
				} else if (formatJson.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", formatJson.optString("msg"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}

			@Override
			public void onError(String errMessage) {
				removeProgressDialog();
			}
		});
	}

}
