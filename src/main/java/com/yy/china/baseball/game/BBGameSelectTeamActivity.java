/*
 * Lets the user browse parties level by level and returns the tapped party's pkId as "partyId" and
 * its name with result code 11. Each load POSTs to a child-party url and refills the shared datas
 * list that the adapter shows. Drilling into a row appends a breadcrumb view to gtoup_body and a
 * CSUser to groupUser. mapStr maps each crumb's pkid to its position, so a crumb tap can trim the
 * trail back to that crumb and reload that level. The search box filters the loaded list locally
 * by name.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the click listener of each breadcrumb view added by addChild.
 */
public class BBGameSelectTeamActivity extends BBActivity implements View.OnClickListener {
	private RecyclerView mRView;
	private BBGMSelectTeamAdapter adapter;
	private List<CSUser> datas;
	private LinearLayout gtoup_body;
	private String name1;
	private EditText searchEdit;
	private View search_btn;
	private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword = searchEdit.getText().toString();
				searchUser(keyword);
			}
			return false;
		}
	};
	/**
	 * Starting party; a value above 0 adds a userId query to the first load, otherwise the plain
	 * child-party url is used.
	 */
	private int partyId;

	BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public String getText() {
			return "完成";
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}

		@Override
		public void performAction(View view) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_selectteamlist);
		name1 = getIntent().getStringExtra("name");
		partyId = getIntent().getIntExtra("partyId", -1);
		gtoup_body = findViewById(R.id.gtoup_body);
		initRecyclerView();
		if (partyId > 0) {
			loadServer(Configure.getChildPartiesUser + "?userId=" + partyId);
		} else {
			loadServer(Configure.getChildPartiesUser);
		}
		initActionBar("选择团体");
		if (!StringUtils.isEmpty(name1)) {
			// The root crumb shows the passed name but is tagged with the application user's pkid,
			// which is the id its reload uses.
			addViewgroup(gtoup_body, name1);
		}
		initsearchView();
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

	/**
	 * Filters by substring of the name. When nothing matches, the list on screen is left as it
	 * was. An empty keyword puts the full datas list back.
	 */
	private void searchUser(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			adapter.setNewData(datas);
			adapter.notifyDataSetChanged();
			return;
		}
		newData = new ArrayList<>();
		for (CSUser user : datas) {
			if (user.getName().contains(keyword)) {
				newData.add(user);
			}
		}
		if (newData.size() > 0) {
			adapter.setNewData(newData);
		}
	}

	List<CSUser> newData = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			return;
		}
		// Crumb views carry their pkid as an Integer tag; only positive ids trigger a reload.
		int pkid = (int) v.getTag();
		if (pkid > 0) {
			int pos = mapStr.get(pkid);
			// Position 0 is the root crumb and reloads without trimming. Otherwise the trail is
			// cut to pos + 1 crumbs, so the tapped crumb becomes the last one.
			if (pos == 0) {
				loadServer(Configure.getChildPartiesUser + "?userId=" + pkid);
			} else {
				removeTitlebody(pos + 1);
				loadServer(Configure.getChildPartiesUser + "?userId=" + pkid);
			}
		}
	}

	/**
	 * Keeps the first size entries of groupUser and of the crumb views, then styles the new last
	 * crumb as current: black text and its separator hidden. Example: size 2 on a trail of 4
	 * removes crumbs 3 and 2 and restyles crumb 1.
	 */
	private void removeTitlebody(int size) {
		int size1 = groupUser.size();
		for (; size1 > size; size1--) {
			groupUser.remove(size1 - 1);
		}
		int childCount = gtoup_body.getChildCount();
		for (; childCount > size; childCount--) {
			gtoup_body.removeViewAt(childCount - 1);
		}

		TextView tv_tv = gtoup_body.getChildAt(size - 1).findViewById(R.id.tv_tv);
		TextView tv_tv_1 = gtoup_body.getChildAt(size - 1).findViewById(R.id.tv_tv_1);
		tv_tv_1.setVisibility(View.GONE);
		tv_tv.setTextColor(Color.BLACK);
	}

	List<CSUser> groupUser = new ArrayList<>();

	/**
	 * Crumb for a row drilled into, tagged with that row's pkid.
	 */
	private void addViewgroup(LinearLayout gtoup_body, CSUser user) {
		groupUser.add(user);
		View childView = context.getLayoutInflater().inflate(R.layout.layout_tv, null);
		TextView tv_tv = childView.findViewById(R.id.tv_tv);
		childView.setTag(user.getPkid());
		tv_tv.setText(user.getName());
		addChild(gtoup_body, childView);
	}

	private void addViewgroup(LinearLayout gtoup_body, String name1) {
		CSUser user = new CSUser();
		groupUser.add(user);
		View childView = context.getLayoutInflater().inflate(R.layout.layout_tv, null);
		TextView tv_tv = childView.findViewById(R.id.tv_tv);
		childView.setTag(BBApplication.getInstance().getUser_2().getPkid());
		tv_tv.setText(name1);
		addChild(gtoup_body, childView);
	}

	/**
	 * After adding, every crumb before the new one turns red and shows its separator, marking it
	 * as a step back. Example: adding a third crumb gives chindCount 2, so crumbs 0 and 1 are
	 * restyled and mapStr maps the new pkid to 2. A pkid added twice maps to its latest position.
	 */
	private void addChild(LinearLayout gtoup_body, View childView) {
		gtoup_body.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1));
		int chindCount = gtoup_body.getChildCount() - 1;
		if (chindCount < 0) {
			return;
		}
		for (int i = 0; i < chindCount; i++) {
			TextView childAt = gtoup_body.getChildAt(i).findViewById(R.id.tv_tv);
			childAt.setTextColor(Color.RED);
			TextView tv_tv_1 = gtoup_body.getChildAt(i).findViewById(R.id.tv_tv_1);
			tv_tv_1.setSingleLine();
			tv_tv_1.setVisibility(View.VISIBLE);
		}
		mapStr.put((Integer) childView.getTag(), chindCount);
		childView.setOnClickListener(this);
	}

	Map<Integer, Integer> mapStr = new HashMap<>();

	private void initRecyclerView() {
		mRView = findViewById(R.id.select_recyclerview);
//        获得线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRView.setLayoutManager(layoutManager);
		getAdapter();
		mRView.setAdapter(adapter);
	}

	private void getAdapter() {
		adapter = new BBGMSelectTeamAdapter(getDatas());
		adapter.openLoadAnimation(1);
		// A tap on the row itself picks that party and ends the activity with result code 11,
		// which BBGameSelectListActivity checks for.
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				CSUser item = (CSUser) adapter.getItem(position);
				int pkId = item.getPkid();
				Intent intent = new Intent();
				intent.putExtra("partyId", pkId);
				intent.putExtra("name", item.getName());
				setResult(11, intent);
				context.finish();
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				CSUser item = (CSUser) adapter.getItem(position);
				int pkId = item.getPkid();
				item.getName();
				// Every child-view tap adds a crumb, but only the view with id child loads the
				// next level.
				addViewgroup(gtoup_body, item);
				if (view.getId() == R.id.child) {
					loadServer(Configure.getChildPartiesUser + "?userId=" + pkId);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void loadServer(String url) {
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		instance.setUrl(Configure.getIP() + url);
		HashMap map = new HashMap();

		instance.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				String code = json.optString("code");
				if (code.equals("0")) {
					JSONArray array = json.optJSONArray("data");
					// The list is cleared and refilled in place, so the adapter, built on the same
					// list, shows the new level through refreshList.
					getDatas().clear();
					for (int i = 0; i < array.length(); i++) {
						CSUser dataItem = new CSUser();
						try {
							JSONObject jsonObj = (JSONObject) array.getJSONObject(i);
							// This endpoint's key is pkId. If reading an entry fails, an empty
							// CSUser is still added, keeping one row per array slot.
							dataItem.setPkid(jsonObj.optInt("pkId"));
							dataItem.setName(jsonObj.optString("name"));
							dataItem.setPhoto(jsonObj.optString("photo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getDatas().add(dataItem);
					}
					refreshList();
				} else if (code.equals("1")) {
				}
			}

			@Override
			public void onError(String json) {
				removeProgressDialog();
			}
		});
	}

	private void refreshList() {
		adapter.setNewData(datas);
	}

	/**
	 * Creates the list on first call, so the adapter in initRecyclerView and later loads share one
	 * list object.
	 */
	public List<CSUser> getDatas() {
		if (datas == null) {
			datas = new ArrayList<>();
		}
		return datas;
	}
}
