/*
 * Shows one level of a drill-down list, and the type extra decides which level. Types below 3 list
 * the groups of a match, and types 3 and 4 list the fields of a group. onCreate picks the list URL
 * and loadGroupServer fetches it into the adapter. A tap on a row goes through exetNext, which
 * uses the same type to open the next screen. Types 1 and 2 reopen this activity as type 3 or 4,
 * so one class serves both the group level and the field level before handing off to the referee
 * or recorder screen.
 */
package com.yy.china.baseball.game.bpgm;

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

public class BBGameBPList1Activity extends BBActivity {
	/**
	 * Starts as an empty array in initRecyclerView and is replaced as a whole by each successful
	 * load.
	 */
	private JSONArray ssArray;
	private BBSaiShiAdapter adapter;
	private RecyclerView mRView;
	private String listUrl;
	private int matchId;
	private int groupId;
	private int _type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bmmanagedet);
		String title = getIntent().getStringExtra(TITLE_KEY);
		// A missing type extra gives -1, which falls in the below-3 branch, so the screen then
		// lists groups.
		_type = getIntent().getIntExtra(TYPE_KEY, -1);
		matchId = getIntent().getIntExtra("matchId", -1);
		groupId = getIntent().getIntExtra("groupId", -1);
		initActionBar(title);
		initRecyclerView();
		if (_type < 3) {
			listUrl = Configure.getMatchGroupURL + "?matchId=" + matchId;
			loadGroupServer();
		}
		// The two branches never overlap, so at most one request is sent; a type of 5 or more
		// sends none and the list stays empty.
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
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		ssArray = new JSONArray();
		mRView.setLayoutManager(layoutManager);
		adapter = new BBSaiShiAdapter(this, ssArray);
		mRView.setAdapter(adapter);

		adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				JSONObject obj;
				try {
					obj = adapter.getItemObj(position);
					exetNext(obj);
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
			public void onItemExtendChange(TextView extend_button, TextView city, ImageView image, JSONObject obj) {
				// Group rows are labelled by groupName and field rows by name; the city view is
				// hidden in both cases.
				if (_type < 3) {
					setString2Text(extend_button, obj.optString("groupName"));
					city.setVisibility(View.GONE);
				}
				if (_type ==3 || _type==4) {
					setString2Text(extend_button, obj.optString("name"));
					city.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Picks the next screen from _type; for example, a type 1 screen tapping the row {"pkid":7}
	 * opens this activity again as type 3 with groupId 7, which then lists the fields of group 7.
	 */
	private void exetNext(JSONObject obj) {
		Intent intent = null;
		switch (_type) {
		case 0:
			intent = new Intent(context, BBGameBPSaiCiActivity.class);
			intent.putExtra(TITLE_KEY, "组别：" + obj.optString("groupName"));
			intent.putExtra(TYPE_KEY, 1);
			intent.putExtra("matchId", obj.optInt("matchId"));
			intent.putExtra("groupId", obj.optInt("pkid"));
			intent.putExtra("partyId", obj.optInt("partyId"));
			break;
		case -2:
			intent = new Intent(context, BBGameBPSaiCiActivity.class);
			intent.putExtra(TITLE_KEY, "组别：" + obj.optString("groupName"));
			intent.putExtra(TYPE_KEY, -2);
			intent.putExtra("matchId", obj.optInt("matchId"));
			intent.putExtra("groupId", obj.optInt("pkid"));
			intent.putExtra("partyId", obj.optInt("partyId"));
			break;
		case 1:
			intent = new Intent(context, BBGameBPList1Activity.class);
			intent.putExtra(TITLE_KEY, "裁判分组-选择场地");
			intent.putExtra(TYPE_KEY, 3);
			intent.putExtra("groupId", obj.optInt("pkid"));
			intent.putExtra("matchId", obj.optInt("matchId"));
			break;
		case 2:
			intent = new Intent(context, BBGameBPList1Activity.class);
			intent.putExtra(TITLE_KEY, "记录员分组-选择场地");
			intent.putExtra(TYPE_KEY, 4);
			intent.putExtra("groupId", obj.optInt("pkid"));
			intent.putExtra("matchId", obj.optInt("matchId"));
			break;
		case 3:
			intent = new Intent(context, BBGameBPRefereeActivity.class);
			intent.putExtra(TITLE_KEY, obj.optString("name"));
			intent.putExtra("fieldId", obj.optInt("pkid"));
			// Field rows carry their own pkid as fieldId, so the group id has to come from this
			// screen's own intent.
			intent.putExtra("groupId", getIntent().getIntExtra("groupId", -1));
			intent.putExtra(TYPE_KEY, 1);
			break;
		case 4:
			intent = new Intent(context, BBGameBPRecoderActivity.class);
			intent.putExtra(TITLE_KEY, obj.optString("name"));
			intent.putExtra("fieldId", obj.optInt("pkid"));
			intent.putExtra("groupId", getIntent().getIntExtra("groupId", -1));
			intent.putExtra(TYPE_KEY, 2);
			break;
		}
		// This replaces any matchId put in the cases above, so every next screen receives this
		// screen's matchId rather than the one in the tapped row.
		intent.putExtra("matchId", matchId);
		startActivity(intent);
	}

	/**
	 * The parameter map is empty because the id already sits in the query string of listUrl. Code
	 * "0" replaces the list with data, code "1" shows the server msg in a dialog, and any other
	 * code leaves the list as it was.
	 */
	private void loadGroupServer() {
		HttpDataAccessor access = HttpDataAccessor.getInstance();
		access.setUrl(Configure.getIP() + listUrl);
		HashMap<String, Object> param = new HashMap<String, Object>();
		access.post(param, new YYUDACallback() {
			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if (result.optString("code").equals("0")) {
					ssArray = result.optJSONArray("data");
					adapter.setDatas(ssArray);
					adapter.notifyDataSetChanged();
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
}
