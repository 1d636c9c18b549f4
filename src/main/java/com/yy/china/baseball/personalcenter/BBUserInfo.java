/*
 * Shows the profile of a personal or group (party) user and lets the viewer edit it, leave or join
 * a group, or run a face check. onCreate reads the intent extras and picks the layout. When a pkid
 * or the read flag is given, the profile comes from the server. Otherwise it comes from the
 * application's cached user, which is then refreshed from the server. Every server load ends in
 * exeSuccsse, which parses the user with Gson, fills the views and refreshes the two lists. The
 * title string set by user() or party() is reused later to tell the two kinds of profile apart.
 */
package com.yy.china.baseball.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.homepage.BBaddGroupActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBRegisteGroupOpt;
import com.yy.china.baseball.login.BBRegistePersonalOpt;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.RxUtils;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBUserInfo extends BBActivity {

    /**
     * Starts true so the first onStart runs updateUser. It is set true again before the edit and
     * add-group screens open, so the profile reloads when the user comes back.
     */
    private boolean needRes = true;
    private BBActionBar action_bar;
    private TextView sex, name, cell, tv_name, tv_cell, tv_email, tv_id_card, email, isCharge, areaType, nature;
    private RoundAngleImageView user_photo;
    private CSUser user;
    private String party, title, albumPath;
    private boolean read;
    private boolean party_read;
    /**
     * Set only in onCreate, before the layout is built. It decides whether the edit action shows,
     * whether group rows offer removal, and whether loaded data is written back to the
     * application.
     */
    private boolean needLoadServerUser;//需要去服务器加载最新的user
    private boolean exit;

    private BBUserJoinAdapter joinAdapter;
    private JSONArray joinArray;
    private RecyclerView joingroup_recycler;

    private BBUserJSDJAdapter jsdjAdapter;
    private JSONArray jsdjArray;
    private RecyclerView jsdj_recycler;
    private HashMap<String, Object> reqDATA;
    private TextView decription, partyMaster;
    private int pkId;
    private EditText dialogEdit;
    private TextView parentPartyName_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four extras choose the mode. A pkid other than -1, or read=true, means showing
        // someone's profile from the server. Any other combination shows the logged-in user.
        party = getIntent().getStringExtra("party");//判断是否是团体用户
        pkId = getIntent().getIntExtra("pkid", -1);//判断是否有其他点击的点击的用户资料
        read = getIntent().getBooleanExtra("read", false);//判断 咨询点击所看的个人信息
        exit = getIntent().getBooleanExtra("exit", false);//判断点击退出的按钮过来的页面
        if (pkId != -1 || read) {//代表需要从服务器获取最新的个人或团体信息
            // Must be assigned before user() or party() runs, because joingroup_RecyclerView
            // passes it to the adapter's setShowRemove during layout setup.
            needLoadServerUser = true;
            if ("party".equals(party)) {
                party();
            } else {
                user();
            }
            // In this branch user is still null, so the updateUser call from onStart returns at
            // once. This request is then the only initial load.
            loadServer(pkId, false);
        } else {//获取本地用户信息，不需要获取最新信息
            updateUserInfo();
        }
        //初始化 actionbar
        initActionBar();

    }

    private void updateUserInfo() {
        // Type 1 is treated as a group account and gets the group layout. Any other type gets the
        // personal layout.
        user = BBApplication.getInstance().getUser_2();
        if (user.getType() == 1) {
            party();
        } else {
            user();
        }
    }

    //个人用户
    private void user() {
        // This literal is compared again in exeSuccsse to pick the personal branch, so the two
        // must stay identical.
        title = "个人信息";
        setContentView(R.layout.bb_userinfo);
        initView();
    }

    //团体用户
    private void party() {
        setContentView(R.layout.bb_groupuserinfo);
        // party_read is read only for group profiles. When true, exeSuccsse does not add the
        // join/leave text action.
        party_read = getIntent().getBooleanExtra("party_read", false);
        // The group title comes from a string resource, and initActionBar and exeSuccsse compare
        // against the same resource.
        title = getResourcesString(R.string.tthy_name1);
        initGroupView();
    }

    //团体用户
    private void initGroupView() {
        // The group layout has no certificate or joined-group lists, so the adapters stay null
        // here. exeSuccsse returns early for groups for this reason.
        name = (TextView) findViewById(R.id.name);
        partyMaster = (TextView) findViewById(R.id.partyMaster);
        cell = (TextView) findViewById(R.id.cell);
        email = (TextView) findViewById(R.id.email);
        decription = (TextView) findViewById(R.id.decription);
        isCharge = (TextView) findViewById(R.id.isCharge);
        areaType = (TextView) findViewById(R.id.areaType);
        nature = (TextView) findViewById(R.id.nature);
        parentPartyName_tv = findViewById(R.id.parentPartyName);
        user_photo = findViewById(R.id.user_photo);
    }

    //团体用户
    private void setTuanTiDB() {
        // Called after a load completes. It returns quietly if no user is available yet.
        if (user == null) return;
        setString2Text(name, user.getName());
        setString2Text(partyMaster, user.getPartyMaster());
        setString2Text(cell, user.getCell());
        setString2Text(email, user.getEmail());
        if (!StringUtils.isEmpty(user.getDecription())) {
            // The description is shown with three leading spaces, and only when it is non-empty.
            // An empty description leaves the view's existing text alone.
            setString2Text(decription, "   " + user.getDecription());
        }
        isCharge.setText(Configure.getIsCharge(user.getIsCharge()));
        areaType.setText(Configure.getareaType(user.getAreaType()));
        setString2Text(nature, Configure.getNature(user.getNature()));
        if (!StringUtils.isEmpty(user.getParentPartyName()))
            setString2Text(parentPartyName_tv, user.getParentPartyName() + " (" + Configure.getStatus(user.getParentPartyStatus()) + ")");
        if (!StringUtils.isEmpty(user.getPhoto())) {
            setSrc2Image(user_photo, user.getPhoto());
        }

    }

    //不是团体用户的view
    private void initView() {
        tv_name = (TextView) findViewById(R.id.name);
        tv_cell = (TextView) findViewById(R.id.cell);
        tv_id_card
                = (TextView) findViewById(R.id.id_card);
        tv_email = (TextView) findViewById(R.id.email);
        sex = (TextView) findViewById(R.id.sex);
        TextView addnewgroup = (TextView) findViewById(R.id.addnewgroup);
        user_photo = findViewById(R.id.user_photo);
        // Someone viewing another profile (read=true) cannot add groups from here, so the button
        // is hidden.
        if (read) addnewgroup.setVisibility(View.GONE);
        //证书列表
        jsdj_RecyclerView();
        //加入的团体
        joingroup_RecyclerView();
    }

    //不是团体用户
    private void setGeRenDB() {
        if (user == null) return;
        setString2Text(tv_name, user.getName());
        setString2Text(tv_cell, user.getCell());
        setString2Text(tv_id_card
                , user.getIdcard());
        if (!StringUtils.isEmpty(user.getPhoto())) {
            setSrc2Image(user_photo, user.getPhoto());
        }
        // Sex 0 shows "男". Any other value, including unknown codes, shows "女".
        setString2Text(sex, user.getSex() == 0 ? "男" : "女");
        setString2Text(tv_email, user.getEmail());

    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The home action only closes this screen. Changes made elsewhere are picked up
                // through needRes and onStart.
                context.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
        // The edit action exists only when the logged-in user views their own profile. Profiles
        // loaded by id are read-only here.
        if (!needLoadServerUser) {//如果咨询点击所看的个人信息 无需修改
            action_bar.addAction(new BBActionBar.Action() {
                @Override
                public void performAction(View view) {
                    Intent intent;
                    // The title decides which registration screen opens in edit mode. The group
                    // form opens for the group title, and the personal form opens for anything
                    // else.
                    if (title.equals(getResourcesString(R.string.tthy_name1))) {
                        intent = new Intent(context, BBRegisteGroupOpt.class);
                        intent.putExtra("_KEYUSER", user);
                    } else {
                        intent = new Intent(context, BBRegistePersonalOpt.class);
                        intent.putExtra("_KEYUSER", user);
                    }

                    intent.putExtra("edit", true);
                    // Makes onStart reload the profile after the edit screen returns.
                    needRes = true;
                    context.startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.edit;
                }

            });
        }
        // The face-recognition action is added only when read is true and the profile is not a
        // group. Both checks come after the edit action, so they affect only this button.
        if (!read) return;
        BBActionBar.ActionImgText photoAction = new BBActionBar.ActionImgText() {
            @Override
            public void performAction(View view) {
                Intent photoIntent = RxUtils.takePhotoIntent();
                // The result comes back in onActivityResult under FACE_CODE_KEY.
                startActivityForResult(photoIntent, FACE_CODE_KEY);
            }

            @Override
            public int getDrawable() {
                return R.drawable.rlrz;
            }

            @Override
            public String getText() {
                return "人脸认证";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }
        };
        if ("party".equals(party)) {
            return;
        }
        action_bar.addImgTextAction(photoAction);
    }

    @Override
    public void onClick(View v) {
        // Every click target here needs a user. The user is null until the first server load
        // completes when the profile was opened by id.
        if (user == null) {
            RxToast.info("请重新登录，当前登录已失效");
            return;
        }
        // One BBUserPhoto intent serves both the avatar and the ID-card cases. Only its "photo"
        // extra differs.
        Intent intent = new Intent(this, BBUserPhoto.class);
        switch (v.getId()) {
            case R.id.bg_photp://头像
                // An avatar click with no photo URL does nothing, while a missing ID-card photo
                // shows a toast.
                if (TextUtils.isEmpty(user.getPhoto())) {
                    return;
                }
                intent.putExtra("photo", user.getPhoto());

                startActivity(intent);
                break;
            case R.id.id_card_body://身份证照片弹框
                if (StringUtils.isEmpty(user.getIdcardphoto())) {
                    RxToast.info("未上传身份证信息");
                    return;
                }
                intent.putExtra("photo", user.getIdcardphoto());
                startActivity(intent);
                break;
            case R.id.addnewgroup://添加新的群组
                needRes = true;
                startActivity(new Intent(this, BBaddGroupActivity.class));
                break;
            case R.id.groupid_card://电子证件
                Intent intent1 = new Intent(context, BBElectronicCertificateActivity.class);
                intent1.putExtra("csuser", user);
                startActivity(intent1);
                break;
        }
    }

    //证书列表
    private void jsdj_RecyclerView() {
        jsdj_recycler = (RecyclerView) findViewById(R.id.jsdj);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        jsdj_recycler.setLayoutManager(layoutManager);
        // Starts with an empty array so the list can render before any data arrives. exeSuccsse
        // later swaps in the server's certificates array.
        jsdjArray = new JSONArray();
        jsdjAdapter = new BBUserJSDJAdapter(this, jsdjArray);
        jsdj_recycler.setAdapter(jsdjAdapter);
        // The certificate rows currently respond to neither tap nor long-press.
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
        // Clearing the flag after one reload stops every later onStart from hitting the server.
        // Only paths that set needRes again trigger a new load.
        if (needRes) {
            updateUser();
            needRes = false;
        }
    }

    private void updateUser() {
        if (user == null) return;
        // For a profile opened by id, this reloads the same pkId that onCreate used.
        if (needLoadServerUser) {//请求新加载用户信息
            loadServer(pkId, false);
        } else {//本地加载用户信息
            // For the own profile, the cached user is re-read, since an edit screen may have
            // replaced it. The views are filled from that cache at once, and the server request
            // sent just before overwrites them when it succeeds.
            user = BBApplication.getInstance().getUser_2();
            loadServer(user.getPkid(), false);
            if (user.getType() == 1) {
                setTuanTiDB();
            } else {
                setGeRenDB();
            }
        }
    }

    //加入的团体
    private void joingroup_RecyclerView() {
        joingroup_recycler = (RecyclerView) findViewById(R.id.userjoingroup);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        joingroup_recycler.setLayoutManager(layoutManager);
        joinArray = new JSONArray();
        joinAdapter = new BBUserJoinAdapter(this, joinArray);
        // Rows show removal only when the profile came from the server by id or read flag.
        joinAdapter.setShowRemove(needLoadServerUser);
        joingroup_recycler.setAdapter(joinAdapter);
        joinAdapter.setOnItemClickListener(new BBUserJoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //申请退出团体
                try {
                    JSONObject obj = joinArray.getJSONObject(position);
                    // Accepts either key spelling. With {"pkId":5} the first lookup gives 5, so
                    // "pkId" is used. With {"pkid":7} the first lookup gives -1, so "pkid" is read
                    // and gives 7. If neither key exists, -1 is sent.
                    int pkid = obj.optInt(obj.optInt("pkId", -1) == -1 ? "pkid" : "pkId", -1);//没有pkId时取pkid
                    // Any JSON error while reading the row is swallowed, so no dialog appears.
                    dialogExitPartyUser(pkid, Configure.applyQuitPartyURL);//弹框填写理由

                } catch (Exception ignored) {

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    //退出自己的团体弹框填写原因
    private void dialogExitPartyUser(final int pkid, final String url) {
        // Kept in a field so the confirm listener can read the typed reason when the button is
        // pressed.
        dialogEdit = new EditText(context);
        // Only confirm triggers the request. Cancel has an empty listener and just closes the
        // dialog.
        ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "请填写退出原因", dialogEdit, "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //退出自己的用户
                exitPartyUser(pkid, url, dialogEdit.getText().toString());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


    }
    //退出自己的团体
    private void exitPartyUser(final int pkid, String url, String text) {

        showProgressDialog("正在加载");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);
        // The body carries the group id and the free-text reason, which may be empty.
        HashMap map = new HashMap();
        map.put("partyId", pkid);
        map.put("reason", text);
        httpDataAccessor.post(map, new YYUDACallback() {

            @Override
            public void onResult(final JSONObject data) {
                removeProgressDialog();
                // Code "1" means the server refused, and its msg is shown. Any code other than "0"
                // or "1" gets no feedback beyond the progress dialog closing.
                if (data.optString("code").equals("1")) {//code==1 错误返回
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
                // When the screen was opened through the exit path, the response's data object
                // becomes the new cached user. It is stored locally as _USERINFO_ and set on the
                // application once the dialog is confirmed, and then the screen closes. Otherwise
                // the profile is reloaded from the server.
                if (data.optString("code").equals("0")) {//无错误
                    //如果退出自己用户 退出用户成功后 去获取列表 刷新加入的团体
                    if (exit) {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "已退出团体", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject jsonObject = data.optJSONObject("data");
                                String ret = jsonObject.toString();
                                YYUDALocal.setAppLocal(context, "_USERINFO_", ret);
                                CSUser user = new Gson().fromJson(ret, CSUser.class);
                                if (user != null)
                                    BBApplication.getInstance().setUser(user);
                                context.finish();
                            }
                        });
                    } else {
                        //重新加载用户信息
                        if (user != null)
                            loadServer(user.getPkid(), true);

                    }


                }
            }

            @Override
            public void onError(String error) {
                // Network errors only dismiss the progress dialog, with no message to the user.
                removeProgressDialog();


            }
        });
    }

    /**
     *        加载用户信息
     */
    private void loadServer(int id, final boolean reload) {
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        showProgressDialog("正在加载");
        httpDataAccessor.setUrl(Configure.getIP() + Configure.userDetailsUser);
        // The request body is the shared map from getReqDATA, with its id replaced by this call.
        httpDataAccessor.post(getReqDATA(id), new YYUDACallback() {

            @Override
            public void onResult(final JSONObject data) {
                removeProgressDialog();
                if (data.optString("code").equals("1")) {
                    // The failure dialog is posted to the UI thread, while the success path hands
                    // data to exeSuccsse, which posts its own adapter update.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    });
                    return;
                }
                if (data.optString("code").equals("0")) {
                    // Every successful load goes through here regardless of the reload argument
                    // passed to loadServer.
                    exeSuccsse(true, data);

                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();


            }
        });
    }

    private void exeSuccsse(boolean reload, JSONObject data) {
        if (data == null) return;
        // Group profiles stop after filling their views. Their layout has no lists, so touching
        // joinAdapter or jsdjAdapter below would fail.
        if (title.equals(getResourcesString(R.string.tthy_name1))) {
            JSONObject json = data.optJSONObject("data");
            String ret = json.toString();
            user = new Gson().fromJson(ret, CSUser.class);
            setTuanTiDB();//设置团体数据
            // The join/leave button appears only when viewing a group by id and party_read is
            // false. The same action instance is removed and then added on each load.
            if (needLoadServerUser && !party_read) {//读取不是自己的团体
                action_bar.removeAction(action);//先移除按钮
                action_bar.addTextAction(action);//添加按钮
            }
            return;
        } else {
            if (title.equals("个人信息")) {
                JSONObject json = data.optJSONObject("data");
                String ret = json.toString();
                user = new Gson().fromJson(ret, CSUser.class);
                setGeRenDB();
            }
            //主要缓存最新数据  并且设置数据
            if (!needLoadServerUser) BBApplication.getInstance().setUser(user);
        }
        //重新设置 证书列表和加入的团体
        JSONObject json = data.optJSONObject("data");
        // Each load replaces the fields with the server's arrays. Then the adapters receive them
        // and redraw on the UI thread.
        jsdjArray = json.optJSONArray("certificates");
        joinArray = json.optJSONArray("parties");
        runOnUiThread(new Runnable() {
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
     * One text action serves as both leave and join. Its label and behaviour follow the exit extra
     * read in onCreate.
     */
    BBActionBar.ActionText action = new BBActionBar.ActionText() {
        @Override
        public String getText() {
            if (exit) return "退出团体";
            return "加入团体";
        }

        @Override
        public void performAction(View view) {
            //退出自己退出团体跟加入自己团体
            if (exit) {//退出自己团体
                // Leaving uses the pkid extra, while joining uses the loaded group's pkid. The
                // join endpoint depends on whether the logged-in account, not the viewed one, has
                // type 1.
                dialogExitPartyUser(pkId, Configure.exitParentPartyURL);
            } else {//加入自己团体
                if (BBApplication.getInstance().getUser_2().getType() == 1) {//团体用户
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

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }
    };

    private void joinPartyServie(int partyId, String url) {
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);
        HashMap map = new HashMap();
        map.put("partyId", partyId);
        httpDataAccessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject data) {
                // Only code "0" counts as success and closes the screen. Any other code shows the
                // server's msg, and network errors are ignored.
                if (data.optString("code").equals("0")) {
                    context.finish();
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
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
     * @param id 用户id
     * @return 请求参数
     */
    public HashMap<String, ?> getReqDATA(final int id) {
        // One map is reused for every profile request. Each call overwrites "id", so a request
        // always carries the latest id.
        if (reqDATA == null) reqDATA = new HashMap<>();
        reqDATA.put("id", id);
        return reqDATA;
    }

    /**
     * Request codes used to match camera and crop results in onActivityResult.
     */
    private final int FACE_CODE_KEY = 1214;
    private final int FACE_CROP_CODE_KEY = 2341;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACE_CODE_KEY && resultCode == RESULT_OK) //拍照
        {
            // The camera result's Bitmap is read from the extras under "data" and written to a new
            // random file. That file is then uploaded for the face check.
            albumPath = BBitmapUtil.getExternalStorageRandomFileName(context);

            Bitmap photo = (Bitmap) data.getExtras().get("data");
            BBitmapUtil.bitmap2File(albumPath, 1.0f, photo);
            checkPeople();
        } else if (requestCode == FACE_CROP_CODE_KEY && resultCode == RESULT_OK)//裁剪
        {
            // A crop result provides a file Uri through UCrop, and its path is uploaded directly
            // without re-encoding.
            Uri resultUri = UCrop.getOutput(data);
            albumPath = resultUri.getPath();
            checkPeople();
        }
    }

    private void checkPeople() {
        HashMap<String, Object> map = new HashMap<>();
        // The upload sends the profile's pkid with the image file. It relies on user and albumPath
        // already being set by the time a result arrives.
        map.put("userId", user.getPkid());
        map.put("file", new File(albumPath));
        showProgressDialog("正在上传");
        HttpDataAccessor.request(NewConfig.checkFace, map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                LogMa.v("checkFace: ", data.toString());
                JSONObject jsonObject = data.optJSONObject("data");
                Double similarity = jsonObject.optDouble("similarity");
                String msg = "";
                // The threshold is strict. A similarity of 85.0 is a failure and 85.5 is a
                // success. Both messages include the returned value.
                if (similarity > 85) {
                    msg = "认证成功,相似度" + similarity;
                } else {
                    msg = "认证失败,相似度" + similarity;
                }
                // The image cache is cleared before the result is shown, whether the check passed
                // or failed.
                Configure.clearImgcahe(context);
                showDialog("校验结果", msg);

            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        });
    }
}
