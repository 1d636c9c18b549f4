/*
 * Shows a server-fetched list of members or, when the title extra is "下级团体", child parties, and
 * lets the user filter by party nature, search by name, open an entry, delete one by long press,
 * and approve all pending entries from the action bar. The title picks the fetch and delete
 * endpoints, and type picks the approval endpoint. allDataArray keeps the last full response,
 * numArray holds the list currently in force, and searchssArray holds search hits. Each successful
 * delete or approval reloads from the server, which resets numArray to the full list.
 */
package com.yy.china.baseball.personalcenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBNumberTuanListActivity extends BBActivity {
	/**
	 * Stays 0 unless the title is "下级团体"; 0 selects the member approval endpoint and 1 selects the
	 * parent-party one.
	 */
	private int type;

	/**
	 * JSON array text of pkIds built by getagree and posted as the "users" parameter.
	 */
	private String users;
	private RecyclerView mRView;
	/**
	 * The list that the nature filter produces; approval and search both read it, not what the
	 * adapter last showed.
	 */
	private JSONArray numArray;

	private BBUserNumberAdapter adapter;
	private String url;
	/**
	 * Overwritten in onCreate by the intent extra, which may be null.
	 */
	private String title="会员列表";
	private String delet_url;
	private CSUser user;
	/**
	 * Full list from the last successful load; collectStatus always filters from this, never from
	 * numArray.
	 */
	private JSONArray allDataArray;
	private EditText searchEdit;
	private JSONArray searchssArray;

	/**
	 * All flags start false, so the first tap on a toggle checks it.
	 */
	boolean basePartyBoo;
	boolean schoolPartyBoo;
	boolean clubPartyBoo;
	boolean otherPartyBoo;
	boolean associationPartyBoo;

	ImageView allowBaseParty;
	ImageView allowSchoolParty;
	ImageView allowClubParty;
	ImageView allowOtherParty;
	ImageView allowAssociationParty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_number_tuanlist);
		// equals is called on the literal, so a null title falls through to the member endpoints.
		title = getIntent().getStringExtra("title");
		initActionBar(title);
		user = BBApplication.getInstance().getUser_2();
		if("下级团体".equals(title)){
			type = 1;
			url = Configure.getChildPartiesUser;
			delet_url = Configure.deleteChildPartyUser;
		}else{
			url = Configure.getUsersFromPartyUser;
			delet_url = Configure.deleteChildsUser;
		}
		action_bar.addTextAction(actionText);
		initView();
	}

	/**
	 * Each toggle body flips its flag and icon; the filter is then reapplied for any click id,
	 * even one not matched below.
	 */
	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.allowBaseParty_body:
				if (basePartyBoo) {
					allowBaseParty.setImageResource(R.drawable.check);
					basePartyBoo = false;
				} else {
					allowBaseParty.setImageResource(R.drawable.checked);
					basePartyBoo = true;
				}
				break;
			case R.id.allowSchoolParty_body:
				if (schoolPartyBoo) {
					allowSchoolParty.setImageResource(R.drawable.check);
					schoolPartyBoo = false;
				} else {
					allowSchoolParty.setImageResource(R.drawable.checked);
					schoolPartyBoo = true;
				}
				break;
			case R.id.allowClubParty_body:
				if (clubPartyBoo) {
					allowClubParty.setImageResource(R.drawable.check);
					clubPartyBoo = false;
				} else {
					allowClubParty.setImageResource(R.drawable.checked);
					clubPartyBoo = true;
				}
				break;
			case R.id.allowOtherParty_body:
				if (otherPartyBoo) {
					allowOtherParty.setImageResource(R.drawable.check);
					otherPartyBoo = false;
				} else {
					allowOtherParty.setImageResource(R.drawable.checked);
					otherPartyBoo = true;
				}
				break;
			case R.id.allowAssociationParty_body:
				if (associationPartyBoo) {
					allowAssociationParty.setImageResource(R.drawable.check);
					associationPartyBoo = false;
				} else {
					allowAssociationParty.setImageResource(R.drawable.checked);
					associationPartyBoo = true;
				}
				break;
		}
		collectStatus(basePartyBoo, schoolPartyBoo, clubPartyBoo, otherPartyBoo, associationPartyBoo);
	}
	/**
	 * Rebuilds numArray from allDataArray, keeping entries whose nature flag is on: 0 school, 1
	 * base, 2 club, 3 association, 4 other. A missing nature reads as -1 and is dropped. With only
	 * club checked, only nature 2 entries remain; with every flag off, the list is empty.
	 */
	private void collectStatus(boolean basePartyBoo, boolean schoolPartyBoo, boolean clubPartyBoo, boolean otherPartyBoo, boolean associationPartyBoo) {
		numArray = null;
		numArray = new JSONArray();
		// numArray has already been replaced with an empty array, so approval and search see
		// nothing if no data was loaded.
		if (allDataArray == null) return;
		for (int k = 0; k < allDataArray.length(); k++) {
			JSONObject tempObj = allDataArray.optJSONObject(k);
			int nature = tempObj.optInt("nature", -1);
			switch (nature) {
				case 0: if (schoolPartyBoo) numArray.put(tempObj); break;
				case 1: if (basePartyBoo) numArray.put(tempObj); break;
				case 2: if (clubPartyBoo) numArray.put(tempObj); break;
				case 3: if (associationPartyBoo) numArray.put(tempObj); break;
				case 4: if (otherPartyBoo) numArray.put(tempObj); break;
			}
		}
		adapter.setDatas(numArray);
		adapter.notifyDataSetChanged();
	}

	BBActionBar.ActionText actionText = new BBActionBar.ActionText() {

		@Override public String getText() { return "全部通过"; }
		@Override public int getTextColor() { return 0xffffffff; }
		@Override public void performAction(View view) {
			// Only entries in the current filtered list are approved.
			users = getagree(numArray);
			if(StringUtils.isEmpty(users)){
				RxToast.info("没有需要审批的");
				return;
			}
			if(type==0){
				agreeJoinByUserId(Configure.agreeJoinPartyByUserIdURL);
			}else{
				agreeJoinByUserId(Configure.agreeJoinParentPartyByUserIdURL);
			}
		}

		@Override public int getDrawable() { return 0; }
	};

	/**
	 * Collects pkId of each entry whose joinStatus is not 1; a missing joinStatus reads as 0 and
	 * is included. For [{pkId:5,joinStatus:0},{pkId:7,joinStatus:1}], the result is "[5]". An
	 * empty result returns "" so the caller can report nothing to approve.
	 */
	private String getagree(JSONArray jsonArray) {
		if (numArray == null) return "";
		JSONArray needAgreeIds = new JSONArray();
		for (int k = 0; k < jsonArray.length(); k++) {
			JSONObject json = jsonArray.optJSONObject(k);
			//未通过的，需要提交至后台
			if (json.optInt("joinStatus") != 1) needAgreeIds.put(json.optInt("pkId"));
		}
		return needAgreeIds.length() > 0 ? needAgreeIds.toString() : "";
	}
	private void initView(){
		initRecyclerView();
		// The load is asynchronous, so its callback runs after the icons below are bound.
		loadServergetChildParties();
		initsearchView();

		allowBaseParty = (ImageView) findViewById(R.id.allowBaseParty);
		allowSchoolParty = (ImageView) findViewById(R.id.allowSchoolParty);
		allowClubParty = (ImageView) findViewById(R.id.allowClubParty);
		allowOtherParty = (ImageView) findViewById(R.id.allowOtherParty);
		allowAssociationParty = (ImageView) findViewById(R.id.allowAssociationParty);
	}
	private void initRecyclerView() {
		mRView = (RecyclerView) findViewById(R.id.number_list);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRView.setLayoutManager(mLayoutManager);
		// Starts both lists empty so the adapter and filters have arrays before the first response
		// arrives.
		numArray = new JSONArray();
		allDataArray = new JSONArray();
		adapter = new BBUserNumberAdapter(this, numArray);
		mRView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BBUserNumberAdapter.OnItemClickListener() {

			@Override public void onItemClick(View view, int pos) {
				try {
					JSONObject json = adapter.getItemObj(pos);
					// Reads "pkId", falling back to "pkid" when pkId is absent or -1; yields -1 if
					// neither key is present.
					int pkId = json.optInt(json.optInt("pkId", -1)==-1?"pkid":"pkId", -1);//-1为默认值
					if("下级团体".equals(title)){
						Configure.lookUserInfo(context, pkId,true,"party");
					}else{
						Configure.lookUserInfo(context, pkId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override public void onItemLongClick(View view, final int pos) {
				ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示", "是否删除该条用户",
						new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface arg0, int arg1) {
								try {
									JSONObject json = adapter.getItemObj(pos);
									// A school-type user (nature 0) may not remove an entry whose
									// joinStatus is 1.
									if(user.getNature() == 0 && json.optInt("joinStatus")==1){
										RxToast.warning("当前为学校团体类型，不能删除该学生");
										return;
									}

									int pkId = json.optInt(json.optInt("pkId", -1)==-1?"pkid":"pkId", -1);//-1为默认值
									// The child-party list sends the id as partyId and the member
									// list sends it as userId; exitUser omits whichever is -1.
									if("下级团体".equals(title)){
										exitUser(pkId,-1);
									}else{
										exitUser(-1,pkId);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface arg0, int arg1) {}
						});
			}
		});
	}
	/**
	 * A value of -1 means the key is left out of the request. Code "1" shows the server message in
	 * a dialog, code "0" reloads the list, and other codes are ignored.
	 */
	private void exitUser(final int partyId,final int userId) {
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + delet_url);

		HashMap map = new HashMap();

		if(partyId!=-1){
			map.put("partyId", partyId);
		}
		if(userId!=-1){
			map.put("userId", userId);
		}
		accessor.post(map, new YYUDACallback() {
			@Override public void onResult(JSONObject json) {
				if (json.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", json.optString("msg"),
							new DialogInterface.OnClickListener() {

								@Override public void onClick(DialogInterface arg0, int arg1) {}
							});
				} else if (json.optString("code").equals("0")) {
					loadServergetChildParties();
				}
			}

			@Override public void onError(String errorMsg) {
				RxToast.error(errorMsg);
			}
		});
	}
	/**
	 * Posts an empty map. On code "0", numArray and allDataArray become the same array from
	 * "data". Any earlier nature filter or search result is replaced by the full list, even though
	 * the toggle icons keep their state. If "data" is absent, both become null.
	 */
	private void loadServergetChildParties(){
		showProgressDialog("");
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + url);
		HashMap<String, String> map = new HashMap<String, String>();
		accessor.post(map, new YYUDACallback() {

			@Override public void onResult(JSONObject json) {
				removeProgressDialog();//取消请求指示器
				if (json.optString("code").equals("0")) {
					allDataArray = json.optJSONArray("data");
					numArray = allDataArray;
					adapter.setDatas(numArray);
					adapter.notifyDataSetChanged();
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}) ;
					thread.start();
				} else if (json.optString("code").equals("1")) {}
			}

			@Override public void onError(String errorMsg) { removeProgressDialog(); }
		});
	}
	/**
	 * The parameter shadows the url field, so the approval endpoint chosen by type is used instead
	 * of the list endpoint. A successful approval reloads the list to show the new join statuses.
	 */
	private void agreeJoinByUserId(String url){
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + url);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("users", users);
		accessor.post(map, new YYUDACallback() {
			@Override public void onResult(JSONObject json) {
				removeProgressDialog();
				if (json.optString("code").equals("0")) {
					RxToast.success("已全部审批");
					loadServergetChildParties();
				} else if (json.optString("code").equals("1")) {}
			}

			@Override public void onError(String errorMsg) { removeProgressDialog(); }
		});
	}
	private void initsearchView() {
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchEdit.setOnEditorActionListener(serachOnEditorAction);
	}
	/**
	 * Acts only on the keyboard search action. Empty text restores the filtered list, and
	 * returning false lets the editor carry on with its default handling.
	 */
	private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {

		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String text = searchEdit.getText().toString();
				if (TextUtils.isEmpty(text)) {
					adapter.setDatas(numArray);
					adapter.notifyDataSetChanged();
				} else {
					try {
						// Cleared so searchResult builds a fresh array; every search scans
						// numArray rather than the previous hits.
						searchssArray = null;
						searchResult(text);
						adapter.setDatas(searchssArray);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
	};

	/**
	 * Case-sensitive substring match on "name"; target "李" matches "李明". getJSONObject throws
	 * JSONException for an element that is not an object, and the listener catches it.
	 */
	private void searchResult(String target) throws JSONException {
		if (numArray == null) return;
		if (searchssArray == null) searchssArray = new JSONArray();
		JSONObject jsonObject = null;
		for (int i = 0; i < numArray.length(); i++) {
			jsonObject = numArray.getJSONObject(i);
			String result = jsonObject.optString("name");
				if (result.contains(target)) searchssArray.put(jsonObject);
		}
	}
}
