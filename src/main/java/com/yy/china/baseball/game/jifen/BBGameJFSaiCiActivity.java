/*
 * Lists the games of one group and opens the score screen for a chosen game. The group id comes
 * from the intent's "pkid" extra. loadServer refills the list in onStart and again when the score
 * screen returns result 100. Tapping a row first posts the game id to the role-type endpoint, and
 * only a code "0" reply opens BBGameJFChangci for result. Each row shows the game name, a status
 * text, the address and the formatted game date.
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
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameJFSaiCiActivity extends BBActivity {

	private RecyclerView mRView;
	private BBSaiShiAdapter adapter;
	private JSONArray ssArray;
	private int groupId;
	private int _type;
	private int gameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bmmanagedet);
		String name = getIntent().getStringExtra("title");
		// The list screen puts the tapped item's pkid here, so this is the group whose games are
		// listed.
		groupId = getIntent().getIntExtra("pkid", -1);
		_type = getIntent().getIntExtra(TYPE_KEY, -1);
		initActionBar(name);
		initRecyclerView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the activity becomes visible, so the list is fetched again after
		// returning from another screen.
		loadServer();

	}

	private void initRecyclerView() {
		mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		ssArray = new JSONArray();
		// 把布局管理器和适配器设置进去
		mRView.setLayoutManager(manager);
		adapter = new BBSaiShiAdapter(BBGameJFSaiCiActivity.this, ssArray);
		mRView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				try {
					JSONObject item = adapter.getItemObj(position);
					getFieldRecorderURL(item);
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
			public void onItemExtendChange(TextView title, TextView time_address, ImageView flag_icon, JSONObject obj) {
				setString2Text(title, obj.optString("name") + "");
				// getStatus turns 0 and 1 into text; any other status shows an empty string.
				setString2Text(time_address, getStatus(obj.optInt("status")));

			}
		});
		adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {
			@Override
			public void onItemExtendChange(TextView address, TextView gameDate, JSONObject obj) {
				setString2Text(address, obj.optString("address"));
				// gameDate is a long passed to DateUtils.getTime; a missing value reads as 0.
				setString2Text(gameDate, DateUtils.getTime(obj.optLong("gameDate")));
			}
		});
	}

	/**
	 * 获取比赛角色类型后进入记录比分
	 */
	private void getFieldRecorderURL(JSONObject json) {
		// -1 when the tapped item has no "pkid"; that value is still posted.
		gameId = json.optInt("pkid", -1);
		HttpDataAccessor mDataAccessor = HttpDataAccessor.getInstance();
		mDataAccessor.setUrl(Configure.getIP() + Configure.getGameRoleTypeURL);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gameId", gameId);

		mDataAccessor.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject formatJson) {
				removeProgressDialog();
				// Only the reply code is checked; no other part of the response is used before
				// opening the score screen.
				if (formatJson.optString("code").equals("0")) {
					Intent intent = new Intent(context, BBGameJFChangci.class);
					intent.putExtra("groupId", groupId);
					// The id handed to the score screen comes from Configure.getpkid on the item,
					// not from the gameId field set above.
					intent.putExtra("gameId", Configure.getpkid(json));
					intent.putExtra("data", json.toString());
					intent.putExtra(TYPE_KEY, 1);
					intent.putExtra(TITLE_KEY, "记录比分");
					// onActivityResult looks only at the result code, so request code 100 plays no
					// part in the reload.
					startActivityForResult(intent, 100);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BBGameJFChangci sets 100 after a successful save, which triggers a fresh fetch here.
		if (100 == resultCode) {
			loadServer();
		}
	}

	/***
	 * 网络接口
	 */

	/**
	 * 获取比赛场次
	 */
	private void loadServer() {

		HttpDataAccessor mDataAccessor = HttpDataAccessor.getInstance();
		// The group id travels in the query string, and the posted map is empty.
		mDataAccessor.setUrl(Configure.getIP() + Configure.getGameListURL + "?groupId=" + groupId);

		HashMap<String, Object> map = new HashMap<String, Object>();
		mDataAccessor.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject formatJson) {
				removeProgressDialog();
				if (formatJson.optString("code").equals("0")) {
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

	/********* 状态 *******/
	private String getStatus(int status) {
		String statusStr = "";
		// 0 maps to "not finished" and 1 to "in progress"; other values leave the empty default.
		switch (status) {
		case 0:
			statusStr = "未完成";
			break;
		case 1:
			statusStr = "正在比赛";
			break;
		default:
			break;
		}
		return statusStr;
	}

}
