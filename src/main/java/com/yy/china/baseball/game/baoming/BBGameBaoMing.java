/*
 * Shows one team's entry form for a match in one of four modes picked by the STATUS_TYPE extra:
 * create, edit, read-only, or approval (审批). onCreate builds the six role grids and binds the
 * views, then setStatus_type picks the submit URL and the action-bar actions. It then either loads
 * the team detail from the server or restores a saved draft, and both paths fill the form through
 * runUIData. Person pickers and photo pickers report back through onActivityResult, which updates
 * the role lists, the leader and master ids and the photo paths. In create mode each change is
 * also copied into locationJson, the draft that the draft action stores locally. Submitting checks
 * the per-role limits from the match data and posts the collected map with photo files, while a
 * per-group payment status is fetched and shown in the purchase views.
 */
package com.yy.china.baseball.game.baoming;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.loadingdialog.ColorPickerDialog;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.baoming.bean.Purchase;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 战队报名和详情
 */
public class BBGameBaoMing extends BBActivity {
	/**
	 * Request codes for the person picker, one per role. They must differ from the photo request
	 * codes (1055, 1112–1114) because onActivityResult hands every result to the photo handler,
	 * and results with code 111 also go to the person handler.
	 */
	private static final int LINGDUICODE = 100;
	private static final int ZHUJIAOLIANCODE = 101;
	private static final int ZHULIJIAOLIANCODE = 102;
	private static final int GONGZUORENYUANCODE = 103;
	private static final int DUIYUANCODE = 104;
	private static final int DUIYICODE = 105;
	private static final int FANYICODE = 106;
	private static final int FULINGDUICODE = 107;
	private String title;
	private Spinner spinner_zubie;
	private EditText name_team;
	private EditText commits_edit;
	private TextView lingdui;
	private TextView zhujiaolian;

	private ImageView jiaolian_add;
	private ImageView gongzuorenyan;
	private ImageView duiyuan;
	private ImageView fulingdui;
	private ImageView fanyi;
	private ImageView duiyi;

	private RecyclerView jiaolian_recy;
	RecyclerView gong_zuo_ren_yuan_recy;
	RecyclerView duiyuan_recy;
	private RecyclerView fulingdui_recy;
	RecyclerView duiyi_recy;
	RecyclerView fanyi_recy;

	/**
	 * Each role pairs a grid adapter with a LinkedList of DataItem whose obj is the person's
	 * JSONObject. The adapter is built on that same list, and setDatas is called again with it
	 * after each change.
	 */
	BBSelectGridAdapter jiaolianAdapter;
	LinkedList<DataItem> jiaolianDatas;

	BBSelectGridAdapter gongzuoAdapter;
	LinkedList<DataItem> gongzuoDatas;

	/**
	 * The player adapter is a BBSelectGridPlayer. It is passed to deleteItemGrid where a
	 * BBSelectGridAdapter is expected, so it is a subclass of that type.
	 */
	BBSelectGridPlayer duiyanAdapter;
	LinkedList<DataItem> duiyanDatas;

	BBSelectGridAdapter duiyiAdapter;
	LinkedList<DataItem> duiyiDatas;

	BBSelectGridAdapter fanyiAdapter;
	LinkedList<DataItem> fanyiDatas;

	BBSelectGridAdapter fulingduiAdapter;
	LinkedList<DataItem> fulingduiDatas;

	private ImageView team_photo;// 合照
	private ImageView medicalPhoto;// 医疗证
	private ImageView nsurancePhoto;// 保险证
	private ImageView otherPhoto;// 其它证明

	private Button commit_button;
	private String matchName;
	private TextView saishi_name;
	/**
	 * Read from the STATUS_TYPE extra, with -1 when the extra is absent. setStatus_type only acts
	 * on the values 0 to 3.
	 */
	private int status_type;
	/**
	 * commitUrl is set only in create and edit modes, and uiUrl only in read, edit and approval
	 * modes. Both are appended to Configure.getIP().
	 */
	private String commitUrl;
	private String uiUrl;
	private int teamid;
	/**
	 * Stays true while the form is editable (create and edit); Read_onlyAndWrite sets it to false.
	 * Grid item clicks open user info only when it is false, and in the player grid a true value
	 * stores a number instead.
	 */
	private boolean read_only = true;
	/**
	 * The loaded team's pkid, or -1 until a team is loaded. It decides whether collectUploadData
	 * sends pkid and whether the QR action opens anything.
	 */
	private int pkId = -1;
	private ScrollView scrollView;
	/**
	 * Each photo path holds either the value read by runUIData or, after picking, the path of the
	 * compressed local image. Only paths starting with "/" are uploaded as files or written to the
	 * draft.
	 */
	private String albumPath;
	private String medicalPhotoPath;
	private String otherPhotoPath;
	private String nsurancePhotoPath;
	/**
	 * Each photo request code tells setImageDataToModle which path and which ImageView to update.
	 */
	private final int requsetPhotoCode = 1055;
	private int nsurancePhotoCode = 1112;
	private int medicalPhotoCode = 1113;
	private int otherPhotoCode = 1114;
	/**
	 * Set in "#rrggbb" form by the colour dialogs, or loaded by runUIData, and uploaded as
	 * lightColor and deepColor.
	 */
	private String light_Color_str;
	private String dark_Color_str;
	private TextView light_Color, dark_Color;
	private String teamKeyUrl;
	/**
	 * Starts from the pkid extra, then runUIData overwrites it with the loaded "matchId" (-1 when
	 * absent). Together with the user's pkid it forms the local draft key.
	 */
	int matchId;

	// ====审批
	Button reject_button;
	EditText reject_edit;

	// ======页面状态===========
	public static final int NEW_STA = 1;
	public static final int READ_STA = 0;
	public static final int EDIT_STS = 2;
	public static final int SHEN_STA = 3;
	public static final int EDIT_STS_loca = 4;

	/**
	 * Intent extra keys. isLocation is also the key under which the draft JSON is nested inside
	 * the saved draft object.
	 */
	public static final String _TITLE_ = "title";
	public static final String _GROUPS_ = "groups";
	public static final String MATCHDET = "matchData";
	public static final String _PKID_ = "pkid";
	public static final String _STATUS_TYPE_ = "STATUS_TYPE";
	public final static String isLocation = "isLocation";

	/**
	 * Match data from the matchData extra. It supplies the role limits and the preferred match
	 * name for the purchase data.
	 */
	private JSONObject matchDataObj;
	/**
	 * Non-null only in create mode, where zancun always assigns it. In other modes setlocationJson
	 * and rebuildDraftList therefore leave it untouched.
	 */
	JSONObject locationJson;
	/**
	 * True when the page was opened from a saved draft. A successful submit then deletes that
	 * draft.
	 */
	boolean isCollect;
	/**
	 * Groups for the spinner, from the groups extra. In read mode runUIData replaces it with a
	 * one-item array holding the loaded team object.
	 */
	private JSONArray mTeamGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the calls below matters. mPurchase must exist before initView, because
		// loadSpinner calls setDataToPurchase. initPurchaseView (inside initView) must run before
		// setStatus_type, because the read-only branch hides mTVPurchase. The grids must exist
		// before setStatus_type, because the draft path fills them right away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bm);

		// ===========获取到要显示的比赛===============================
		title = getIntent().getStringExtra(_TITLE_);
		matchName = getIntent().getStringExtra("name");
		matchId = getIntent().getIntExtra(_PKID_, 0);
		status_type = getIntent().getIntExtra(_STATUS_TYPE_, -1);
		mTeamGroup = Configure.string2JSONArray(getIntent().getStringExtra(_GROUPS_));
		matchDataObj = Configure.string2JSON(getIntent().getStringExtra(MATCHDET));
		mPurchase = new Purchase();
		// ===========获取到要显示的比赛===============================
		initActionBar(title);

		initjiaolianRecyclerView();
		initduiyuanRecyclerView();
		initgongzuoRecyclerView();
		initduiyiRecyclerView();
		initfanyiRecyclerView();
		initfulingduiRecyclerView();

		initView();
		setStatus_type();

		setContNumber();
	}

	/**
	 * Per-role limits from the match data. They all stay 0 when matchDataObj is null, and
	 * checkUploadData then rejects any non-empty role list.
	 */
	int countDoctor;
	int countManager;
	int countPlayer;
	int minPlayer;
	int countViceLeader;
	int countViceMaster;
	int countTranslate;

	/**
	 * Reads each limit with optInt (0 when missing) and writes it into the role headings. For
	 * example, countPlayer 12 with minPlayer 9 gives the player heading "队员： (9~12人)".
	 */
	private void setContNumber() {
		if (matchDataObj == null) return;
		countDoctor = matchDataObj.optInt("countDoctor");
		countManager = matchDataObj.optInt("countManager");
		countPlayer = matchDataObj.optInt("countPlayer");
		minPlayer = matchDataObj.optInt("minPlayer");
		countViceLeader = matchDataObj.optInt("countViceLeader");
		countViceMaster = matchDataObj.optInt("countViceMaster");
		countTranslate = matchDataObj.optInt("countTranslate");

		TextView Doctor = (TextView) findViewById(R.id.Doctor);
		TextView Manager = (TextView) findViewById(R.id.Manager);
		TextView Player = (TextView) findViewById(R.id.Player);
		TextView ViceLeader = (TextView) findViewById(R.id.ViceLeader);
		TextView ViceMaster = (TextView) findViewById(R.id.ViceMaster);
		TextView Translate = (TextView) findViewById(R.id.Translate);

		Doctor.setText("队医： (" + countDoctor + "人)");
		Manager.setText("工作人员： (" + countManager + "人)");
		Player.setText("队员： (" + minPlayer + "~" + countPlayer + "人)");
		ViceLeader.setText("副领队： (" + countViceLeader + "人)");
		ViceMaster.setText("助理教练： (" + countViceMaster + "人)");
		Translate.setText("翻译： (" + countTranslate + "人)");
	}

	private void setStatus_type() {
		// deleteShow is a static flag on BBSelectGridAdapter, so every adapter sees it. It is set
		// true here, and Read_onlyAndWrite sets it back to false in read and approval modes. Any
		// status outside the four cases, such as the -1 default, runs no branch: no URL is set, no
		// action appears and nothing loads.
		BBSelectGridAdapter.deleteShow = true;
		switch (status_type) {
			case SHEN_STA:// 审批
				Read_onlyAndWrite();
				uiUrl = Configure.getTeamDetailURL;
				shenPiSetUi();
				loadData2UI();
				break;
			case EDIT_STS:// 编辑
				commitUrl = Configure.storeTeamURL;
				uiUrl = Configure.getTeamDetailURL;
				action_bar.addTextAction(actionText);
				action_bar.addTextAction(actionTextQR);
				loadData2UI();
				break;
			case READ_STA:// 管理报名--进来后显示个二维码
				Read_onlyAndWrite();
				uiUrl = Configure.getTeamDetailURL;
				action_bar.addTextAction(actionTextQR);
				loadData2UI();
				break;
			// No server load happens in create mode; the form stays empty unless zancun restores a
			// draft.
			case NEW_STA:// 新建
				commitUrl = Configure.createTeamURL;
				action_bar.addTextAction(actionText);
				action_bar.addTextAction(actionText1);
				zancun();
				break;
		}
	}

	private void zancun() {
		// When the "new_item" extra is true, the nested draft JSON is parsed and sent through the
		// same runUIData used for server data.
		isCollect = getIntent().getBooleanExtra("new_item", false);
		if (isCollect) {
			String localString = getIntent().getStringExtra(isLocation);
			locationJson = getLocationJson(localString);
			if (locationJson != null) {
				try {
					runUIData(locationJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		// After this line locationJson is never null in create mode, so later edits are always
		// copied into the draft.
		if (locationJson == null) locationJson = new JSONObject();

	}

	private JSONObject getLocationJson(String report) {// 暂存的数据
		// Returns null for an empty string or for text that does not parse as a JSON object; the
		// parse error is ignored.
		if (TextUtils.isEmpty(report)) return null;
		JSONObject reports = null;
		try {
			reports = new JSONObject(report);
		} catch (JSONException e) {
		}
		return reports;
	}

	/*
	 * 初始化UI
	 */
	private void initView() {
		spinner_zubie = (Spinner) findViewById(R.id.spinner_zubie);
		name_team = (EditText) findViewById(R.id.name_team);
		commits_edit = (EditText) findViewById(R.id.commits);
		lingdui = (TextView) findViewById(R.id.lingdui);
		saishi_name = (TextView) findViewById(R.id.title);
		zhujiaolian = (TextView) findViewById(R.id.zhujiaolian);
		dark_Color = (TextView) findViewById(R.id.darkColor);
		light_Color = (TextView) findViewById(R.id.lightColor);

		jiaolian_add = (ImageView) findViewById(R.id.jiaolian_add);
		gongzuorenyan = (ImageView) findViewById(R.id.gongzuorenyan);
		duiyuan = (ImageView) findViewById(R.id.duiyuan);
		fulingdui = (ImageView) findViewById(R.id.fulingdui);
		fanyi = (ImageView) findViewById(R.id.fanyi);
		duiyi = (ImageView) findViewById(R.id.duiyi);
		team_photo = (ImageView) findViewById(R.id.team_photo);
		medicalPhoto = (ImageView) findViewById(R.id.medicalPhoto);
		nsurancePhoto = (ImageView) findViewById(R.id.nsurancePhoto);
		otherPhoto = (ImageView) findViewById(R.id.other_photo);

		commit_button = (Button) findViewById(R.id.commit_button);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		setString2Text(saishi_name, matchName);
		loadSpinner();

		initPurchaseView();
	}

	private void loadSpinner() {
		// With no groups the spinner gets no adapter, and setDataToPurchase is not called here.
		if (mTeamGroup == null || mTeamGroup.length() <= 0) return;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		for (int i = 0; i < mTeamGroup.length(); i++) {
			JSONObject item = mTeamGroup.optJSONObject(i);
			String value = item.optString("groupName");
			// A group item may carry its label as "groupName" or, for the team object used in read
			// mode, as "name".
			if (TextUtils.isEmpty(value)) value = item.optString("name");
			adapter.add(value);
		}

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_zubie.setAdapter(adapter);
		spinner_zubie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions match mTeamGroup indexes because the adapter was filled in
				// array order. Each selection reloads the purchase fields and queries the payment
				// status for the new group.
				JSONObject obj = mTeamGroup.optJSONObject(position);
				setDataToPurchase(obj);
				checkQueryPurchaseInfo();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Loads the first group into mPurchase right away, so a group id is set before any
		// selection callback arrives.
		setDataToPurchase(mTeamGroup.optJSONObject(0));
	}

	private void Read_onlyAndWrite() {
		// The photo ImageViews are left enabled, because onClick shows the full-size photo for
		// them in read and approval modes.
		spinner_zubie.setEnabled(false);
		name_team.setEnabled(false);
		lingdui.setEnabled(false);
		zhujiaolian.setEnabled(false);

		jiaolian_add.setEnabled(false);
		gongzuorenyan.setEnabled(false);
		duiyuan.setEnabled(false);
		fulingdui.setEnabled(false);
		fanyi.setEnabled(false);
		duiyi.setEnabled(false);

		commits_edit.setEnabled(false);

		light_Color.setEnabled(false);
		dark_Color.setEnabled(false);

		jiaolian_add.setVisibility(View.INVISIBLE);
		duiyi.setVisibility(View.INVISIBLE);
		gongzuorenyan.setVisibility(View.INVISIBLE);
		duiyuan.setVisibility(View.INVISIBLE);
		fulingdui.setVisibility(View.INVISIBLE);
		fanyi.setVisibility(View.INVISIBLE);
		mTVPurchase.setVisibility(View.INVISIBLE);

		// From here on, grid item clicks open the person's user info instead of editing.
		read_only = false;
		BBSelectGridAdapter.deleteShow = false;
	}

	private boolean isReadStatus(int a, int Read_STA, int b, int Shen_STA) {
		// Returns true when a equals Read_STA or b equals Shen_STA. Called as (status_type,
		// READ_STA, status_type, SHEN_STA) it tests for read or approval mode. Called as (NEW_STA,
		// status_type, EDIT_STS, status_type) it tests for create or edit mode: with status 2,
		// 1==2 is false but 2==2 is true.
		if (a == Read_STA || b == Shen_STA) {
			return true;
		}
		return false;
	}

	private void shenPiSetUi() {
		findViewById(R.id.reject_body).setVisibility(View.VISIBLE);
		reject_edit = (EditText) findViewById(R.id.reject_edit);
		reject_button = (Button) findViewById(R.id.reject_button);

		commit_button.setVisibility(View.VISIBLE);
		commit_button.setText("同意参赛");
		commit_button.setEnabled(true);

		reject_button.setOnClickListener(new View.OnClickListener() {// 拒绝

			@Override
			public void onClick(View arg0) {
				// An empty reason shows a dialog and sends nothing. Otherwise the reason goes to
				// agreeJoinSever with 1 as the third argument (the approve path passes 0) and with
				// the teamid stored by loadData2UI.
				if (StringUtils.isEmpty(reject_edit.getText().toString())) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "请输入拒绝原因", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
					return;
				}
				Configure.agreeJoinSever(context, "", 1, reject_edit.getText().toString(), "" + teamid, 4, -1);
			}

		});
	}

	/*
	 * 加载数据
	 */
	private void loadData2UI() {
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		// Posts the "teamId" extra (-1 when absent) to the detail URL. teamid is kept in a field
		// because the approve and reject buttons send it later. On success the response's "data"
		// object goes to runUIData, otherwise the server message is shown; onError only removes
		// the progress dialog.
		accessor.setUrl(Configure.getIP() + uiUrl);
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 获取对应的 id
		teamid = getIntent().getIntExtra("teamId", -1);
		param.put("teamId", teamid);
		accessor.post(param, new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {
				if (HttpDataAccessor.isSuccess(data)) {// 返回的数据
					JSONObject response = data.optJSONObject("data");
					try {
						runUIData(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showErrorMsg(data);
				}
			}

			@Override
			public void onError(String err) {
				removeProgressDialog();
			}

		});
	}

	private void runUIData(JSONObject jsonObject) throws JSONException {
		// Used for both server detail and a restored draft, so every key is read with opt methods.
		// A null object changes nothing.
		if (jsonObject == null) {
			return;
		}
		setString2Text(name_team, jsonObject.optString("name"));// 队伍名
		setString2Text(lingdui, jsonObject.optString("leaderName"));// 领队
		// optInt gives 0, not -1, when "masterId" or "leaderId" is absent.
		masterId = jsonObject.optInt("masterId");// id

		leaderId = jsonObject.optInt("leaderId");// id

		setString2Text(zhujiaolian, jsonObject.optString("masterName"));// 主教练
		setString2Text(commits_edit, jsonObject.optString("commits"));// 介绍
		albumPath = jsonObject.optString("photo");// 合照
		medicalPhotoPath = jsonObject.optString("medicalPhoto");// 医疗证
		otherPhotoPath = jsonObject.optString("otherPhoto");// 其它证
		nsurancePhotoPath = jsonObject.optString("InsurancePhoto");// 保险证
		setSrc2Image(team_photo, albumPath);// 合照
		setSrc2Image(medicalPhoto, medicalPhotoPath);// 医疗证
		setSrc2Image(nsurancePhoto, nsurancePhotoPath);// 保险证
		setSrc2Image(otherPhoto, otherPhotoPath);// 其它证
		light_Color_str = jsonObject.optString("lightColor");// 浅色
		dark_Color_str = jsonObject.optString("deepColor");// 深色
		light_Color.setBackgroundColor(getColor2Str(light_Color_str));
		dark_Color.setBackgroundColor(getColor2Str(dark_Color_str));
		partyId = jsonObject.optInt("partyId");
		// Both default to -1 when absent. A draft stores no pkid, so a restored draft leaves pkId
		// at -1 and no pkid is uploaded.
		pkId = jsonObject.optInt("pkid", -1);
		matchId = jsonObject.optInt("matchId", -1);
		// =================
		translateArray2Datas(jsonObject.optJSONArray("player"), duiyanDatas, "");
		translateArray2Datas(jsonObject.optJSONArray("manager"), gongzuoDatas, "");
		translateArray2Datas(jsonObject.optJSONArray("translate"), fanyiDatas, "");
		translateArray2Datas(jsonObject.optJSONArray("viceMaster"), jiaolianDatas, "");
		translateArray2Datas(jsonObject.optJSONArray("viceLeader"), fulingduiDatas, "");
		translateArray2Datas(jsonObject.optJSONArray("doctor"), duiyiDatas, "");

		jiaolianAdapter.setDatas(jiaolianDatas);
		jiaolianAdapter.notifyDataSetChanged();
		gongzuoAdapter.setDatas(gongzuoDatas);
		gongzuoAdapter.notifyDataSetChanged();
		fanyiAdapter.setDatas(fanyiDatas);
		fanyiAdapter.notifyDataSetChanged();
		duiyanAdapter.setDatas(duiyanDatas);
		duiyanAdapter.notifyDataSetChanged();
		duiyiAdapter.setDatas(duiyiDatas);
		duiyiAdapter.notifyDataSetChanged();
		fulingduiAdapter.setDatas(fulingduiDatas);
		fulingduiAdapter.notifyDataSetChanged();
		teamKeyUrl = jsonObject.optString("teamKeyUrl");

		// In read mode the spinner lists only the team's own group, with the loaded object as its
		// single item.
		if (status_type == READ_STA) {
			mTeamGroup = new JSONArray();
			mTeamGroup.put(jsonObject);
			loadSpinner();
		}

		// Fills the purchase fields from the team object. The payment query then runs 500 ms later
		// on a Handler bound to the calling thread's Looper.
		setDataToPurchase(jsonObject);
		/**
		 * 异步加载 报名信息
		 */
		new Handler().postDelayed(() -> checkQueryPurchaseInfo(), 500);
	}

	private void setDataToPurchase(JSONObject obj) {
		// The group id falls back to the object's "pkid". For example, {"pkid":7} gives group id
		// 7, and an object with neither key gives -1. expenseType and price default to 0.
		int groupId = obj.optInt("groupId", -1);
		if (groupId == -1) groupId = obj.optInt("pkid", -1);
		mPurchase.setGroupId(groupId);
		mPurchase.setExpenseType(obj.optInt("expenseType"));
		// The match name from the launching intent takes priority. The object's "matchName" is
		// used only when the intent data has none or there is no match data.
		String matchName = matchDataObj == null ? null : matchDataObj.optString("name");
		if (TextUtils.isEmpty(matchName)) {
			matchName = obj.optString("matchName");
		}
		mPurchase.setMatchName(matchName);
		mPurchase.setGroupName(obj.optString("groupName"));
		mPurchase.setPrice(obj.optInt("price"));
	}

	/*
	 * 打开队员信息
	 */
	private void openNumber(int playerId) {
		// Ids of 0 or below are ignored. This covers the -1 default and the 0 that optInt returns
		// for a missing key.
		if (playerId <= 0) return;
		Configure.lookUserInfo(context, playerId);
	}

	@Override
	public void onClick(View paramView) {
		// The picker intent is built on every click, but only the role cases start it.
		// Single-choice roles pass singSelect, and multi-choice roles pass MaxSelect taken from
		// the match limits. onActivityResult expects the picker to answer with result code 111
		// under the role's request code.
		Intent intent = new Intent(context, BBGameSelectListActivity.class);
		intent.putExtra("url", Configure.getUsersFromPartyUser);
		intent.putExtra("title", "选人");
		intent.putExtra("name", BBApplication.getInstance().getUser_2().getName());
		switch (paramView.getId()) {
			case R.id.lingdui:// 选领队
				intent.putExtra("singSelect", true);
				startActivityForResult(intent, LINGDUICODE);
				break;
			case R.id.jiaolian_add:// 助理教练--选人
				intent.putExtra("MaxSelect", countViceMaster);
				startActivityForResult(intent, ZHULIJIAOLIANCODE);
				break;
			case R.id.zhujiaolian:// 主教练---选人
				intent.putExtra("singSelect", true);
				startActivityForResult(intent, ZHUJIAOLIANCODE);
				break;
			case R.id.gongzuorenyan:// 工作人员
				intent.putExtra("MaxSelect", countManager);
				startActivityForResult(intent, GONGZUORENYUANCODE);
				break;
			case R.id.duiyuan:// 队员
				intent.putExtra("MaxSelect", countPlayer);
				startActivityForResult(intent, DUIYUANCODE);
				break;
			case R.id.duiyi:// 队医
				intent.putExtra("MaxSelect", countDoctor);
				startActivityForResult(intent, DUIYICODE);
				break;
			case R.id.fanyi:// 翻译
				intent.putExtra("MaxSelect", countTranslate);
				startActivityForResult(intent, FANYICODE);
				break;
			case R.id.fulingdui:// 副领队
				intent.putExtra("MaxSelect", countViceLeader);
				startActivityForResult(intent, FULINGDUICODE);
				break;
			case R.id.darkColor:
				ColorPickerDialog dark = new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener() {

					@Override
					public void colorChanged(int color) {
						// Integer.toHexString of an opaque colour gives eight hex digits, and
						// substring(2, 8) drops the alpha pair. For example, 0xFF336699 becomes
						// "ff336699" and then "#336699".
						String srt = "#" + Integer.toHexString(color).substring(2, 8);
						dark_Color_str = srt;
						dark_Color.setBackgroundColor(Color.parseColor(srt));
					}
				}, Color.GRAY);
				dark.show();
				break;
			case R.id.lightColor:
				ColorPickerDialog light = new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener() {

					@Override
					public void colorChanged(int color) {
						String srt = "#" + Integer.toHexString(color).substring(2, 8);
						light_Color_str = srt;
						light_Color.setBackgroundColor(Color.parseColor(srt));
					}
				}, Color.GRAY);
				light.show();
				break;
			case R.id.des_zhujiaolian:// 主教练信息
				openNumber(masterId);
				break;
			case R.id.des_lingdui:// 领队信息
				openNumber(leaderId);
				break;
			case R.id.team_photo:// 合照
				// In read and approval modes the stored photo opens full-size, or a toast appears
				// if none was uploaded. In other modes a new random jpg path under external
				// storage is handed to the picker with this photo's request code.
				if (isReadStatus(status_type, READ_STA, status_type, SHEN_STA)) {
					if (StringUtils.isEmpty(albumPath)) {
						RxToast.info("未上传合照");
						return;
					}
					openBigPhoto(0);// 合照
				} else {
					// A fresh random target path is passed to the picker. On success
					// setImageDataToModle sets albumPath to the compressed image path.
					selectPhoto(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), requsetPhotoCode);
				}
				break;
			case R.id.medicalPhoto:// 医疗证
				if (isReadStatus(status_type, READ_STA, status_type, SHEN_STA)) {
					if (StringUtils.isEmpty(medicalPhotoPath)) {
						RxToast.info("未上传医疗证明");
						return;
					}
					openBigPhoto(1);// 医疗证明
				} else {
					selectPhoto(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), medicalPhotoCode);
				}
				break;
			case R.id.nsurancePhoto:// 保险证
				if (isReadStatus(status_type, READ_STA, status_type, SHEN_STA)) {
					if (StringUtils.isEmpty(nsurancePhotoPath)) {
						RxToast.info("未上传保险证明");
						return;
					}
					openBigPhoto(2);// 保险证明
				} else {
					selectPhoto(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), nsurancePhotoCode);
				}
				break;
			case R.id.other_photo:// 其它证
				if (isReadStatus(status_type, READ_STA, status_type, SHEN_STA)) {
					if (StringUtils.isEmpty(otherPhotoPath)) {
						RxToast.info("未上其他证明");
						return;
					}
					openBigPhoto(3);// 其它证明
				} else {
					selectPhoto(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), otherPhotoCode);
				}
				break;
			case R.id.commit_button:// 审批同意时使用的
				// In approval mode this sends the approve call with 0 as the third argument and an
				// empty reason.
				if (SHEN_STA == status_type) {// 同意参赛
					Configure.agreeJoinSever(context, "", 0, "", "" + teamid, 4, -1);
				}
				break;
		}
	}

	/*
	 * 查看大图
	 */
	private void openBigPhoto(int itemCode) {
		// The four paths are always passed in this fixed order, so itemCode 0 to 3 selects team
		// photo, medical, insurance or other. For example, 1 shows medicalPhotoPath.
		Intent photo = new Intent(context, BBUserPhoto.class);
		photo.putExtra("photos", new String[] {
				albumPath, medicalPhotoPath, nsurancePhotoPath, otherPhotoPath
		});
		photo.putExtra("index", itemCode);
		startActivity(photo);
	}

	/**
	 * 提交--或者报名
	 */
	private void commitData2Server() {
		// Response code "0" shows a success dialog whose button deletes the saved draft when the
		// page came from one, then closes the page. The draft key is the user's pkid + "_" +
		// matchId, for example "42_9". Code "1" shows the server message, and any other code only
		// removes the progress dialog.
		showProgressDialog("");
		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		accessor.setUrl(Configure.getIP() + commitUrl);// 上传的接口
		accessor.post(collectUploadData(), new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {
				removeProgressDialog();
				String string = data.optString("code");
				if (string.equals("0")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "保存成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isCollect) {
								YYUDALocal.deleteAppLocal(context, BBApplication.getInstance().getUser_2().getPkid() + "_" + matchId);
							}
							context.finish();
						}
					});
				} else if (string.equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", data.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			}

			@Override
			public void onError(String err) {
				removeProgressDialog();
				showDialog(err, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}

		});
	}

	/*
	 * 获取输入的数据
	 */
	private HashMap<String, Object> collectUploadData() {
		// The group id comes from the group currently in mPurchase. Role lists are sent as JSON
		// text: players as full objects, every other role as an array of pkids. partyId -1 is sent
		// as an empty string.
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("groupId", mPurchase.getGroupId());
		param.put("name", name_team.getText().toString());// 队名
		param.put("leaderId", leaderId);// 领队ID
		param.put("masterId", masterId);// 主教练
		if (pkId != -1) {
			param.put("pkid", pkId);
		}
		param.put("matchId", matchId);// 赛事Id
		param.put("partyId", partyId == -1 ? "" : partyId);// 单位Id
		param.put("viceMaster", array2String(jiaolianDatas));// 助理教练
		param.put("doctor", array2String(duiyiDatas));// 队医
		param.put("manager", array2String(gongzuoDatas));// 工作人员
		param.put("player", array2obj(duiyanDatas));// 队员
		param.put("translate", array2String(fanyiDatas));// 翻译
		param.put("viceLeader", array2String(fulingduiDatas));// 副领队
		param.put("lightColor", light_Color_str);// 浅色块
		param.put("deepColor", dark_Color_str);// 深色块
		param.put("teamKeyUrl", teamKeyUrl);// 密钥
		param.put("commits", commits_edit.getText().toString());// 队伍简介

		// Each photo is added only when it is an existing local file; see setImageToMap.
		setImageToMap(param, albumPath, "photo");// 队伍

		setImageToMap(param, nsurancePhotoPath, "InsurancePhoto");// 保险证

		setImageToMap(param, medicalPhotoPath, "medicalPhoto");// 医疗证明

		setImageToMap(param, otherPhotoPath, "otherPhoto");// 其它证明

		return param;
	}

	private void setImageToMap(HashMap<String, Object> param, String filePath, String picKey) {
		// Adds a File only for a non-empty path that starts with "/" and names an existing regular
		// file. In every other case the key is left out of the map.
		if (!TextUtils.isEmpty(filePath) && filePath.startsWith("/")) {

			if (getFile(filePath) != null) {
				param.put(picKey, new File(filePath));
			}
		}
	}

	public File getFile(String filePath) {
		// Returns null for a missing path or a directory.
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			return file;
		}
		return null;
	}

	/**
	 * 暂存时要保存的数据
	 *
	 * @throws JSONException
	 */
	private JSONObject collecttaging() throws JSONException {
		// Writes the plain form fields into the shared locationJson and returns that same object.
		// Role lists and the leader and master were already copied into it as they changed. A
		// photo path is written only when it starts with "/"; otherwise any path stored earlier is
		// kept.
		locationJson.put("groupId", mPurchase.getGroupId());
		locationJson.put("name", name_team.getText().toString());// 队名
		locationJson.put("matchId", matchId);// 赛事Id
		locationJson.put("partyId", partyId == -1 ? "" : partyId);// 单位Id;
		locationJson.put("lightColor", light_Color_str);// 浅色块
		locationJson.put("deepColor", dark_Color_str);// 深色块
		locationJson.put("teamKeyUrl", teamKeyUrl);// 密钥
		locationJson.put("commits", commits_edit.getText().toString());// 队伍简介
		if (!TextUtils.isEmpty(albumPath) && albumPath.startsWith("/")) {
			locationJson.put("photo", albumPath);
		}
		if (!TextUtils.isEmpty(nsurancePhotoPath) && nsurancePhotoPath.startsWith("/")) {
			locationJson.put("InsurancePhoto", nsurancePhotoPath);
		}
		if (!TextUtils.isEmpty(medicalPhotoPath) && medicalPhotoPath.startsWith("/")) {
			locationJson.put("medicalPhoto", medicalPhotoPath);
		}
		if (!TextUtils.isEmpty(otherPhotoPath) && otherPhotoPath.startsWith("/")) {
			locationJson.put("otherPhoto", otherPhotoPath);
		}
		return locationJson;
	}

	/*
	 * 数据检查
	 */
	private boolean checkUploadData() {
		// Checks run in order and stop at the first failure, which shows a centred long toast. For
		// example, countPlayer 12 and minPlayer 9 with 8 players fails with "请选择9~12名队员", while 9
		// to 12 players pass.
		if (StringUtils.isEmpty(name_team.getText().toString())) {// 队名
			ToastUtils.showGravityLong(context, "请输入队伍名称", Gravity.CENTER, 0, 0);
			return false;
		}
		if (leaderId == -1) {
			ToastUtils.showGravityLong(context, "请选择领队", Gravity.CENTER, 0, 0);
			return false;
		}
		if (masterId == -1) {
			ToastUtils.showGravityLong(context, "请选择主教练", Gravity.CENTER, 0, 0);
			return false;
		}

		if (jiaolianDatas.size() > countViceMaster) {
			ToastUtils.showGravityLong(context, "不能超过" + countViceMaster + "名助理教练", Gravity.CENTER, 0, 0);
			return false;
		}
		if (fanyiDatas.size() > countTranslate) {
			ToastUtils.showGravityLong(context, "不能超过" + countTranslate + "名翻译", Gravity.CENTER, 0, 0);
			return false;
		}
		if (fulingduiDatas.size() > countViceLeader) {
			ToastUtils.showGravityLong(context, "不能超过" + countViceLeader + "名副领队", Gravity.CENTER, 0, 0);
			return false;
		}
		if (duiyiDatas.size() > countDoctor) {
			ToastUtils.showGravityLong(context, "不能超过" + countDoctor + "名队医", Gravity.CENTER, 0, 0);
			return false;
		}
		if (gongzuoDatas.size() > countManager) {
			ToastUtils.showGravityLong(context, "不能超过" + countManager + "名工作人员", Gravity.CENTER, 0, 0);
			return false;
		}
		if (duiyanDatas.size() > countPlayer || duiyanDatas.size() < minPlayer) {
			ToastUtils.showGravityLong(context, "请选择" + minPlayer + "~" + countPlayer + "名队员", Gravity.CENTER, 0, 0);
			return false;
		}
		return true;
	}

	private String array2String(LinkedList<DataItem> dataItem) {
		// Turns each item into Configure.getpkid of its JSON. Two items with pkids 3 and 5 give
		// "[3,5]", and a null list gives "".
		if (dataItem != null) {
			JSONArray arry = new JSONArray();
			for (DataItem item : dataItem) {
				JSONObject player = (JSONObject) item.getObj();
				arry.put(Configure.getpkid(player));
			}
			return arry.toString();
		}
		return "";
	}

	private String array2obj(LinkedList<DataItem> dataItem) {
		// Adds userId (the pkid) and number (playerNumber, or 0 when unset) to each player object
		// in place. The objects held in duiyanDatas therefore change too, and the full objects are
		// then serialised.
		if (dataItem != null) {
			JSONArray arry = new JSONArray();
			for (DataItem item : dataItem) {
				JSONObject player = (JSONObject) item.getObj();
				try {
					player.put("userId", Configure.getpkid(player));
					player.put("number", player.optInt("playerNumber"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arry.put(player);
			}
			return arry.toString();
		}
		return "";
	}

	/*
	 * 返回到页面的时候
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result first goes to the photo handler, which acts only on its own request codes
		// with RESULT_OK. Result code 111 from the person picker then goes to selectPersonToModle.
		super.onActivityResult(requestCode, resultCode, data);

		setImageDataToModle(requestCode, resultCode, data);

		switch (resultCode) {
			case 111:// 选人

				selectPersonToModle(requestCode, data);
				break;
			default:
				break;
		}
	}

	private void selectPersonToModle(int requestCode, Intent data) {
		// The picker's "result" extra is a JSON object for single-choice roles and a JSON array
		// for the rest. Array results are appended to the role's list under the role's draft key,
		// so in create mode they also enter locationJson. Nothing here removes entries already
		// present, and a parse failure is only logged.
		switch (requestCode) {
			case LINGDUICODE:// 领队
				String string = data.getStringExtra("result");
				try {
					translateJSON2Datas(string, lingdui);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZHULIJIAOLIANCODE:// 助理教练

				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, jiaolianDatas, "viceMaster");
					jiaolianAdapter.setDatas(jiaolianDatas);
					jiaolianAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZHUJIAOLIANCODE:// 主教练
				string = data.getStringExtra("result");
				try {
					translateJSON2Datas(string, zhujiaolian);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GONGZUORENYUANCODE:// 工作人员

				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, gongzuoDatas, "manager");
					gongzuoAdapter.setDatas(gongzuoDatas);
					gongzuoAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case DUIYUANCODE:// 队员

				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, duiyanDatas, "player");
					duiyanAdapter.setDatas(duiyanDatas);
					duiyanAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case DUIYICODE:
				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, duiyiDatas, "doctor");
					duiyiAdapter.setDatas(duiyiDatas);
					duiyiAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case FANYICODE:// 翻译
				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, fanyiDatas, "translate");
					fanyiAdapter.setDatas(fanyiDatas);
					fanyiAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case FULINGDUICODE:// 副领队

				string = data.getStringExtra("result");
				try {
					JSONArray array = new JSONArray(string);
					translateArray2Datas(array, fulingduiDatas, "viceLeader");
					fulingduiAdapter.setDatas(fulingduiDatas);
					fulingduiAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/*
	 * 设置图片到界面
	 */
	private void setImageDataToModle(int requestCode, int resultCode, Intent data) {
		// Takes the first selected photo and compresses it with BBitmapUtil.compressImage. The
		// returned path replaces the previous path for that slot and is shown in its ImageView.
		if (requsetPhotoCode == requestCode && resultCode == RESULT_OK) {
			List<String> photos = BBImagePicker.getSelectedPhotos(data);
			albumPath = BBitmapUtil.compressImage(context, photos.get(0), 0);
			setSrc2Image(team_photo, albumPath);
		}
		// 保险证
		if (nsurancePhotoCode == requestCode && resultCode == RESULT_OK) {
			List<String> photos = BBImagePicker.getSelectedPhotos(data);
			nsurancePhotoPath = BBitmapUtil.compressImage(context, photos.get(0), 0);
			setSrc2Image(nsurancePhoto, nsurancePhotoPath);
		}
		// 其它证明
		if (otherPhotoCode == requestCode && resultCode == RESULT_OK) {
			List<String> photos = BBImagePicker.getSelectedPhotos(data);
			otherPhotoPath = BBitmapUtil.compressImage(context, photos.get(0), 0);
			setSrc2Image(otherPhoto, otherPhotoPath);
		}
		// 医疗证明
		if (medicalPhotoCode == requestCode && resultCode == RESULT_OK) {
			List<String> photos = BBImagePicker.getSelectedPhotos(data);
			medicalPhotoPath = BBitmapUtil.compressImage(context, photos.get(0), 0);
			setSrc2Image(medicalPhoto, medicalPhotoPath);
		}
	}

	/*
	 * 选人
	 */
	int masterId = -1;
	int leaderId = -1;
	int partyId = -1;

	private void translateJSON2Datas(String string, TextView view) throws JSONException {
		// Shows the chosen name on the view. Then, by view id, it stores the pkid as masterId or
		// leaderId and, when a draft exists, writes the id and name into it under the keys
		// runUIData reads back.
		JSONObject item = new JSONObject(string);
		view.setText(item.optString("name"));
		JSONObject locationItem;
		int pkid;
		switch (view.getId()) {
			case R.id.zhujiaolian://
				pkid = Configure.getpkid(item);
				masterId = pkid;
				if (locationJson != null) {
					locationItem = locationJson;
					locationItem.put("masterId", pkid);
					locationItem.put("masterName", item.optString("name"));
				}
				break;
			case R.id.lingdui://
				pkid = Configure.getpkid(item);
				leaderId = pkid;
				if (locationJson != null) {
					locationItem = locationJson;
					locationItem.put("leaderId", pkid);
					locationItem.put("leaderName", item.optString("name"));
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// ===========================提交==========================================
	BBActionBar.ActionText actionText = new BBActionBar.ActionText() {

		@Override
		public void performAction(View view) {
			// Submit acts only in create and edit modes. The positive button validates first, and
			// edit mode asks for a second confirmation about re-review before posting. The
			// negative button opens BBNewsDetailActivity with a fixed page address.
			if (isReadStatus(NEW_STA, status_type, EDIT_STS, status_type)) {// 新建或编辑
				ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, getString(R.string.bb_title_tou_bao), getString(R.string.bb_context_tou_bao), getString(R.string.bb_str1_tou_bao), getString(R.string.bb_str2_tou_bao),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!checkUploadData()) return;
								if (EDIT_STS == status_type) {
									ToastUtils.showDialogOkCancel(context, R.drawable.ic_launcher, "温馨提示", "修改报名信息需要重新审核，否则无法加入比赛", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											commitData2Server();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
								} else {
									commitData2Server();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(context, BBNewsDetailActivity.class);
								intent.putExtra("url", "http://www.sport-safe.cc/mobile");
								startActivity(intent);
							}
						});
			}

		}

		@Override
		public String getText() {
			return "提交";
		}

		@Override
		public int getDrawable() {

			return 0;
		}

		@Override
		public int getTextColor() {
			// 0xffffffff is opaque white in ARGB.
			return 0xffffffff;
		}
	};
	// ===========================暂存==========================================
	BBActionBar.ActionText actionText1 = new BBActionBar.ActionText() {// 暂存

		@Override
		public void performAction(View view) {

			// Saves only when groups exist, because the spinner's selected item supplies
			// groupName. The saved object holds the two labels, the group id, a fixed status 6 and
			// the draft JSON under isLocation. It is stored locally under the same user pkid + "_"
			// + matchId key that commitData2Server deletes.
			if (isReadStatus(NEW_STA, status_type, EDIT_STS, status_type)) {// 新建或编辑
				try {
					if (mTeamGroup != null && mTeamGroup.length() > 0) {
						JSONObject object = new JSONObject();
						object.put("matchName", saishi_name.getText().toString());
						object.put("groupName", spinner_zubie.getSelectedItem().toString());
						object.put("groupId", mPurchase.getGroupId());
						object.put("status", 6);
						object.put(isLocation, collecttaging());
						YYUDALocal.setAppLocal(context, BBApplication.getInstance().getUser_2().getPkid() + "_" + matchId, object.toString());
						showDialog("保存成功", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								context.finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public String getText() {
			return "暂存";
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public int getTextColor() {
			return 0xffffffff;
		}
	};

	// ======================二维码========================
	BBActionBar.ActionText actionTextQR = new BBActionBar.ActionText() {// 二维码

		@Override
		public void performAction(View view) {

			Intent intent = new Intent(context, BBElectronicCertificateMatchActivity.class);
			// Only a loaded team (pkId > 0) opens the certificate page, with the QR image URL
			// Configure.getIP() + qrTeamURL + pkId; for example, pkId 15 appends "15". Otherwise
			// the tap does nothing.
			if (pkId > 0) {
				intent.putExtra("photo", Configure.getIP() + Configure.qrTeamURL + pkId);
				intent.putExtra("name", name_team.getText().toString());
				startActivity(intent);
			}

		}

		@Override
		public String getText() {
			return "二维码";
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public int getTextColor() {
			return 0xffffffff;
		}
	};

	private void initjiaolianRecyclerView() {
		jiaolian_recy = (RecyclerView) findViewById(R.id.jiaolian_recy);
		// Four-column grid; the adapter shares jiaolianDatas, the list that checkUploadData and
		// collectUploadData read.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		jiaolian_recy.setLayoutManager(gridLayoutManager);

		jiaolianDatas = new LinkedList<DataItem>();
		jiaolianAdapter = new BBSelectGridAdapter(this, jiaolianDatas);
		jiaolian_recy.setAdapter(jiaolianAdapter);
		jiaolianAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!read_only) {
					DataItem item = jiaolianAdapter.getItemObj(position);
					exeUserInfo(item);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				if (jiaolianDatas.size() <= position) return;
				jiaolianDatas.remove(position);
				jiaolianAdapter.removeItem(position);
				rebuildDraftList(jiaolianDatas);
			}
		});
	}

	private void initgongzuoRecyclerView() {
		gong_zuo_ren_yuan_recy = (RecyclerView) findViewById(R.id.gzr_recy);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		gong_zuo_ren_yuan_recy.setLayoutManager(gridLayoutManager);
		gongzuoDatas = new LinkedList<DataItem>();
		gongzuoAdapter = new BBSelectGridAdapter(this, gongzuoDatas);
		gong_zuo_ren_yuan_recy.setAdapter(gongzuoAdapter);
		gongzuoAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!read_only) {
					DataItem item = gongzuoAdapter.getItemObj(position);
					exeUserInfo(item);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				deleteItemGrid(position, gongzuoDatas, gongzuoAdapter);
			}
		});
	}

	private void deleteItemGrid(int position, LinkedList<DataItem> dataItem, BBSelectGridAdapter adapter) {
		// Ignores a position at or beyond the end of the list. Otherwise it removes the item from
		// both the list and the adapter, then rebuilds that role's draft array.
		if (dataItem.size() <= position) return;
		dataItem.remove(position);
		adapter.removeItem(position);
		rebuildDraftList(dataItem);
	}

	private void rebuildDraftList(LinkedList<DataItem> list) {
		// Chooses the draft key by list identity; any list not matched falls to "viceLeader". It
		// then drops that array and re-adds each remaining item. For example, removing the second
		// of three managers leaves a two-entry "manager" array.
		if (locationJson == null) return;
		String key = list == jiaolianDatas ? "viceMaster" : list == gongzuoDatas ? "manager" : list == duiyanDatas ? "player"
				: list == duiyiDatas ? "doctor" : list == fanyiDatas ? "translate" : "viceLeader";
		locationJson.remove(key);
		for (DataItem item : list) {
			setlocationJson((JSONObject) item.getObj(), key);
		}
	}

	private void initduiyuanRecyclerView() {
		duiyuan_recy = (RecyclerView) findViewById(R.id.duiyan_recy);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		duiyuan_recy.setLayoutManager(gridLayoutManager);
		duiyanDatas = new LinkedList<DataItem>();

		duiyanAdapter = new BBSelectGridPlayer(this, duiyanDatas);
		duiyuan_recy.setAdapter(duiyanAdapter);
		duiyanAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// In read and approval modes a click opens user info. While editable, a non-empty
				// tag on the clicked view is stored as playerNumber on that player's own JSON,
				// which array2obj later sends as "number".
				if (!read_only) {
					DataItem item = duiyanAdapter.getItemObj(position);
					exeUserInfo(item);
				} else {
					// 添加号码
					JSONObject item = (JSONObject) duiyanDatas.get(position).getObj();
					String tag = (String) view.getTag();
					if (!StringUtils.isEmpty(tag)) {
						try {
							// Integer.valueOf throws NumberFormatException for a number too long
							// for an int, and the number is then not stored.
							item.put("playerNumber", Integer.valueOf(tag));
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				deleteItemGrid(position, duiyanDatas, duiyanAdapter);

			}
		});
	}

	private void initfulingduiRecyclerView() {
		fulingdui_recy = (RecyclerView) findViewById(R.id.fulingdui_recy);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		fulingdui_recy.setLayoutManager(gridLayoutManager);
		fulingduiDatas = new LinkedList<DataItem>();
		fulingduiAdapter = new BBSelectGridAdapter(this, fulingduiDatas);
		fulingdui_recy.setAdapter(fulingduiAdapter);
		fulingduiAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!read_only) {
					DataItem item = fulingduiAdapter.getItemObj(position);
					exeUserInfo(item);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				deleteItemGrid(position, fulingduiDatas, fulingduiAdapter);
			}
		});
	}

	private void initfanyiRecyclerView() {
		fanyi_recy = (RecyclerView) findViewById(R.id.fanyi_recy);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		fanyi_recy.setLayoutManager(gridLayoutManager);
		fanyiDatas = new LinkedList<DataItem>();
		fanyiAdapter = new BBSelectGridAdapter(this, fanyiDatas);
		fanyi_recy.setAdapter(fanyiAdapter);
		fanyiAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!read_only) {
					DataItem item = fanyiAdapter.getItemObj(position);
					exeUserInfo(item);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				deleteItemGrid(position, fanyiDatas, fanyiAdapter);
			}
		});
	}

	private void initduiyiRecyclerView() {

		duiyi_recy = (RecyclerView) findViewById(R.id.duiyi_recy);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		// 设置布局管理器
		duiyi_recy.setLayoutManager(gridLayoutManager);
		duiyiDatas = new LinkedList<DataItem>();
		duiyiAdapter = new BBSelectGridAdapter(this, duiyiDatas);
		duiyi_recy.setAdapter(duiyiAdapter);
		duiyiAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!read_only) {
					DataItem item = duiyiAdapter.getItemObj(position);
					exeUserInfo(item);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				deleteItemGrid(position, duiyiDatas, duiyiAdapter);

			}
		});
	}

	private void exeUserInfo(DataItem item) {
		// A null item is ignored; otherwise the person's pkid is looked up and their info page
		// opened.
		if (item == null) return;
		JSONObject datas = (JSONObject) item.getObj();
		int userID = Configure.getpkid(datas);
		Configure.lookUserInfo(context, userID);
	}

	private void translateArray2Datas(JSONArray array, LinkedList<DataItem> list, String typeKey) throws JSONException {
		// Null or empty arrays add nothing. getJSONObject throws JSONException for an element that
		// is not an object, which ends the loop with earlier items already added. Each DataItem
		// takes name as title, photo as description and the JSON as obj, and a non-empty typeKey
		// also copies the item into the draft.
		if (array == null || array.length() <= 0) return;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			DataItem dataItem = new DataItem();
			dataItem.setTitle(item.optString("name"));
			dataItem.setDes(item.optString("photo"));
			dataItem.setObj(item);
			list.add(dataItem);
			if (!TextUtils.isEmpty(typeKey)) {
				setlocationJson(item, typeKey);
			}
		}
	}

	private void setlocationJson(JSONObject item, String key) {
		// Builds a reduced entry with pkid and userId both set to getpkid, plus name and photo,
		// and appends it to the draft array under key, creating the array on first use. Nothing is
		// written when no draft exists.
		JSONObject filedItem = new JSONObject();
		try {
			int pkid = Configure.getpkid(item);
			filedItem.put("pkid", pkid);
			filedItem.put("userId", pkid);
			filedItem.put("name", item.optString("name"));
			filedItem.put("photo", item.optString("photo"));
			if (locationJson == null) return;
			JSONArray array = locationJson.optJSONArray(key);
			if (array == null) {
				array = new JSONArray();
				locationJson.put(key, array);
			}
			array.put(filedItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询组别报名信息
	 */
	private void checkQueryPurchaseInfo() {
		// Queries payment status for the current group id. On success it passes isPaid and
		// purchaseNumber (false and 0 by default); a failure or error passes false and -1.
		// runOnUiThread applies the result on the UI thread.
		HttpDataAccessor.request("chnsb/Team/queryPurchaseInfo?groupId=" + mPurchase.getGroupId(), new YYUDACallback() {
			@Override
			public void onResult(JSONObject data) {
				if (HttpDataAccessor.isSuccess(data)) {
					JSONObject obj = data.optJSONObject("data");
					boolean isPaid = obj.optBoolean("isPaid", false);
					int num = obj.optInt("purchaseNumber", 0);
					runOnUiThread(() -> refreshPurchaseUI(isPaid, num));
				} else {
					runOnUiThread(() -> refreshPurchaseUI(false, -1));
				}
			}

			@Override
			public void onError(String err) {
				runOnUiThread(() -> refreshPurchaseUI(false, -1));
			}
		});
	}

	TextView mTVPurchase, mTVPurchaseMsg;
	private Purchase mPurchase;

	private void initPurchaseView() {
		// When expenseType is 0 the purchase button shows a no-payment dialog. Otherwise it opens
		// BBPurchaseTeamActivity with mPurchase as the DATA_ extra, which putExtra accepts only as
		// a Serializable or Parcelable. The refresh control simply repeats the payment query.
		mTVPurchaseMsg = findViewById(R.id.bb_game_purchase_msg);
		mTVPurchase = findViewById(R.id.bb_game_purchase);
		mTVPurchase.setOnClickListener(v -> {
			if (mPurchase.getExpenseType() == 0) {
				showDialog("提示信息", "当前比赛不需要支付");
				return;
			}
			Intent intent = new Intent(this, BBPurchaseTeamActivity.class);
			intent.putExtra("DATA_", mPurchase);
			intent.putExtra("showPay", true);
			startActivity(intent);
		});
		findViewById(R.id.bb_purchase_refresh).setOnClickListener(v -> {
			checkQueryPurchaseInfo();
		});
	}

	private void refreshPurchaseUI(boolean isPaid, int num) {
		// When unpaid, the button is always reset to the buy text and enabled, and expenseType 0
		// stops there. Paid with type 1 disables the button as purchased; paid with type 2 keeps
		// it enabled and puts num into the message, for example 15 gives "…可以报名人数：15". Paid with
		// any other type changes nothing.
		if (!isPaid) {
			mTVPurchase.setText(R.string.bb_purchase);
			mTVPurchaseMsg.setText(R.string.bb_purchase_status_info);
			mTVPurchase.setEnabled(true);
		}
		if (mPurchase.getExpenseType() == 0) {
			return;
		}
		if (isPaid && mPurchase.getExpenseType() == 1) {
			mTVPurchase.setText(R.string.bb_purchased);
			mTVPurchaseMsg.setText(R.string.bb_purchased_group);
			mTVPurchase.setEnabled(false);
		}
		if (isPaid && mPurchase.getExpenseType() == 2) {
			mTVPurchase.setText(R.string.bb_purchased_more);
			mTVPurchase.setEnabled(true);
			mTVPurchaseMsg.setText("当前组别已经支付,可以报名人数：" + num);
		}
	}
}
