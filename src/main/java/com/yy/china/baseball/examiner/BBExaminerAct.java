/*
 * Edits the six examiner slots of one item, each pairing a BBFromView with a user id and a fixed
 * item1 key that is sent to the server. The slot constants 1001–1006 key the map and also serve as
 * request codes for the person picker. On create, the existing list for itemId is loaded and
 * filled into the slots in order. Tapping a slot opens BBGameSelectListActivity for single
 * selection, and its result sets that slot's name and id. Each "add" button copies a neighbouring
 * slot's person into its own. Save posts every slot that has a positive user id and closes the
 * screen on success.
 */
package com.yy.china.baseball.examiner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBExaminerAct extends BBActivity {

	/**
	 * Keys are the slot constants; onActivityResult uses the same keys to find which slot a picker
	 * result belongs to.
	 */
	private HashMap<Integer, Examiner> examiners = new HashMap<Integer, Examiner>(
			6);
	private final int RUN1 = 1001;
	private final int RUNALL = 1002;
	private final int BB_THROWS = 1003;
	private final int PASS = 1004;
	private final int BOWLING = 1005;
	private final int BATTING = 1006;
	private String allName;
	private int allId;
	private int itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_examiner);
		initActionBar("其他考官设置");
		// -1 when the extra is missing; getList and loadServer both stop when itemId is negative.
		itemId = getIntent().getIntExtra("itemId", -1);
		allId = getIntent().getIntExtra("all", -1);
		allName = getIntent().getStringExtra("allName");
		TextView title = (TextView) findViewById(R.id.title);
		initFromView();
		getList();
	}

	private void initFromView() {

		examiners.put(RUN1, new Examiner((BBFromView) findViewById(R.id.run1),
				"run1"));

		examiners.put(RUNALL, new Examiner((BBFromView) findViewById(R.id.runall),
				"runall"));

		examiners.put(BB_THROWS, new Examiner(
				(BBFromView) findViewById(R.id.bb_throws), "throws"));

		examiners.put(PASS, new Examiner((BBFromView) findViewById(R.id.pass),
				"pass"));

		examiners.put(BOWLING, new Examiner(
				(BBFromView) findViewById(R.id.bowling), "bowling"));

		examiners.put(BATTING, new Examiner(
				(BBFromView) findViewById(R.id.batting), "batting"));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.batting:
			selectNumber(BATTING);
			break;
		// Copy chain: battingadd takes PASS into BATTING, passadd takes BB_THROWS into PASS,
		// bb_throwsadd takes RUNALL, runalladd takes RUN1, and bowlingadd takes BATTING into
		// BOWLING.
		case R.id.battingadd:
			tras(examiners.get(BATTING), examiners.get(PASS));
			break;
		case R.id.bb_throws:
			selectNumber(BB_THROWS);
			break;
		case R.id.bb_throwsadd:
			tras(examiners.get(BB_THROWS), examiners.get(RUNALL));
			break;
		case R.id.bowling:
			selectNumber(BOWLING);
			break;
		case R.id.bowlingadd:
			tras(examiners.get(BOWLING), examiners.get(BATTING));
			break;
		case R.id.pass:
			selectNumber(PASS);
			break;
		case R.id.passadd:
			tras(examiners.get(PASS), examiners.get(BB_THROWS));
			break;
		case R.id.run1:
			selectNumber(RUN1);
			break;
		case R.id.runall:
			selectNumber(RUNALL);
			break;
		case R.id.runalladd:
			tras(examiners.get(RUNALL), examiners.get(RUN1));

			break;
		case R.id.save:
			try {
				loadServer(translateJSArray(examiners));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Copies both the user id and the displayed text from e2 into e1; e2 keeps its own values.
	 */
	private void tras(Examiner e1, Examiner e2) {
		e1.setUserId(e2.getUserId());
		e1.getView().setValue(e2.getView().getValue());
	}

	private JSONArray translateJSArray(HashMap<Integer, Examiner> examiners)
			throws JSONException {
		JSONArray j = new JSONArray();
		// HashMap iteration order decides the array order, not slot order; slots never filled keep
		// userId 0 and are skipped.
		for (Examiner ex : examiners.values()) {
			if (ex.getUserId() <= 0)
				continue;
			JSONObject jo = new JSONObject();
			jo.put("userId", ex.getUserId());
			jo.put("item1", ex.getItem1());
			j.put(jo);
		}
		return j;
	}

	private void loadServer(JSONArray examiners) {
		// A negative itemId means the item has no server record yet, so nothing is sent and a
		// warning toast is shown instead.
		if (itemId < 0 || examiners == null) {
			RxToast.warning("当前子活动还没有保存到系统，不能设置考官");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		// The array is sent as JSON text in a single string parameter.
		params.put("examiners", examiners.toString());
		showProgressDialog("");

		HttpDataAccessor.request(NewConfig.getIP()
				+ NewConfig.setExaminerListUrl, params, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				removeProgressDialog();
				if (HttpDataAccessor.isSuccess(json)) {
					// Success closes this screen; any other reply shows the server's error and
					// keeps the edits on screen.
					context.finish();
				} else {
					showErrorMsg(json);
				}
			}

			@Override
			public void onError(String e) {
				removeProgressDialog();
				showErrorMsg(e);
			}
		});
	}

	private void getList() {
		if (itemId < 0)
			return;
		showProgressDialog("");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		HttpDataAccessor.request(NewConfig.getIP()
				+ NewConfig.getExaminerListUrl, params, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				removeProgressDialog();
				if (HttpDataAccessor.isSuccess(json)) {
					JSONArray list = json.optJSONArray("data");
					for (int i = 0; i < list.length(); i++) {
						int id = list.optJSONObject(i).optInt("userId");
						String name = list.optJSONObject(i).optString("name");
						// Entry i goes to key RUN1 + i, so the response order maps onto run1,
						// runall, throws, pass, bowling and batting; for example, the third entry
						// (i = 2) fills 1003, BB_THROWS.
						examiners.get(RUN1 + i).getView().setValue(name);
						examiners.get(RUN1 + i).setUserId(id);
					}

				} else {
					showErrorMsg(json);
				}
			}

			@Override
			public void onError(String e) {
				removeProgressDialog();
				showErrorMsg(e);
			}
		});
	}

	/**
	 * type is used as the request code, so the picker's result comes back to the slot that was
	 * tapped.
	 */
	private void selectNumber(int type) {
		Intent select = new Intent(context, BBGameSelectListActivity.class);
		select.putExtra("title", "选人");
		// For user type 0, the picker lists the parent party's users and gets that party's id and
		// name; any other type gets the plain URL and the user's own name.
		if (BBApplication.getInstance().getUser_2().getType() == 0) {
			select.putExtra("url", Configure.getUsersFromPartyUser
					+ "?partyId="
					+ BBApplication.getInstance().getUser_2().getParentId());
			select.putExtra("name", BBApplication.getInstance().getUser_2()
					.getParentPartyName());
			select.putExtra("partyId", BBApplication.getInstance().getUser_2()
					.getParentId());
		} else {
			select.putExtra("url", Configure.getUsersFromPartyUser);
			select.putExtra("name", BBApplication.getInstance().getUser_2()
					.getName());
		}
		select.putExtra("singSelect", true);
		startActivityForResult(select, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only slot request codes are handled; resultCode is not checked, so any returned data is
		// applied.
		if (examiners.containsKey(requestCode))
			if (data != null) {
				String result = data.getStringExtra("result");
				try {
					translateJSON2Datas(result, examiners.get(requestCode));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}

	private void translateJSON2Datas(String result, Examiner forView)
			throws JSONException {
		JSONObject o = new JSONObject(result);
		// The slot shows the picked name, and its id comes from Configure.getpkid on the same JSON
		// object.
		forView.view.setValue(o.optString("name"));
		forView.setUserId(Configure.getpkid(o));
	}

	/**
	 * One slot: the view that shows the person, the fixed key sent as item1, and the user id,
	 * which stays 0 until filled.
	 */
	private class Examiner {
		BBFromView view;
		String item1;
		int userId;

		public Examiner(BBFromView view, String item1) {
			super();
			this.view = view;
			this.item1 = item1;
		}

		public BBFromView getView() {
			return view;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getItem1() {
			return item1;
		}

		public int getUserId() {
			return userId;
		}

		public void setItem1(String item1) {
			this.item1 = item1;
		}

	}

}
