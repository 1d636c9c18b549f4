/*
 * Shows a profile screen in one of two modes: a personal user with certificate and joined-group
 * lists, or a group with its description fields. Intent extras decide between two sources. One is
 * the signed-in user from the application, shown with an edit action. The other is a record
 * fetched by id from the user-details endpoint. Replies flow through loadServer into exeSuccsse,
 * which parses the data object into the shared user field and refreshes the views and list
 * adapters. The title set when a layout is chosen later acts as the mode switch, so a layout must
 * be picked before the action bar is built or a reply is handled.
 */
package com.yy.china.baseball.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BBUserInfoMy extends BBActivity {
    private TextView tv_name;
    private TextView tv_id_card;
    private TextView tv_email;
    private TextView tv_cell;

    private RecyclerView joingroup_recycler;

    private BBUserJoinAdapter joinAdapter;
    private JSONArray joinArray;

    private RecyclerView jsdj_recycler;

    private BBUserJSDJAdapter jsdjAdapter;
    private JSONArray jsdjArray;

    /**
     * True when the screen shows a record fetched by id instead of the signed-in user; it hides
     * the edit action, shows remove controls in the joined-group list and enables the join or
     * leave action for viewed groups.
     */
    private boolean needLoadServerUser;
    private RoundAngleImageView user_photo;

    private TextView name;//团体名称
    private TextView partyMaster;//团体反馈人
    private TextView cell;//手机号
    private TextView email;//邮箱
    private TextView decription;//描述
    private TextView isCharge;//是否收费
    private TextView areaType;//区域范围
    private TextView nature;//性质
    private TextView parentPartyName_tv;

    /**
     * Id from the "pkid" extra, -1 when absent; for viewed pages it is the record loaded in
     * onCreate and onStart, and the id sent when leaving a parent group.
     */
    private int pkId;
    private BBActionBar action_bar;
    /**
     * Holds either the group title resource text or "个人信息"; exeSuccsse and the edit action compare
     * against it to tell which layout is loaded.
     */
    private String title;
    private CSUser user;
    /**
     * read hides the add-group view on the personal layout; party_read, read only in group mode,
     * suppresses the join or leave action for viewed groups.
     */
    private boolean read, party_read;
    /**
     * Chooses between leaving and joining in the text action, and whether a successful leave
     * replaces the stored user and closes the screen or just reloads.
     */
    private boolean exit;
    private String party;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        party = getIntent().getStringExtra("party");
        pkId = getIntent().getIntExtra("pkid", -1);
        read = getIntent().getBooleanExtra("read", false);
        exit = getIntent().getBooleanExtra("exit", false);
        // A launch with pkid 15 and party "party" takes the else branch: group layout, then a load
        // of record 15. With neither pkid nor read set, the signed-in user's type decides the
        // layout and nothing is requested here.
        if (pkId == -1 && !read) {
            updateUserInfo();
        } else {
            // Must be set before user() runs, because joingroup_RecyclerView passes it to the
            // adapter's remove switch.
            needLoadServerUser = true;
            if ("party".equals(party)) {
                party();
            } else {
                user();
            }
            loadServer(pkId, false);
        }
        // Runs last because it looks up the action bar in the content view and uses the title that
        // user() or party() just set.
        initActionBar();
    }

    private void updateUserInfo() {
        user = BBApplication.getInstance().getUser_2();
        // Type 1 means a group account; any other type gets the personal layout.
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

    private void party() {
        setContentView(R.layout.bb_groupuserinfo);
        // Read only here, so it stays false whenever the personal layout is used.
        party_read = getIntent().getBooleanExtra("party_read", false);
        title = getResourcesString(R.string.tthy_name);
        initGroupView();
    }


    private void initGroupView() {
        name = findViewById(R.id.name);
        partyMaster = findViewById(R.id.partyMaster);
        cell = findViewById(R.id.cell);
        email = findViewById(R.id.email);
        decription = findViewById(R.id.decription);
        isCharge = findViewById(R.id.isCharge);

        areaType = findViewById(R.id.areaType);
        nature = findViewById(R.id.nature);
        parentPartyName_tv = findViewById(R.id.parentPartyName);
        user_photo = findViewById(R.id.user_photo);

    }

    private void setTuanTiDB() {
        if (user == null) {
            return;
        }
        name.setText(user.getName());
        partyMaster.setText(user.getPartyMaster());
        cell.setText(user.getCell());
        email.setText(user.getEmail());
        decription.setText(user.getDecription());

        // Configure turns the stored codes for charging, area and nature into display text.
        isCharge.setText(Configure.getIsCharge(user.getIsCharge()));
        areaType.setText(Configure.getareaType(user.getAreaType()));
        nature.setText(Configure.getNature(user.getNature()));
        setString2Text(parentPartyName_tv, user.getParentPartyName());
        // The image is only replaced when a photo path exists, leaving the layout's default
        // otherwise.
        if (!StringUtils.isEmpty(user.getPhoto())) {
            setSrc2Image(user_photo, user.getPhoto());
        }
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.name);
        tv_cell = (TextView) findViewById(R.id.cell);
        tv_id_card = (TextView) findViewById(R.id.id_card);
        tv_email = (TextView) findViewById(R.id.email);
        TextView bg_photp = (TextView) findViewById(R.id.addnewgroup);
        user_photo = (RoundAngleImageView) findViewById(R.id.user_photo);
        // Viewing in read mode removes the add-group entry from the layout.
        if (read) {
            bg_photp.setVisibility(View.GONE);
        }

        // Both lists start with empty arrays; exeSuccsse swaps in the server arrays later.
        jsdj_RecyclerView();
        joingroup_RecyclerView();
    }

    private void setGeRenDB() {
        if (user == null) {
            return;
        }
        tv_name.setText(user.getName());
        tv_cell.setText(user.getCell());
        tv_id_card.setText(user.getIdcard());
        if (!StringUtils.isEmpty(user.getPhoto())) {
            setSrc2Image(user_photo, user.getPhoto());
        }

        tv_email.setText(user.getEmail());
    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                BBUserInfoMy.this.context.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
        // 不是读取网络 则为自己信息页面  直接增加编辑按钮
        if (!needLoadServerUser) {
            action_bar.addAction(new BBActionBar.Action() {
                @Override
                public void performAction(View view) {
                    // The same user object is sent under "_KEYUSER" whichever registration screen
                    // opens; the title, not the user type, makes the choice.
                    Intent intent;
                    // 是团体
                    if (title.equals(getResourcesString(R.string.tthy_name))) {
                        intent = new Intent(context, BBRegisteGroupOpt.class);
                        intent.putExtra("_KEYUSER", user);
                    } else {
                        intent = new Intent(context, BBRegistePersonalOpt.class);
                        intent.putExtra("_KEYUSER", user);
                    }
                    intent.putExtra("edit", true);
                    context.startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.edit;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One photo-viewer intent is built up front and shared by the photo and id-card cases; the
        // add-group case ignores it.
        intent = new Intent(this, BBUserPhoto.class);
        switch (v.getId()) {
            case R.id.addnewgroup:
                startActivity(new Intent(this, BBaddGroupActivity.class));

                break;
            case R.id.bg_photp:

                intent.putExtra("photo", this.user.getPhoto());
                startActivity(intent);
                break;
            case R.id.id_card_body:
                // An empty id-card photo path shows an info toast and opens nothing.
                if (StringUtils.isEmpty(user.getIdcardphoto())) {
                    RxToast.info("未上传身份证信息");
                    return;
                }
                intent.putExtra("photo", this.user.getIdcardphoto());
                startActivity(intent);
                break;
            default:
        }
    }

    private void jsdj_RecyclerView() {
        jsdj_recycler = (RecyclerView) findViewById(R.id.jsdj);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        jsdj_recycler.setLayoutManager(layoutManager);

        // Assigning the new array to the field and the adapter together keeps both on the same
        // list until exeSuccsse replaces them.
        jsdjAdapter = new BBUserJSDJAdapter(this, jsdjArray = new JSONArray());

        jsdj_recycler.setAdapter(jsdjAdapter);

        jsdjAdapter.setOnItemClickListener(new BBUserJSDJAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // For a viewed record, user stays null until a reply has set it, so the first start relies
        // on the load issued in onCreate and only later starts reload.
        if (user != null) {
            if (needLoadServerUser) {
                // 如果数据不为空就跳转该界面  重新请求数据回来
                loadServer(pkId, false);
            } else {
                // 我的页面获取点击信息
                user = BBApplication.getInstance().getUser_2();
                // The stored user is drawn at once below while this request is in flight; the
                // reply redraws the views when it arrives.
                loadServer(user.getPkid(), false);
                if (user.getType() == 1) {
                    setTuanTiDB();
                } else {
                    setGeRenDB();
                }
            }
        }
    }

    // 用户信息审核 加入认证团体
    private void joingroup_RecyclerView() {
        joingroup_recycler = (RecyclerView) findViewById(R.id.userjoingroup);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        joingroup_recycler.setLayoutManager(layoutManager);

        joinAdapter = new BBUserJoinAdapter(this, joinArray = new JSONArray());
        // Remove controls appear only on viewed records.
        joinAdapter.setShowRemove(needLoadServerUser);
        joingroup_recycler.setAdapter(joinAdapter);

        joinAdapter.setOnItemClickListener(new BBUserJoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int pos) {
                //退出团体 嵌套 dialog

                ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示", "是否退出该团体", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject party_js = null;
                            party_js = joinArray.getJSONObject(pos);
                            int nature = 0;
                            int joinStatus = 0;
                            int pkiDId = 0;
                            // optInt gives 0 for a missing nature or joinStatus, so an item
                            // lacking nature but with joinStatus 1 is also blocked.
                            nature = party_js.optInt("nature");
                            joinStatus = party_js.optInt("joinStatus");
                            // Items may carry the id as "pkId" or "pkid"; for {"pkid":7} the first
                            // lookup yields -1, so 7 is read from the second key. With neither
                            // key, -1 is sent.
                            if (party_js.optInt("pkId", -1) != -1) {
                                pkiDId = party_js.optInt("pkId", -1);
                            } else {
                                pkiDId = party_js.optInt("pkid", -1);
                            }

                            // Example: {"nature":0,"joinStatus":1} only shows a warning, while
                            // {"nature":1,"joinStatus":1} goes on to the leave request.
                            if (nature == 0 && joinStatus == 1) {
                                RxToast.warning("不能退出该团体");

                            } else {
                                exitPartyUser(pkiDId, Configure.exitPartyUser);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });

    }

    /**
     * Posts {"partyId": partyId} to the given endpoint on the configured host; the caller picks
     * the endpoint.
     */
    private void exitPartyUser(int partyId, String exitPartyURL) {

        final HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        // The URL is set on the shared accessor just before post, so the two calls must stay
        // paired.
        httpDataAccessor.setUrl(Configure.getIP() + exitPartyURL);
        HashMap<String, Object> object = new HashMap<>();
        object.put("partyId", partyId);
        httpDataAccessor.post(object, new YYUDACallback() {

            @Override
            public void onResult(final JSONObject data) {

                // Code "1" shows the server message and code "0" is success; any other code does
                // nothing.
                if (data.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else if (data.optString("code").equals("0")) {

                    if (exit) {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "已退出团体", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //刷新用户信息
                                String user = data.optJSONObject("data").toString();
                                YYUDALocal.setAppLocal(context, "_USERINFO_", user);
                                Gson gson = new Gson();
                                CSUser newUSer = gson.fromJson(user, CSUser.class);
                                if (newUSer != null) {
                                    BBApplication.getInstance().setUser(newUSer);
                                }
                                context.finish();
                            }

                        });
                    } else {
                        // Without the exit flag the screen stays open and reloads the current
                        // user's details so the joined-group list can change.
                        if (BBUserInfoMy.this.user != null) {
                            loadServer(BBUserInfoMy.this.user.getPkid(), true);
                        }
                    }
                }

            }


            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Posts {"id": pkid} to the user-details endpoint; a code "1" reply shows the server message
     * in a dialog on the UI thread.
     */
    private void loadServer(int pkid, boolean isExitparty) {
        final HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.userDetailsUser);
        httpDataAccessor.post(getReqDATA(pkid), new YYUDACallback() {

            @Override
            public void onResult(final JSONObject data) {
                // The progress dialog is removed on every reply and on error.
                removeProgressDialog();
                if (data.optString("code").equals("1")) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    });


                } else if (data.optString("code").equals("0")) {
                    // Only code "0" reaches exeSuccsse; codes other than "0" and "1" are ignored.
                    exeSuccsse(true, data);
                }
            }


            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }


    private void exeSuccsse(boolean success, JSONObject data) {
        if (data == null) {
            return;
        }
        // In group mode the reply is parsed and drawn, and the method returns before the list and
        // application-user steps, which only the personal layout uses.
        if (this.title.equals(getResourcesString(R.string.tthy_name))) {
            String us = data.optJSONObject("data").toString();
            Gson gson = new Gson();
            this.user = gson.fromJson(us, CSUser.class);
            setTuanTiDB();
            // Viewed groups not opened with party_read get the join or leave text action; the same
            // action instance is removed and added again on each such reply.
            if (needLoadServerUser && !party_read) {
                action_bar.removeAction(action);
                action_bar.addTextAction(action);

            }
            return;
        }

        /* 点击个人信息那里*/
        if (this.title.equals("个人信息")) {
            String user = data.optJSONObject("data").toString();
            Gson gson = new Gson();
            this.user = gson.fromJson(user, CSUser.class);
            setGeRenDB();
        }
        // On the own page, the fresh user is kept in the application.
        if (!needLoadServerUser) {
            BBApplication.getInstance().setUser(user);
        }
        JSONObject dataObj = data.optJSONObject("data");

        // A missing "certificates" or "parties" key gives null here, which is what the adapters
        // then receive.
        jsdjArray = dataObj.optJSONArray("certificates");

        joinArray = dataObj.optJSONArray("parties");

        /*这是个人信息*/
        runOnUiThread(new Runnable() {
            // Adapter updates are posted to the UI thread after both new arrays are in place.
            public void run() {
                joinAdapter.setDatas(joinArray);
                jsdjAdapter.setDatas(jsdjArray);
                joinAdapter.notifyDataSetChanged();
                jsdjAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Added only on viewed groups; its label and its request follow the exit extra.
     */
    BBActionBar.ActionText action = new BBActionBar.ActionText() {
        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public String getText() {
            return exit ? "退出团体" : "加入团体";
        }

        @Override
        public void performAction(View view) {
            if (exit) {
                // Leaving uses the page's pkId and the parent-group exit endpoint.
                exitPartyUser(pkId, Configure.exitParentPartyURL);
            } else {

                // Joining sends the loaded record's pkid; type 1 picks the parent-group join
                // endpoint, any other type the user join endpoint.
                if (user.getType() == 1) {
                    joinPartyServie(user.getPkid(), Configure.joinParentPartyURL);
                } else {
                    joinPartyServie(user.getPkid(), Configure.joinPartySUser);
                }
            }
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    };


    private void joinPartyServie(int partyId, String exitPartyURL) {
        final HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + exitPartyURL);
        HashMap<String, Object> object = new HashMap<>();
        object.put("partyId", partyId);
        httpDataAccessor.post(object, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject data) {
                // Code "0" closes the screen; any other code shows the server message on the UI
                // thread.
                if (data.optString("code").equals("0")) {
                    context.finish();
                } else {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    });

                }
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    /**
     * One map is reused by every details request.
     */
    private HashMap<String, Object> reqDATA;

    public HashMap<String, ?> getReqDATA(int pkid) {
        if (reqDATA == null) {
            reqDATA = new HashMap<String, Object>();
        }
        // Each call overwrites "id", so getReqDATA(42) yields {"id":42} whatever an earlier call
        // stored.
        reqDATA.put("id", pkid);
        return reqDATA;
    }

}
