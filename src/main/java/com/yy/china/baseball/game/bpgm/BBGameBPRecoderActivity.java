/*
 * Edits the recorder assignment of one field in a group: a team leader plus a grid of recorders,
 * saved to the server. onCreate reads the field, group and match ids, initView chooses referee or
 * recorder labels and the save URL, and loadRegereeServer fetches the current assignment.
 * runUIData copies that assignment into the leader label, the recorder list and pkid. People
 * picked in BBGameSelectListActivity come back through onActivityResult. commitData2Srever posts
 * the leader and recorder ids and reloads after the user confirms success.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.baoming.BBSelectGridAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameBPRecoderActivity extends BBActivity {

	/**
	 * Holds the last loaded data object and stays null until a load returns data; the action
	 * button serialises it, so it is only added after a load.
	 */
	private JSONObject dataAll;
	/**
	 * A value of -1 means no saved record is known, and collectUploadData then leaves the key out.
	 */
	private int pkid = -1;
	private int fieldId;
	/**
	 * Stays 0 until a leader is loaded or picked, and is posted as it stands.
	 */
	private int teamLeaderId;
	private int groupId;
	private int matchId;
	private int _type;
	private String title;
	private TextView leader;
	private TextView center_title;
	private String commitUrl;
	private Button commit_button;
	LinkedList<DataItem> recorderDatas;
	BBSelectGridAdapter recorderAdapter;
	RecyclerView recorder_recy;

	private String titleRight;
	/**
	 * Records whether the action button is already in the bar, so the save-success callback does
	 * not add it a second time.
	 */
	private boolean actionISadd;
	
	BBActionBar.ActionText action = new BBActionBar.ActionText() {
		@Override
		public String getText() {
			return titleRight;
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent(context, BBGameBPFPListActivity.class);
			intent.putExtra(TITLE_KEY, title);
			intent.putExtra("groupId", groupId);
			intent.putExtra("fieldId", fieldId);
			intent.putExtra("members", dataAll.toString());
			// Type 1 forwards type 1; every other type, including the recorder type 2, forwards
			// type 2.
			if (_type == 1) {
				intent.putExtra(TYPE_KEY, 1);
			} else {
				intent.putExtra(TYPE_KEY, 2);
			}
			// onActivityResult has no case for request 1243, so anything the list activity returns
			// is ignored.
			startActivityForResult(intent, 1243);
		}

		@Override
		public int getDrawable() {
			return R.drawable.actionbar_select;
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bpreferee);
		title = getIntent().getStringExtra(TITLE_KEY);
		_type = getIntent().getIntExtra(TYPE_KEY, -1);
		fieldId = getIntent().getIntExtra("fieldId", -1);
		groupId = getIntent().getIntExtra("groupId", -1);
		matchId=getIntent().getIntExtra("matchId", -1);
		initActionBar(title);
		initView();
		initrefereeRecyclerView();
		loadRegereeServer();

	}

	private void initView() {
		leader = (TextView) findViewById(R.id.leader);
		center_title=(TextView) findViewById(R.id.center_title);
		commit_button = (Button) findViewById(R.id.commit_button);
		// Type 2 is the recorder mode, which hides the vice-referee section; any other type keeps
		// the referee URL and labels.
		if (_type == 2) {
			findViewById(R.id.viceRefereeBody).setVisibility(View.GONE);
			commitUrl = Configure.storeFieldRecorderURL;
			titleRight = "分配记录员";
			center_title.setText("当前已选记录员");
		} else {
			titleRight = "分配裁判";
			commitUrl = Configure.storeFieldRefereeURL;
		}
	}

	/**
	 * Posts fieldId and groupId. Code "0" hands data to runUIData, code "1" shows the server
	 * message, and a JSONException from runUIData is only printed.
	 */
	private void loadRegereeServer() {
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + Configure.getMatchFieldAndRecorderURL);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("fieldId", fieldId);
		param.put("groupId", groupId);
		accessor.post(param, new YYUDACallback() {
			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if (result.optString("code").equals("0")) {
					JSONObject data = result.optJSONObject("data");
					try {
						runUIData(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (result.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}

			@Override
			public void onError(String exception) {
				removeProgressDialog();
			}
		});
	}

	private void runUIData(JSONObject data) throws JSONException {
		// Without a data object the screen stays empty and the action button is never added.
		if (data == null) {
			return;
		}
		JSONObject teamLeaderObj = data.optJSONObject("teamLeader");
		dataAll = data;
		// The button is added on every load that returns data.
		action_bar.addTextAction(action);
		actionISadd=true;
		commit_button.setText("修改");
		if (teamLeaderObj != null) {
			// getInt throws when the leader has no pkid; the exception ends runUIData before the
			// recorders are filled in.
			teamLeaderId=teamLeaderObj.getInt("pkid");
			leader.setText(teamLeaderObj.optString("name"));
		}
		// translateArray2Datas appends, so recorderDatas must be empty here, which the
		// save-success path ensures by clearing it first.
		translateArray2Datas(data.optJSONArray("recorder"), recorderDatas);
		recorderAdapter.setDatas(recorderDatas);
		recorderAdapter.notifyDataSetChanged();
		// optInt yields 0 when the key is absent, and that 0 is then sent as pkid on the next
		// save.
		pkid = data.optInt("pkid");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, BBGameSelectListActivity.class);
		// Both pickers use the same person list for this match: the leader picker selects one
		// person, and the recorder picker allows at most 5.
		intent.putExtra("url", Configure.getMatchPersonURL + "?matchId=" + matchId + "&type=9");
		int id = v.getId();
		if (id == R.id.leader) {
			intent.putExtra("title", "选人");
			intent.putExtra("singSelect", true);
			startActivityForResult(intent, LEADERCODE);
		} else if (id == R.id.referee_add) {
			intent.putExtra("title", "选人");
			intent.putExtra("MaxSelect", 5);
			startActivityForResult(intent, REFEREECODE);
		} else if (id == R.id.commit_button) {
			commitData2Srever();
		}
	}

	private void commitData2Srever() {
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + commitUrl);
		accessor.post(collectUploadData(), new YYUDACallback() {
			@Override
			public void onResult(JSONObject result) {
				if (result.optString("code").equals("0")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "保存成功",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(!actionISadd && dataAll != null){
										action_bar.addTextAction(action);
									}
									// runUIData appends the server's recorders to the existing
									// list, so without this clear each save would show every
									// recorder twice.
									recorderDatas.clear();
									loadRegereeServer();
								}
							});
				} else if (result.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}

			@Override
			public void onError(String exception) {
				removeProgressDialog();
			}
		});

	}

	private HashMap<String, Object> collectUploadData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		if (pkid != -1) {
			param.put("pkid", pkid);
		}
		param.put("fieldId", fieldId);
		param.put("groupId", groupId);
		param.put("teamLeaderId",teamLeaderId);
		// Sent as a JSON array string of ids produced by array2String.
		param.put("recorder", array2String(recorderDatas));
		return param;
	}

	/**
	 * Builds a JSON array of ids, trying "pkId" first and then "pkid", with -1 when neither is
	 * present. For example, the items {"pkid":12} and {"pkId":15} give "[12,15]".
	 */
	private String array2String(LinkedList<DataItem> datas) {
		JSONArray array;
		if (datas != null) {
			array = new JSONArray();
			for (DataItem item : datas) {
				JSONObject obj = (JSONObject) item.getObj();
				// items may carry their id as either "pkId" or "pkid"
				String id = "pkId";
				if (obj.optInt(id, -1) == -1) {
					id = "pkid";
				}
				array.put(obj.optInt(id, -1));
			}
			return array.toString();
		}
		// A null list yields an empty string rather than "[]".
		return "";
	}

	private void initrefereeRecyclerView() {
		recorder_recy = (RecyclerView) findViewById(R.id.referee_recy);
		// Lays the recorder avatars out in four columns.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		recorder_recy.setLayoutManager(layoutManager);
		recorderDatas = new LinkedList<DataItem>();
		recorderAdapter = new BBSelectGridAdapter(this, recorderDatas);
		recorder_recy.setAdapter(recorderAdapter);

		recorderAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

			}

			@Override
			public void onItemLongClick(View view, int position) {
				// A long press removes that recorder from the selection.
				deleteItemGrid(position, recorderDatas, recorderAdapter);
			}
		});

	}

	private static final int LEADERCODE = 1037;
	private static final int VICEREFEREECODE = 1038;
	private static final int REFEREECODE = 1039;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111 is handled; any other code, including a cancel, changes nothing.
		if (resultCode != 111) {
			return;
		}
		switch (requestCode) {
		case REFEREECODE:
			String result = data.getStringExtra("result");
			try {
				// The newly picked people are appended after the recorders already shown instead
				// of replacing them.
				translateArray2Datas(new JSONArray(result), recorderDatas);
				recorderAdapter.setDatas(recorderDatas);
				recorderAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		
		case LEADERCODE:
			result = data.getStringExtra("result");
			try {
				translateJSON2Datas(result, leader);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Shows the picked person's name; only the leader label also updates teamLeaderId, via
	 * Configure.getpkid on the picked object.
	 */
	private void translateJSON2Datas(String result, TextView tv) throws JSONException {
		JSONObject data = new JSONObject(result);
		tv.setText(data.optString("name"));
		if (tv.getId()==R.id.leader) {
			teamLeaderId=Configure.getpkid(data);
		}
	}

	/**
	 * Turns each object into a DataItem with name as the title and photo as the description. The
	 * raw object is kept so array2String can read its id later. A null or empty array adds
	 * nothing.
	 */
	private void translateArray2Datas(JSONArray data, LinkedList<DataItem> datas) throws JSONException {
		if (data == null || data.length() <= 0) {
			return;
		}

		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			DataItem item = new DataItem();
			item.setTitle(obj.optString("name"));
			item.setDes(obj.optString("photo"));
			item.setObj(obj);
			datas.add(item);
		}
	}

	private void deleteItemGrid(int position, LinkedList<DataItem> recorderDatas, BBSelectGridAdapter adapter) {
		// A position at or past the end of the list is ignored; otherwise the item is removed from
		// the list and the adapter is told about the removal.
		if (recorderDatas.size() <= position) {
			return;
		}
		recorderDatas.remove(position);
		adapter.removeItem(position);
	}

}
