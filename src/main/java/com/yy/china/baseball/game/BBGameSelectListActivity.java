/*
 * Shows a list of people that the user picks from, either one at a time or several with a "完成"
 * action, and returns the picked JSON objects to the caller under the extra "result" with result
 * code SINGCODE. The list comes either from a JSON string passed in the intent or from a server
 * POST to the intent's url. The full list is kept in datas, while the adapter may show server
 * search results in its place. getlistCheck merges the checked rows of both when the user
 * finishes. Tapping the view with id child opens BBGameSelectTeamActivity; the party it returns
 * switches the url and reloads the list.
 */
package com.yy.china.baseball.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameSelectListActivity extends BBActivity {
	/**
	 * Intent extra keys read in onCreate: single-pick mode, the select-all toggle, the selection
	 * cap and loading from the "selectdata" JSON string instead of the server.
	 */
	public static final String SINGSELECT = "singSelect";
	public static final String ALLSELECT = "_ALL_SELECT";
	public static final String MAXSELECT = "MaxSelect";
	public static final String LODELOCA = "loadloca";
	/**
	 * Result code sent back with the selection in both the single-pick path and the done path.
	 */
	private static final int SINGCODE = 111;
	private String name;
	private boolean singSelect = false;
	private String title;
	private String url;
	private RecyclerView mRView;
	private BBSelectRecyclerAdapter adapter;
	private boolean loadLoca;
	private TextView name_tv;
	private View title_body;
	private int partyId;
	private EditText searchEdit;
	private View search_btn;
	/**
	 * Created on first use by getlistCheck and kept for the life of the activity; each call
	 * appends the currently checked objects to it.
	 */
	private JSONArray arrayCheck;
	/**
	 * Full list shown when no search is active; fanyi refills it in place, so the adapter can keep
	 * the same list object.
	 */
	LinkedList<DataItem> datas;
	private boolean allSelect;
	private String allselectString;
	private int maxSelect;
	private String selectdata_str;
	/**
	 * Request code for BBGameSelectTeamActivity, which answers with result code 11.
	 */
	private int reques_1 = 1113;
	private JSONArray searchssArray;

	/**
	 * Done action: collects checked rows and returns them only when at least one is checked,
	 * otherwise it shows a toast and stays open.
	 */
	BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
		@Override
		public void performAction(View view) {
			getlistCheck();
			if (arrayCheck != null && arrayCheck.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("result", arrayCheck.toString());
				context.setResult(SINGCODE, intent);
				finish();
			} else {
				ToastUtils.showShort(context, "未选择");
			}
		}

		@Override
		public String getText() {
			return "完成";
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}
	};

	/**
	 * Select-all toggle, only added when ALLSELECT is true; its label flips between "全选" and "撤销".
	 */
	BBActionBar.ActionText actionText1 = new BBActionBar.ActionText() {
		@Override
		public String getText() {
			return allselectString;
		}

		@Override
		public void performAction(View view) {
			// Since this action exists only when allSelect is true, the first press passes true to
			// check every row and the next press passes false to clear them.
			if ("全选".equals(allselectString)) {
				allselectString = "撤销";
				refreshUI(allSelect,actionText1,actionText);
			} else {
				allselectString = "全选";
				refreshUI(!allSelect,actionText1,actionText);
			}
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_selectlist);
		name_tv = findViewById(R.id.name);
		title_body = findViewById(R.id.title_body);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		partyId = getIntent().getIntExtra("partyId", -1);
		selectdata_str = getIntent().getStringExtra("selectdata");
		singSelect = getIntent().getBooleanExtra(SINGSELECT, false);
		loadLoca = getIntent().getBooleanExtra(LODELOCA, false);
		allSelect = getIntent().getBooleanExtra(ALLSELECT, false);
		// 10000 is the cap when the caller gives none; the adapter receives it in
		// initRecyclerView.
		maxSelect = getIntent().getIntExtra(MAXSELECT, 10000);
		// Must run before loadServer, because the server callback writes into datas and adapter,
		// which are created here.
		initRecyclerView();
		initActionBar(title);
		if (allSelect) {
			allselectString = "全选";
			action_bar.addTextAction(actionText1);
		}
		// In single-pick mode a row tap returns at once, so no done action is added.
		if (!singSelect) {
			action_bar.addTextAction(actionText);
		}
		loadServer();

		// With no name the header row is hidden, so the path to BBGameSelectTeamActivity is
		// unreachable from it.
		if (!StringUtils.isEmpty(name)) {
			setString2Text(name_tv, name);
		} else {
			title_body.setVisibility(View.GONE);
		}


	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.child) {
			Intent intent = new Intent(context, BBGameSelectTeamActivity.class);
			intent.putExtra("name", this.name);
			intent.putExtra("partyId", partyId);
			startActivityForResult(intent, reques_1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the code BBGameSelectTeamActivity sets when a party is tapped; the returned
		// partyId becomes the query of the new url.
		if (resultCode == 11 && requestCode == reques_1) {
			int partyId = data.getIntExtra("partyId", -1);
			String name1 = data.getStringExtra("name");
			this.url = Configure.getUsersFromPartyUser + "?partyId=" + partyId;
			name_tv.setText(name1);
			loadServer();
		}
	}

	/**
	 * Removes both actions and adds them back in the same order, so the bar redraws the toggle's
	 * new label while the toggle stays before the done action.
	 */
	private void refreshUI(boolean b, BBActionBar.ActionText actionText2, BBActionBar.ActionText actionText3) {
		adapter.setAllSelect(b);
		adapter.notifyDataSetChanged();
		action_bar.removeAction(actionText2);
		action_bar.removeAction(actionText3);
		action_bar.addTextAction(actionText2);
		action_bar.addTextAction(actionText3);
	}

	private void initRecyclerView() {
		mRView = findViewById(R.id.select_recyclerview);
//        获得线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRView.setLayoutManager(layoutManager);
		datas = new LinkedList<>();
		// Local mode parses selectdata once; a parse error leaves datas empty and no search box is
		// wired.
		if (loadLoca) {
			try {
				JSONArray array = new JSONArray(selectdata_str);
				translateArray2Datas(array, datas);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			initsearchView();
		}
		adapter = new BBSelectRecyclerAdapter(this, datas);
		adapter.setSingSelect(singSelect);
		adapter.setMaxSelect(maxSelect);
		mRView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BBSelectRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only single-pick mode reacts to a plain tap; in multi mode the adapter handles
				// checking.
				if (singSelect) {
					Intent intent = new Intent();
					intent.putExtra("result", adapter.getItemObj(position).getObj().toString());
					context.setResult(SINGCODE, intent);
					finish();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				DataItem itemObj = adapter.getItemObj(position);
				JSONObject obj = (JSONObject) itemObj.getObj();
				// Uses pkid when it is non-zero, else falls back to pkId, since entries may carry
				// either key; both missing gives 0.
				int id = obj.optInt("pkid", 0) == 0 ? obj.optInt("pkId") : obj.optInt("pkid", 0);
				Configure.lookUserInfoDes(context, id);
			}
		});

	}

	private void initsearchView() {
		searchEdit = findViewById(R.id.searchEdit);
		search_btn = findViewById(R.id.search_btn);
		searchEdit.setOnEditorActionListener(serachOnEditorAction);
		search_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = searchEdit.getText().toString();
						searchUser(keyword);
					}
				})
		;
	}

	private void searchUser(String keyword) {
		// An empty keyword restores the full list without a request.
		if (TextUtils.isEmpty(keyword)) {
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
			return;
		}
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		instance.setUrl(Configure.getIP() + Configure.searchUseURL);
		HashMap map = new HashMap();
		map.put("keyword", keyword);

		instance.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				removeProgressDialog();
				String code = json.optString("code");
				if (code.equals("0")) {
					searchssArray = json.optJSONArray("data");
					// An empty or missing result only shows a warning and leaves the current list
					// on screen.
					if (searchssArray == null || searchssArray.length() < 1) {
						RxToast.warning("未搜索到相关人员");
						return;
					}
					LinkedList<DataItem> dataItems = new LinkedList<>();
					try {
						translateArray2Datas(searchssArray, dataItems);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Search results replace the adapter's data, but datas still holds the full
					// list. getlistCheck reads datas and the checked search rows.
					adapter.setDatas(dataItems);
					adapter.notifyDataSetChanged();
				} else if (code.equals("1")) {
					RxToast.warning("未搜索到相关人员: " + json.optString("msg"));
				}
			}

			@Override
			public void onError(String json) {
				removeProgressDialog();
			}
		});
	}

	/**
	 * Maps pkid to the index of its first entry in the array last passed to translateArray2Datas;
	 * cleared on each call.
	 */
	Map<Integer, Integer> mapStr = new HashMap<>();

	/**
	 * Appends one DataItem per distinct pkid, keeping the first entry seen. Entries without pkid
	 * all read as 0, so only the first of them is kept. A null or empty array adds nothing.
	 */
	private void translateArray2Datas(JSONArray array, LinkedList<DataItem> datas) throws JSONException {
		if (array != null && array.length() > 0) {
			mapStr.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = (JSONObject) array.getJSONObject(i);
				String title = jsonObj.optString("name");
				int pkid = jsonObj.optInt("pkid");
				if (!mapStr.containsKey(pkid)) {
					mapStr.put(pkid, i);
					DataItem obj = new DataItem();
					obj.setTitle(title);
					obj.setObj(jsonObj);
					datas.add(obj);
				}
			}
		}
	}

	private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword = searchEdit.getText().toString();
				searchUser(keyword);
			}
			// Returning false lets the editor continue its default handling after the search
			// starts.
			return false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void loadServer() {
		// Local mode never calls the server, so reloading after a team pick also does nothing.
		if (loadLoca) {
			return;
		}
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		// The request body is an empty map; all parameters travel in the url, such as the partyId
		// query set in onActivityResult.
		instance.setUrl(Configure.getIP() + url);
		HashMap map = new HashMap();
		instance.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				String code = json.optString("code");
				if (code.equals("0")) {
					JSONArray array = json.optJSONArray("data");
					fanyi(array);
				} else if (code.equals("1")) {
				}
			}

			@Override
			public void onError(String json) {
				removeProgressDialog();
			}
		});
	}

	/**
	 * Refills datas with every entry in order, without the pkid de-duplication used for local and
	 * search data, then points the adapter back at the full list.
	 */
	private void fanyi(JSONArray array) {
		datas.clear();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject jsonObj = (JSONObject) array.getJSONObject(i);
				DataItem dataItem = new DataItem();
				dataItem.setTitle(jsonObj.optString("name"));
				dataItem.setObj(jsonObj);
				datas.add(dataItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.setDatas(datas);
		adapter.notifyDataSetChanged();
	}

	/**
	 * First adds checked rows of the full list, then checked rows the adapter shows that are not
	 * in datas, which are search results. A row in both is added only once by this call.
	 */
	public JSONArray getlistCheck() {
		if (arrayCheck == null) {
			arrayCheck = new JSONArray();
		}
		for (DataItem dataItem : datas) {
			if (dataItem.isCheck()) {
				arrayCheck.put(dataItem.getObj());
			}
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			DataItem shown = adapter.getItemObj(i);
			if (shown != null && !datas.contains(shown) && shown.isCheck()) {
				arrayCheck.put(shown.getObj());
			}
		}
		return arrayCheck;
	}
}
