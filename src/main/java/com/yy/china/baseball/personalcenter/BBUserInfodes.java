/*
 * Shows a profile screen for either a personal user or a group (party), for the signed-in user or
 * for another record picked by id, and lets the viewer edit it, join a group or quit one. onCreate
 * reads the intent extras and the stored user, then sets the layout and the title. The title later
 * decides which branch exeSuccsse takes when it parses a reply and fills the views. loadServer
 * posts the id to the details endpoint; a "0" reply replaces the user field, fills the views and,
 * for the personal layout, feeds the certificate and joined-group lists. onStart reloads whenever
 * needRes is set, and the edit, join and quit actions start from the action bar or from list
 * clicks.
 */
package com.yy.china.baseball.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.homepage.BBaddGroupActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBRegisteGroupOpt;
import com.yy.china.baseball.login.BBRegistePersonalOpt;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBUserInfodes extends BBActivity {

	private BBActionBar action_bar;

	/**
	 * The record on screen: the stored app user for one's own profile, otherwise null until the
	 * first details reply is parsed.
	 */
	private CSUser user;
	/**
	 * Holds either the literal personal title or the group string resource; several branches
	 * compare against it, so user() or party() must set it before initActionBar runs and before
	 * any reply arrives.
	 */
	private String title;

	// 个人信息
	private TextView tv_name, tv_cell, tv_id_card, tv_email, sex;
	// 团体信息
	private TextView email, partyMaster, areaType, cell, decription, isCharge, nature, parentPartyName_tv;

	private RoundAngleImageView user_photo;

	/**
	 * Intent extra; when viewing another record, only the exact value "party" selects the group
	 * layout.
	 */
	private String party;
	/**
	 * Id of the record to view, and also the party id passed to the quit request; -1 is the
	 * default when the extra is absent.
	 */
	private int pkId;
	/**
	 * When true, the remote-viewing path is taken even with no id, and the add-group entry is
	 * hidden in the personal layout.
	 */
	private boolean read;
	/**
	 * needLoadServerUser is true when viewing another record: it drops the edit action, enables
	 * remove on joined groups, allows the join/quit text action and keeps replies out of the app
	 * user. exit picks quit over join, and party_read suppresses that text action in the group
	 * layout.
	 */
	private boolean needLoadServerUser, party_read, exit;

	/**
	 * Starts true so the first onStart loads data; it is cleared after each load and set again by
	 * the add-group click.
	 */
	private boolean needRes = true;

	private TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		party = getIntent().getStringExtra("party");
		pkId = getIntent().getIntExtra("pkid", -1);
		read = getIntent().getBooleanExtra("read", false);
		exit = getIntent().getBooleanExtra("exit", false);

		// Own profile only when no id was passed and read is false; for example pkid 12 with read
		// false, or any pkid with read true, takes the remote path and loads that id.
		if (pkId == -1 && !read) {
			updateUserInfo();
		} else { // 其它人明细
			needLoadServerUser = true;
			if ("party".equals(party)) {
				party();
			} else {
				user();
			}
			// Only the remote path requests data here; the own profile is requested from onStart
			// through updateUser.
			loadServer(pkId, false);
		}
		// Runs after the layout is set, because it looks up the action bar in that layout and
		// reads title.
		initActionBar();
	}

	private void updateUserInfo() {
		user = BBApplication.getInstance().getUser_2();
		// Type 1 selects the group layout; any other type selects the personal layout.
		if (user.getType() == 1) {
			party();
		} else {
			user();
		}
	}

	private void user() {
		title = "个人信息";
		setContentView(R.layout.bb_userinfo);
		initView();
	}

	/**
	 * initView is not called here, so the certificate and joined-group adapters stay null in the
	 * group layout; exeSuccsse returns before touching them for this title.
	 */
	private void party() {
		setContentView(R.layout.bb_groupuserinfo);
		party_read = getIntent().getBooleanExtra("party_read", false);
		title = getResourcesString(R.string.tthy_name1);
		initGroupView();
	}

	private void initGroupView() {
		name = (TextView) findViewById(R.id.name);
		partyMaster = (TextView) findViewById(R.id.partyMaster);
		cell = (TextView) findViewById(R.id.cell);
		email = (TextView) findViewById(R.id.email);
		decription = (TextView) findViewById(R.id.decription);
		isCharge = (TextView) findViewById(R.id.isCharge);
		areaType = (TextView) findViewById(R.id.areaType);
		nature = (TextView) findViewById(R.id.nature);
		parentPartyName_tv = (TextView) findViewById(R.id.parentPartyName);
		user_photo = (RoundAngleImageView) findViewById(R.id.user_photo);
	}

	/**
	 * Fills the group views from user and does nothing while no user is loaded.
	 */
	private void setTuanTiDB() {
		if (user == null) return;

		setString2Text(name, user.getName());
		setString2Text(partyMaster, user.getPartyMaster());
		setString2Text(cell, user.getCell());
		setString2Text(email, user.getEmail());

		// The description is indented with three spaces, and only when it is non-empty.
		if (!StringUtils.isEmpty(user.getDecription())) {
			setString2Text(decription, "   " + user.getDecription());
		}

		// These two fields are set with setText directly, using whatever Configure maps the stored
		// codes to.
		isCharge.setText(Configure.getIsCharge(user.getIsCharge()));
		areaType.setText(Configure.getareaType(user.getAreaType()));
		setString2Text(nature, Configure.getNature(user.getNature()));
		if (!StringUtils.isEmpty(user.getParentPartyName())) {
			// For example, a parent named "North" whose status Configure.getStatus maps to "S"
			// shows as "North (S)".
			setString2Text(parentPartyName_tv, user.getParentPartyName() + " (" + Configure.getStatus(user.getParentPartyStatus()) + ")");
		}

		if (!StringUtils.isEmpty(user.getPhoto())) {
			setSrc2Image(user_photo, user.getPhoto());
		}
	}

	private void initView() {

		// The personal layout hides the ID card row and the jifenbody section.
		findViewById(R.id.id_card_body).setVisibility(View.GONE);
		findViewById(R.id.jifenbody).setVisibility(View.GONE);

		tv_name = (TextView) findViewById(R.id.name);
		tv_cell = (TextView) findViewById(R.id.cell);
		tv_id_card = (TextView) findViewById(R.id.id_card);
		tv_email = (TextView) findViewById(R.id.email);
		sex = (TextView) findViewById(R.id.sex);
		TextView addnewgroup = (TextView) findViewById(R.id.addnewgroup);

		user_photo = (RoundAngleImageView) findViewById(R.id.user_photo);
		// Read-only viewers cannot reach the add-group screen.
		if (read) addnewgroup.setVisibility(View.GONE);

		jsdj_RecyclerView();
		joingroup_RecyclerView();
	}

	private void setGeRenDB() {
		if (user == null) return;

		setString2Text(tv_name, user.getName());
		setString2Text(tv_cell, user.getCell());
		setString2Text(tv_id_card, user.getIdcard());
		if (!StringUtils.isEmpty(user.getPhoto())) {
			setSrc2Image(user_photo, user.getPhoto());
		}
		// Sex code 0 shows "男" (male); every other value shows "女" (female).
		setString2Text(sex, user.getSex() == 0 ? "男" : "女");
		setString2Text(tv_email, user.getEmail());
	}

	private void initActionBar() {
		action_bar = (BBActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle(title);
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeAction(new BBActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.actionbar_select;
			}

			@Override
			public void performAction(View view) {
				BBUserInfodes.this.context.finish();
			}
		});

		// The edit action appears only on one's own profile.
		if (!needLoadServerUser) {
			action_bar.addAction(new BBActionBar.Action() {
				@Override
				public int getDrawable() {
					return R.drawable.edit;
				}

				@Override
				public void performAction(View view) {

					Intent intent;
					// The group or personal editing screen is chosen by the title, and the current
					// user is passed under "_KEYUSER".
					if (title.equals(getResourcesString(R.string.tthy_name1))) {
						intent = new Intent(context, BBRegisteGroupOpt.class);
						intent.putExtra("_KEYUSER", user);
					} else {
						intent = new Intent(context, BBRegistePersonalOpt.class);
						intent.putExtra("_KEYUSER", user);
					}
					intent.putExtra("edit", true);
					context.startActivity(intent);

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are refused with a re-login toast whenever no user is loaded, which includes a
		// remote view before its first reply.
		if (user == null) {
			RxToast.info("请重新登录，当前登录已失效");
			return;
		}
		// This intent is shared by the two photo cases; the other cases build their own.
		Intent intent = new Intent(BBUserInfodes.this, BBUserPhoto.class);
		switch (v.getId()) {
			case R.id.addnewgroup:
				// Makes onStart reload after returning, so a newly joined group appears.
				needRes = true;
				startActivity(new Intent(BBUserInfodes.this, BBaddGroupActivity.class));
				break;

			case R.id.bg_photp:
				// With no photo, the click does nothing.
				if (TextUtils.isEmpty(user.getPhoto())) return;
				intent.putExtra("photo", user.getPhoto());
				startActivity(intent);

				break;

			case R.id.id_card_body:
				if (StringUtils.isEmpty(user.getIdcardphoto())) {
					RxToast.info("未上传身份证信息");
					return;
				}
				intent.putExtra("photo", user.getIdcardphoto());
				startActivity(intent);
				break;

			case R.id.groupid_card:
				Intent intent1 = new Intent(context, BBElectronicCertificateActivity.class);
				intent1.putExtra("csuser", user);
				startActivity(intent1);
				break;

			default:
				break;
		}

	}

	/*****************************************************************************************
	 * 证书列表
	 *******************************************************************************************/

	private RecyclerView jsdj_recycler;
	private BBUserJSDJAdapter jsdjAdapter;
	private JSONArray jsdjArray;

	private void jsdj_RecyclerView() {
		jsdj_recycler = (RecyclerView) findViewById(R.id.jsdj);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
		jsdj_recycler.setLayoutManager(layoutManager1);
		jsdjArray = new JSONArray();
		jsdjAdapter = new BBUserJSDJAdapter(BBUserInfodes.this, jsdjArray);
		jsdj_recycler.setAdapter(jsdjAdapter);
		jsdjAdapter.setOnItemClickListener(new BBUserJSDJAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needRes) {
			updateUser();
			needRes = false;
		}
	}

	private void updateUser() {
		if (user == null) return;

		// For another record, user is non-null only after the first reply, and this reloads pkId.
		// For one's own profile it re-reads the stored app user, fills the views from it at once
		// and also requests a fresh copy.
		if (needLoadServerUser) {
			loadServer(pkId, false);
		} else {
			user = BBApplication.getInstance().getUser_2();
			loadServer(user.getPkid(), false);
			if (user.getType() == 1) {
				setTuanTiDB();
			} else {
				setGeRenDB();
			}
		}
	}

/******************************************************************************************
 个人加入的团体列表
 *******************************************************************************************/

	private RecyclerView joingroup_recycler;
	private BBUserJoinAdapter joinAdapter;
	private JSONArray joinArray;

	private void joingroup_RecyclerView() {
		joingroup_recycler = (RecyclerView) findViewById(R.id.userjoingroup);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
		joingroup_recycler.setLayoutManager(layoutManager1);
		joinArray = new JSONArray();

		joinAdapter = new BBUserJoinAdapter(BBUserInfodes.this, joinArray);
		// The remove control on joined groups is shown only when viewing another record.
		joinAdapter.setShowRemove(needLoadServerUser);
		joingroup_recycler.setAdapter(joinAdapter);
		joinAdapter.setOnItemClickListener(new BBUserJoinAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				try {
					JSONObject jsonObject = joinArray.getJSONObject(position);
					// The id is read from "pkId", falling back to "pkid" when that key is missing
					// or -1. Any JSON error is swallowed, so no dialog shows.
					int pkId = jsonObject.optInt("pkId", -1) == -1 ? jsonObject.optInt("pkid", -1) : jsonObject.optInt("pkId", -1);
					dialogExitPartyUser(pkId);
				} catch (Exception e) {
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	}

	private void dialogExitPartyUser(int pkId) {
		// A new EditText is created each time and kept in a field, so the OK handler reads the
		// reason typed into this dialog; cancel does nothing.
		dialogEdit = new EditText(context);
		ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "请填写退出原因", dialogEdit, "确认", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitPartyUser(pkId, Configure.applyQuitPartyURL, dialogEdit.getText().toString());
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}


	private EditText dialogEdit;

	/**
	 * Posts partyId and the typed reason to the given URL behind a progress dialog; a network
	 * error only removes the dialog.
	 */
	private void exitPartyUser(int partyId, String url, String reason) {
		showProgressDialog("正在加载");
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		instance.setUrl(Configure.getIP() + url);

		HashMap<String, Object> reqparams = new HashMap<>();
		reqparams.put("partyId", partyId);
		reqparams.put("reason", reason);

		instance.post(reqparams, new YYUDACallback() {
			@Override
			public void onResult(JSONObject data) {
				removeProgressDialog();
				// The code is compared as a string, so "1" means failure and "0" means success.
				// Any other code only removes the progress dialog.
				if (data.optString("code").equals("1")) {
					ToastUtils.showDialog(BBUserInfodes.this.context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				} else if (data.optString("code").equals("0")) {
					// With exit set, the reply's "data" object becomes the stored user under
					// "_USERINFO_" and the app user, and the screen closes when the dialog is
					// confirmed. Otherwise the current record is reloaded to refresh its lists.
					if (exit) {
						ToastUtils.showDialog(BBUserInfodes.this.context, R.mipmap.ic_launcher, "提示", "已退出团体", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String userInfo = data.optJSONObject("data").toString();
								YYUDALocal.setAppLocal(context, "_USERINFO_", userInfo);
								CSUser user = new Gson().fromJson(userInfo, CSUser.class);
								if (user != null) {
									BBApplication.getInstance().setUser(user);
								}
								context.finish();
							}
						});
					} else {
						if (user != null) {
							loadServer(user.getPkid(), true);
						}
					}
				}
			}

			@Override
			public void onError(String placeDesc) {
				removeProgressDialog();
			}
		});

	}

	/**
	 * Posts {"id": id} to the details endpoint behind a progress dialog. Only codes "1" and "0"
	 * are handled, and an error only removes the dialog.
	 */
	private void loadServer(int id, boolean refresh) {
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		showProgressDialog("正在加载");
		instance.setUrl(Configure.getIP() + Configure.userDetailsUser);
		instance.post(getReqDATA(id), new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {
				removeProgressDialog();

				if (data.optString("code").equals("1")) {
					BBUserInfodes.this.context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showDialog(BBUserInfodes.this.context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
					});
				} else if (data.optString("code").equals("0")) {
					exeSuccsse(true, data);
				}
			}

			@Override
			public void onError(String placeDesc) {
				removeProgressDialog();
			}
		});

	}

	/**
	 * A null reply is ignored.
	 */
	private void exeSuccsse(boolean refresh, JSONObject data) {

		if (data == null) {
			return;
		}

		// The group branch returns early, so group replies never update the app user or the lists.
		if (title.equals(getResourcesString(R.string.tthy_name1))) {
			String userInfo = data.optJSONObject("data").toString();
			user = new Gson().fromJson(userInfo, CSUser.class);
			setTuanTiDB();

			// The text action is removed before it is added, so repeated reloads do not stack
			// duplicate buttons.
			if (needLoadServerUser && !party_read) {
				action_bar.removeAction(action);
				action_bar.addTextAction(action);
			}
			return;
		}
		if (title.equals("个人信息")) {
			String userInfo = data.optJSONObject("data").toString();
			user = new Gson().fromJson(userInfo, CSUser.class);
			setGeRenDB();
		}
		// 刷新用户的信息到APP中
		if (!needLoadServerUser) {
			BBApplication.getInstance().setUser(user);
		}

		data = data.optJSONObject("data");

		// A missing key yields null; the certificate adapter counts that as zero rows.
		jsdjArray = data.optJSONArray("certificates");
		joinArray = data.optJSONArray("parties"); // 加入团体的明细

		// The adapters get the new arrays and are redrawn on the UI thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				joinAdapter.setDatas(joinArray);
				jsdjAdapter.setDatas(jsdjArray);
				joinAdapter.notifyDataSetChanged();
				jsdjAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Text action used only when viewing another record; it joins or quits depending on exit.
	 */
	BBActionBar.ActionText action = new BBActionBar.ActionText() {

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public void performAction(View view) {
			if (exit) {
				dialogExitPartyUser(pkId);
			} else {
				if (BBApplication.getInstance().getUser_2().getType() == 1) {
					// The join request uses the viewed record's pkid, and the URL depends on the
					// signed-in user's type: type 1 joins as a parent party.
					joinPartyServie(user.getPkid(), Configure.joinParentPartyURL);
				} else {
					joinPartyServie(user.getPkid(), Configure.joinPartySUser);
				}
			}
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}

		@Override
		public String getText() {
			// The label reads "退出团体" (quit group) when exit is set, else "加入团体" (join group).
			return exit ? "退出团体" : "加入团体";
		}
	};

	/**
	 * Shows no progress dialog. Code "0" closes the screen; any other code shows the reply's msg
	 * in a failure dialog, and network errors are ignored.
	 */
	private void joinPartyServie(int pkId, String url) {
		HttpDataAccessor instance = HttpDataAccessor.getInstance();
		instance.setUrl(Configure.getIP() + url);
		HashMap<String, Object> reqparams = new HashMap<>();
		reqparams.put("partyId", pkId);
		instance.post(reqparams, new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {

				if (data.optString("code").equals("0")) {
					context.finish();
				} else {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showDialog(BBUserInfodes.this.context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
					});
				}
			}

			@Override
			public void onError(String placeDesc) {
			}
		});
	}

	private HashMap<String, Object> reqDATA;

	/**
	 * One map is reused across calls, and "id" is replaced on each call, so it holds only the
	 * latest id.
	 */
	public HashMap<String, ?> getReqDATA(int pkid) {
		if (reqDATA == null) {
			reqDATA = new HashMap<>();
		}
		reqDATA.put("id", pkid);
		return reqDATA;
	}

}
