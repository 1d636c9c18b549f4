/*
 * Runs one Android screen for creating, editing and viewing a baseball match, picking its
 * behaviour from an integer mode in the launching intent: create, manage, certificate view and
 * not-yet-registered detail view. Edit modes collect form fields, person picks, photo grids,
 * province and city spinners and results from several child screens into plain fields.
 * collectUploadData turns those fields into one multipart request, and after a successful save the
 * user can publish the match. View modes first fetch the match by id after a short delay, fill
 * every widget from the returned JSON through Data2UI, and then lock the form. Almost all state
 * sits in activity fields that onActivityResult and the server callbacks change in turn.
 */
package com.yy.china.baseball.game.creategm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.ConfigLocalCity;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.creategm.bean.MatchSequenceItem;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child screens and pickers report back through onActivityResult, and the request code decides
 * which field a result writes to. The whole match lives in loose fields rather than in a model
 * object, and collectUploadData reads those fields only when a request is sent.
 */
public class BBCreateGame extends BBActivity {
    /**
     * Request codes 101, 102 and 108 belong to the group, team and rules screens, and 1001 to 1004
     * to the four person pickers. onActivityResult treats any code above TECHNICALL_CODE (1004)
     * that comes back with result -1 as an image pick, so new photo codes must stay above 1004 and
     * all other codes at or below it.
     */
    private static final int AADGROUPCODE = 101;
    private static final int AADTEAMCODE = 102;
    private static final int AADGAUIZE = 108;
    private static final int DIRECTOR_CODE = 1001;
    private static final int REFEREE_CODE = 1002;
    private static final int RECORDER_CODE = 1003;
    private static final int TECHNICALL_CODE = 1004;
    /**
     * The three image-pick codes pick which photo array and grid adapter setPhoto fills: notices,
     * rules or registrations.
     */
    private static final int SAISHI_CODE = 1005;
    private static final int JINGSAI_CODE = 1006;
    private static final int BAOMING_CODE = 1007;
    /**
     * Serves as both the request code and the expected result code of the match-sequence screen,
     * since checkMatchSequences accepts a result only when both values equal 1008.
     */
    public static final int SELECT_MATCH_SEQUENCE = 1008;
    /**
     * Shared extra key: the MatchSequenceItem goes to the group screen and the sequence screen
     * under this key, and the sequence screen sends it back under the same key.
     */
    public static final String _DATA_ = "DATA_";
    public static final String _TYPE_ = "_type_";
    private String title;
    private int _type = 0;// 0:创建 1：详情查看 2：电子证书 3：管理赛事  4:未报名的详情 ,
    /**
     * Match object from the server, kept as returned. It stays null in create mode, so readers
     * such as getGuiZes and the team-screen launch check it before use.
     */
    private JSONObject mAllMatchData;
    /**
     * Stays -1 until a match is loaded or a save returns a pkid. While it is not -1,
     * collectUploadData adds a "pkid" parameter, so a second save after the first success carries
     * the returned id.
     */
    private int matchId = -1;
    /**
     * Starts empty and is replaced by MatchSequenceItem.build on load or by the object the
     * sequence screen returns. Its ids and names are sent as the seq* parameters on every save.
     */
    private MatchSequenceItem mMatchSequenceItem = new MatchSequenceItem();
    /**
     * Checking the box only shows or hides the set-sequence button; the stored sequence item is
     * sent whether or not the box is checked.
     */
    CheckBox mMatchSequenceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Widgets must be bound before any branch below, because the spinners, action buttons and
        // loaders all use the fields filled by initView and initViewNum.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_create);
        title = getIntent().getStringExtra(TITLE_KEY);
        _type = getIntent().getIntExtra(_TYPE_, 0);// 0:创建 1：详情查看 2：电子证书 3：管理赛事  4:未报名的详情 ,
        initActionBar(title);
        // Reset first because the static flag may still be false from an earlier read-only screen.
        BBSelectGridPhotoAdapter.deleteShow = true;
        initView();
        initViewNum();
        initSaishiRecyclerView();
        initJingSaiRecyclerView();
        initBaoMingRecyclerView();
        // Only modes 0 and 3 set commitUrl and the save and publish buttons. Mode 2 gets only the
        // text action, relabelled for the certificate, and mode 4 gets its action later from
        // loadCheckServer. Any other mode value loads nothing and adds no action.
        if (_type == 0) {
            commitUrl = Configure.createMatchURL;
            action_bar.addTextAction(actionText);
            action_bar.addTextAction(actionSave);
            initSpinner();
        } else if (_type == 3) {
            commitUrl = Configure.storeMatchURL;
            action_bar.addTextAction(actionText);
            action_bar.addTextAction(actionSave);
            initSpinner();
            // Manage mode builds the spinners here and again inside Data2UI once the stored
            // province and city are known, so the second build can select them.
            loadData2UI();
        } else if (_type == 2) {
            title_commit = "电子证书";
            action_bar.addTextAction(actionText);
            loadData2UI();
        } else if (_type == 4) {
            loadData2UI();
        }
    }


    /**
     * Disables every input and spinner for the read-only modes 2 and 4. The spinners must already
     * exist, which is why Data2UI calls initSpinner before this.
     */
    private void Read_only() {
        saishiName.setEnabled(false);
        saishi_did.setEnabled(false);
        director.setEnabled(false);
        referee.setEnabled(false);
        recorder.setEnabled(false);
        technicall.setEnabled(false);
        clossing_date.setEnabled(false);
        begin_date.setEnabled(false);
        end_date.setEnabled(false);
        regist_date.setEnabled(false);
        edit_leader.setEnabled(false);
        edit_viceLeader.setEnabled(false);
        edit_master.setEnabled(false);
        edit_managers.setEnabled(false);
        edit_translate.setEnabled(false);
        edit_doctor.setEnabled(false);
        edit_player_max.setEnabled(false);
        edit_player_min.setEnabled(false);
        edit_viceMaster.setEnabled(false);
        province_spinner.setEnabled(false);
        city_spinner.setEnabled(false);
        spinner_tongji.setEnabled(false);
        // deleteShow is a static flag on the adapter class, so turning it off here also affects
        // every other grid adapter created later, until onCreate sets it again.
        BBSelectGridPhotoAdapter.deleteShow = false;
    }

    /**
     * 初始化ActionBar
     */
    @Override
    public void initActionBar(String title_key) {
        // The home button in edit modes asks before leaving and closes the progress dialog on
        // confirm; Cancel does nothing. Read-only modes close straight away.
        action_bar = findViewById(R.id.action_bar);
        action_bar.setTitle(title_key);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar
                .setHomeAction(new BBActionBar.Action() {

                    @Override
                    public int getDrawable() {
                        return R.drawable.actionbar_select;
                    }

                    @Override
                    public void performAction(View view) {
                        if (_type != 2 && _type != 4) {
                            ToastUtils.showDialogOkCancel(context,
                                    R.mipmap.ic_launcher, "提示", "是否放弃创建比赛",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            removeProgressDialog();
                                            context.finish();
                                        }
                                    }, (dialog, which) -> {
                            }
                            );
                        } else
                            context.finish();

                    }
                });
    }

    /**
     * One action button whose meaning follows title_commit: "保存" saves, "电子证书" opens the
     * certificate screen and "报名参赛" opens registration. Changing title_commit while the button is
     * shown changes what it does on the next tap, with no new listener.
     */
    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {

        @Override
        public String getText() {
            return title_commit;
        }


        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public void performAction(View view) {

            if (title_commit.equals("电子证书")) {
                Intent intent = new Intent(context, BBElectronicCertificateMatchActivity.class);
                // pkid is set only by Data2UI, so tapping before the match has loaded does
                // nothing.
                if (pkid > 0) {
                    intent.putExtra("photo", Configure.getIP() + Configure.qrMatchURL + pkid);
                    intent.putExtra("partyName", partyName);
                    intent.putExtra("name", saishiName.getText().toString());
                    startActivity(intent);
                }
            } else if (title_commit.equals("报名参赛")) {
                Intent intent = new Intent(context, BBGameBaoMing.class);
                intent.putExtra("pkid", pkid);
                intent.putExtra("STATUS_TYPE", 1);
                intent.putExtra("title", saishiName.getText().toString());
                intent.putExtra("name", saishiName.getText().toString());
                intent.putExtra("groups", groupArray_src);
                intent.putExtra("matchData", mAllMatchData.toString());
                startActivity(intent);
            } else {
                if (!collectUiToData()) return;
                try {
                    commitData2Server();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts as the save label. onCreate changes it for mode 2 and loadCheckServer changes it for
     * mode 4, and actionText compares against these exact strings.
     */
    private String title_commit = "保存";

    EditText saishiName;
    EditText saishi_did;

    /**
     * Publish button: runs the same save as actionText, but with autoCommit set, so a successful
     * save goes straight to the publish confirmation without the "saved" dialog first.
     */
    BBActionBar.ActionText actionSave = new BBActionBar.ActionText() {
        @Override
        public String getText() {
            return "发布";
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public void performAction(View view) {
            if (!collectUiToData()) return;
            try {
                // Set before the request starts because the server callback reads it later. Only a
                // JSONException while building the request clears it again; nothing else here
                // resets it.
                autoCommit = true;
                commitData2Server();
            } catch (JSONException e) {
                e.printStackTrace();
                autoCommit = false;
            }
        }
    };
    private boolean autoCommit = false;

    TextView director;
    TextView referee;
    TextView recorder, technicall;
    TextView clossing_date, begin_date, end_date, regist_date;
    EditText edit_leader, edit_viceLeader, edit_viceMaster, edit_master, edit_managers;
    EditText edit_doctor, edit_translate, edit_player_max, edit_player_min;

    /**
     * Binds the header fields and wires the sequence checkbox. Date and person fields are
     * TextViews filled by pickers, not typed into.
     */
    private void initView() {
        saishiName = (EditText) findViewById(R.id.name);
        saishi_did = (EditText) findViewById(R.id.saishi_did);
        director = (TextView) findViewById(R.id.director);
        referee = (TextView) findViewById(R.id.referee);
        recorder = (TextView) findViewById(R.id.recorder);
        technicall = (TextView) findViewById(R.id.technicall);
        mMatchSequenceCheck = findViewById(R.id.bb_match_sequence_check);
        // Visibility follows the checkbox, and Data2UI checks the box when the loaded sequence id
        // is positive, so loaded matches show the button.
        mMatchSequenceCheck.setOnCheckedChangeListener((v, isChecked) -> {
            findViewById(R.id.bb_match_set_sequence).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        begin_date = (TextView) findViewById(R.id.begin_date);
        end_date = (TextView) findViewById(R.id.end_date);
        regist_date = (TextView) findViewById(R.id.regist_date);
        clossing_date = (TextView) findViewById(R.id.clossing_date);
    }

    /**
     * Binds the numeric EditTexts that getIntCount parses on save and setIntCount fills on load.
     */
    private void initViewNum() {
        edit_leader = (EditText) findViewById(R.id.edit_leader);
        edit_viceLeader = (EditText) findViewById(R.id.edit_viceLeader);
        edit_viceMaster = (EditText) findViewById(R.id.edit_viceMaster);
        edit_master = (EditText) findViewById(R.id.edit_master);
        edit_managers = (EditText) findViewById(R.id.edit_managers);
        edit_master = (EditText) findViewById(R.id.edit_master);
        edit_translate = (EditText) findViewById(R.id.edit_translate);
        edit_doctor = (EditText) findViewById(R.id.edit_doctor);
        edit_player_max = (EditText) findViewById(R.id.edit_player_max);
        edit_player_min = (EditText) findViewById(R.id.edit_player_min);
    }

    /**
     * Rebuilds all three spinners from scratch on every call. The province and city data come
     * first so setSpinnerData can preselect addrProvince and addrCity.
     */
    private void initSpinner() {
        province_spinner = (Spinner) findViewById(R.id.province);
        city_spinner = (Spinner) findViewById(R.id.city);
        spinner_tongji = (Spinner) findViewById(R.id.spinner_tongji);
        initSpinnerData();
        setSpinnerData();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bool, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_tongji.setAdapter(adapter);
        // isUpdateData is used as a position in the R.array.bool list, and the listener stores the
        // chosen position back, so the value sent to the server is that list index.
        spinner_tongji.setSelection(isUpdateData);
        spinner_tongji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isUpdateData = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Layout click handler. Photo, group, rules, team and submit actions return early in modes 2
     * and 4. Unlike those, the date, person and info cases do not check _type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_saishi:// 赛事
                if (_type == 2 || _type == 4) return;
                showPopFormBottom("相册,拍照", SAISHI_CODE);
                break;
            case R.id.jingsai:// 竞赛规程
                if (_type == 2 || _type == 4) return;
                showPopFormBottom("相册,拍照", JINGSAI_CODE);
                break;
            case R.id.baoming: // 报名参赛
                if (_type == 2 || _type == 4) return;
                showPopFormBottom("相册,拍照", BAOMING_CODE);
                break;
            // groupArray_src is null until a group result comes back or a loaded match has
            // matchGroups, so the group screen may receive a null extra.
            case R.id.set_group:// 设置组织
                if (_type == 2 || _type == 4) return;
                Intent xz = new Intent(BBCreateGame.this, BBCreateAddGroupActivity.class);
                xz.putExtra("_groupkey", groupArray_src);
                xz.putExtra(BBCreateAddGroupActivity.TYPE_KEY, _type);
                xz.putExtra(BBCreateGame._DATA_, mMatchSequenceItem);
                startActivityForResult(xz, AADGROUPCODE);
                break;
            case R.id.set_guize:// 设置规则
                if (_type == 2 || _type == 4) return;
                Intent rules = new Intent(BBCreateGame.this, BBCreateGameAGuiZeActivity.class);
                rules.putExtra("guize-array", getGuiZes());
                rules.putExtra("guize-type", ruleType);
                startActivityForResult(rules, AADGAUIZE);
                break;
            // Edits made earlier on the team screen (allowParty_src) take priority. Otherwise the
            // loaded match JSON goes along so that screen can show the stored settings.
            case R.id.set_team:// 设置团体
                if (_type == 2 || _type == 4) return;
                Intent xz1 = new Intent(BBCreateGame.this, BBCreatAddTeamActivity.class);
                xz1.putExtra(BBCreateGame.TITLE_KEY, "允许参赛团体");
                xz1.putExtra(BBCreateGame.TYPE_KEY, _type);
                if (StringUtils.isEmpty(allowParty_src)) {
                    if (mAllMatchData != null) xz1.putExtra("data", mAllMatchData.toString());
                } else xz1.putExtra("allowParty_src", allowParty_src);
                startActivityForResult(xz1, AADTEAMCODE);
                break;
            case R.id.commit_button:// 提交
                if (_type == 2 || _type == 4) return;
                if (!collectUiToData()) return;
                try {
                    commitData2Server();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.begin_date:// 开始日期
                selectDate(begin_date);
                break;
            case R.id.end_date:// 结束日期
                selectDate(end_date);
                break;
            case R.id.regist_date:// 报名截止日期
                selectDate(regist_date);
                break;
            case R.id.clossing_date:// 报名结束日期
                selectDate(clossing_date);
                break;
            case R.id.director:// 选择竞赛主任
                selectNumber(DIRECTOR_CODE);
                break;
            case R.id.referee:// 选择裁判长
                selectNumber(REFEREE_CODE);
                break;
            case R.id.recorder:// 选择记录长
                selectNumber(RECORDER_CODE);
                break;
            case R.id.technicall:// 选择技术负责人
                selectNumber(TECHNICALL_CODE);
                break;
            // These four open the selected person's profile using the ids set by
            // translateJSON2Data or Data2UI; openNumber ignores ids that are zero or negative.
            case R.id.bb_game_info1:// 竞赛主任
                openNumber(directorId);
                break;
            case R.id.bb_game_info2:// 裁判长
                openNumber(refereeId);
                break;
            case R.id.bb_game_info3:// 记录长
                openNumber(recorderId);
                break;
            case R.id.bb_game_info4:// 技术负责人
                openNumber(technicalId);
                break;
            // No break before default, so this falls through into the empty default case.
            case R.id.bb_match_set_sequence:// 设置赛制
                Intent intent = new Intent(this, BBMatchSequenceSelect.class);
                intent.putExtra(_DATA_, mMatchSequenceItem);
                openActivity(intent, SELECT_MATCH_SEQUENCE);

            default:
                break;
        }
    }

    /**
     * Ids default to 0 when nobody was chosen or the server sent none, and this guard turns those
     * taps into no-ops.
     */
    private void openNumber(int pkid) {
        if (pkid <= 0) return;
        Configure.lookUserInfoDes(context, pkid);
    }

    /**
     * Builds the viewer's path list from each entry's "file" value, so server items and newly
     * picked items can be viewed side by side. Example: three entries and pos 1 open the viewer on
     * the second image.
     */
    private void openPhoto(JSONArray photos, int pos) {
        if (photos == null || photos.length() < 1) return;
        String[] strPhotos = new String[photos.length()];
        for (int i = 0; i < photos.length(); i++) {
            strPhotos[i] = photos.optJSONObject(i).optString("file");
        }
        Intent intent = new Intent(context, BBUserPhoto.class);
        intent.putExtra("photos", strPhotos);
        intent.putExtra("index", pos);

        startActivity(intent);
    }

    /**
     * 选择日期
     */
    DateTimePickDialogUtil dateDialog;

    /**
     * One dialog instance is created lazily and reused for all four date fields. The field's
     * current text is passed as the starting value in the "yyyy-MM-dd" format.
     */
    private void selectDate(TextView target) {
        if (dateDialog == null) dateDialog = new DateTimePickDialogUtil(this);
        dateDialog.dateTimePicKDialog(target, 2,target.getText().toString(), "yyyy-MM-dd");
    }

    /**
     * Opens the single-select person list. A user whose type is 0 gets a URL carrying the parent
     * party id, plus that party's name and id. Other users get the bare URL and their own name.
     * The pick returns through onActivityResult with result code 111.
     */
    private void selectNumber(int requestCode) {
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        intent.putExtra("title", "选人");
        if (BBApplication.getInstance().getUser_2().getType() == 0) {
            intent.putExtra("url", Configure.getUsersFromPartyUser + "?partyId=" + BBApplication.getInstance().getUser_2().getParentId());
            intent.putExtra("name", BBApplication.getInstance().getUser_2().getParentPartyName());
            intent.putExtra("partyId", BBApplication.getInstance().getUser_2().getParentId());
        } else {
            intent.putExtra("url", Configure.getUsersFromPartyUser);
            intent.putExtra("name", BBApplication.getInstance().getUser_2().getName());
        }
        intent.putExtra("singSelect", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: the sequence check runs first so its result is not taken for a photo pick,
     * then photos, the team screen (result 222), the rules screen (any result) and finally code
     * 111 for groups and person picks.
     */
    @Override
    /**
     * 拍照或者选择相册*/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (checkMatchSequences(data, requestCode, resultCode)) return;
        // Example: requestCode 1006 with result -1 lands in setPhoto's rules case. Code 1008 with
        // result -1 also passes this test, but setPhoto has no case for it and changes nothing.
        if (resultCode == -1 && requestCode > TECHNICALL_CODE) {
            try {
                setPhoto(requestCode, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Matched on result code alone, whatever request started the child screen.
        if (resultCode == 222) {
            collectTuanTiStatus(data);
            return;
        }
        // Runs for any result code of the rules request, so a cancelled rules screen also goes
        // through collectGuiZeStatus.
        if (requestCode == AADGAUIZE) {
            collectGuiZeStatus(data);
            return;
        }
        // From here only result 111 carries a "result" string: a group JSON array for AADGROUPCODE
        // or a person JSON object for the four person codes.
        if (resultCode != 111) return;
        String selectedResult = data.getStringExtra("result");
        switch (requestCode) {
            case AADGROUPCODE:
                groupArray_src = selectedResult;
                break;
            case DIRECTOR_CODE:
                try {
                    translateJSON2Data(selectedResult, director);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REFEREE_CODE:
                try {
                    translateJSON2Data(selectedResult, referee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RECORDER_CODE:
                try {
                    translateJSON2Data(selectedResult, recorder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TECHNICALL_CODE:
                try {
                    translateJSON2Data(selectedResult, technicall);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both codes equal SELECT_MATCH_SEQUENCE; the caller then stops, so no
     * other branch handles that result.
     */
    private boolean checkMatchSequences(Intent data, int requestCode, int resultCode) {
        if (requestCode == SELECT_MATCH_SEQUENCE && resultCode == SELECT_MATCH_SEQUENCE) {
            mMatchSequenceItem = (MatchSequenceItem) data.getSerializableExtra(_DATA_);
            return true;
        }
        return false;
    }

    /**
     * Raw JSON array text of the match groups. It comes from the group screen or from a loaded
     * match's matchGroups, is sent as matchGroups and is handed back to the group screen
     * unchanged.
     */
    private String groupArray_src;// 组织数组;

    /**
     * The team-screen fields hold 0 or 1 after collectTuanTiStatus. After date2IsAllowStatus each
     * isAllow flag is -1 when the loaded match lacks the key.
     */
    String allowParty_src;// 允许机构数组原始数据
    int allowSubRank;// 替补参赛名次要求
    int allowSubForeignCount;// 允许替补参赛最小外援数量
    int isAllowSubJoin;// 是否允许替补参赛 0：否 1：是

    int isAllowAllParty;// 是否允许全员参赛
    int isAllowBaseParty;// 是否允许基地机构参赛
    int isAllowSchoolParty;// 是否允许学校机构参赛
    int isAllowClubParty;// 是否允许俱乐部机构参赛
    int isAllowOtherParty;// 是否允许其他机构参赛
    int isAllowAssociationParty;

    String allowParty;// 允许机构
    /**
     * Copies the team screen's reply into fields. Booleans become 1 or 0 and missing extras become
     * 0, false or null, so a reply without a key clears that setting.
     */
    private void collectTuanTiStatus(Intent data) {
        isAllowAllParty = data.getBooleanExtra("isAllowAllParty", false) ? 1 : 0;
        isAllowBaseParty = data.getBooleanExtra("isAllowBaseParty", false) ? 1 : 0;
        isAllowSchoolParty = data.getBooleanExtra("isAllowSchoolParty", false) ? 1 : 0;
        isAllowClubParty = data.getBooleanExtra("isAllowClubParty", false) ? 1 : 0;
        isAllowOtherParty = data.getBooleanExtra("isAllowOtherParty", false) ? 1 : 0;
        isAllowAssociationParty = data.getBooleanExtra("isAllowAssociationParty", false) ? 1 : 0;
        allowParty = data.getStringExtra("allowParty");
        allowParty_src = data.getStringExtra("allowParty_src");//加载服务器数据展示UI使用
        allowSubRank = data.getIntExtra("allowSubRank", 0);// 替补参赛名次要求
        allowSubForeignCount = data.getIntExtra("allowSubForeignCount", 0);
        isAllowSubJoin = data.getBooleanExtra("isAllowSubJoin", false) ? 1 : 0;
    }

    /**
     * Reads a fixed eight-slot array in the order getGuiZes builds it. Any non-empty array is read
     * from index 0 to 7, so a reply must carry all eight values. ruleType becomes -1 when the
     * extra is absent.
     */
    private void collectGuiZeStatus(Intent data) {
        guizein = data.getIntArrayExtra("guize-array");
        ruleType = data.getIntExtra("guize-type", -1);//规则类型
        if (guizein != null && guizein.length > 0) {
            halfRoundOutNum = guizein[0];//半局三出数量
            halfRoundPointLimit = guizein[1];//半局三分上限
            beginGoodBall = guizein[2];//开局好球数
            beginBadBall = guizein[3];// 开局坏球数
            playersNum = guizein[4];// 轮空士兵数量
            roundsNum = guizein[5];// 延长赛数量
            fixedHitter = guizein[6]; //是否允许指定击棒员 0：关 1：开
            extendRunner = guizein[7];// 是否允许指定延长赛跑垒员 0：关 1：开
        }
    }

    /**
     * Cached rules array: null until the rules screen replies or getGuiZes builds it from loaded
     * data. Once set it is never rebuilt from the server.
     */
    private int[] guizein;
    int ruleType;
    int halfRoundOutNum;
    int halfRoundPointLimit;
    int beginGoodBall;
    int beginBadBall;
    int playersNum;
    int roundsNum;
    int fixedHitter;
    int extendRunner;

    /**
     * Returns the cache, or builds it once from the loaded match with defaults of 1 for ruleType
     * and -1 for each slot. In create mode with no earlier rules reply it returns null. Example: a
     * match with halfRoundOutNum 3 and no beginBadBall key yields index 0 = 3 and index 3 = -1.
     */
    private int[] getGuiZes() {
        if (guizein == null && mAllMatchData != null) {
            ruleType = mAllMatchData.optInt("ruleType", 1);//规则类型
            halfRoundOutNum = mAllMatchData.optInt("halfRoundOutNum", -1);//半局三出数量
            halfRoundPointLimit = mAllMatchData.optInt("halfRoundPointLimit", -1);//半局三分上限
            beginGoodBall = mAllMatchData.optInt("beginGoodBall", -1);// 开局好球数
            playersNum = mAllMatchData.optInt("playersNum", -1);// 轮空士兵数量
            roundsNum = mAllMatchData.optInt("roundsNum", -1);// 延长赛数量
            fixedHitter = mAllMatchData.optInt("fixedHitter", -1); //是否允许指定击棒员 0：关 1：开
            extendRunner = mAllMatchData.optInt("extendRunner", -1);// 是否允许指定延长赛跑垒员 0：关 1：开
            beginBadBall = mAllMatchData.optInt("beginBadBall", -1);// 开局坏球数
            // Order: out count, point limit, start strikes, start balls, players, rounds,
            // fixedHitter, extendRunner, as the rules screens show them. collectGuiZeStatus reads
            // indices 0 to 7 in this same order.
            guizein = new int[]{halfRoundOutNum, halfRoundPointLimit, beginGoodBall, beginBadBall, playersNum, roundsNum, fixedHitter, extendRunner};
        }
        return guizein;
    }

    String name;
    String address_update;
    /**
     * Server id of the loaded match, set only in Data2UI. It is used for the certificate QR link
     * and the registration screen, while saves use matchId.
     */
    int pkid;
    int partyId;
    String partyName;

    int directorId; // 竞赛主任
    int refereeId; // 裁判长
    int recorderId; // 记分员
    int technicalId; // 技术负责人
    int countManager; // 领队
    int countPlayer; // 运动员
    int minPlayer; // 最小运动员
    int countMaster; // 教练
    int countViceLeader; // 副领队
    int countLeader;
    int countViceMaster;// 副教员
    int countDoctor;// 医生
    int countTranslate;// 翻译
    private int matchLevel;// 比赛级别
    long endDate;// 比赛结束日期
    long registrationDate;// 报名截止日期
    long closingDate;// 报名结束日期
    long beginDate;// 比赛开始日期
    /**
     * Position in the R.array.bool spinner list, sent as isUpdateData.
     */
    private int isUpdateData;// 是否更新数据
    JSONArray noticesArray;// 赛事
    JSONArray registrationsArray, noticeDeleteArray, registrationDeleteArray, rulesArray, rulesDeleteArray;
    JSONArray allowPartyArray; // 参与机构
    /**
     * Endpoint path for saves, set only in modes 0 and 3.
     */
    private String commitUrl;// 提交到哪里

    /**
     * Copies the form into fields and returns false after a toast if the name or address is empty.
     * Nothing else is checked.
     */
    private boolean collectUiToData() {
        name = saishiName.getText().toString();
        address_update = saishi_did.getText().toString();
        if (StringUtils.isEmpty(name)) {
            RxToast.info("请输入比赛名称");
            return false;
        }
        if (StringUtils.isEmpty(address_update)) {
            RxToast.info("请输入比赛地点");
            return false;
        }
        // Dates come from each view's tag, which setTimeUI stores as a Long. A field with empty
        // text keeps its earlier value, so a cleared date still sends whatever was loaded.
        if (!StringUtils.isEmpty(end_date.getText().toString())) endDate = (Long) end_date.getTag();
        if (!StringUtils.isEmpty(regist_date.getText().toString())) registrationDate = (Long) regist_date.getTag();
        if (!StringUtils.isEmpty(clossing_date.getText().toString())) closingDate = (Long) clossing_date.getTag();
        if (!StringUtils.isEmpty(begin_date.getText().toString())) beginDate = (Long) begin_date.getTag();
        // Empty boxes count as 0; text that Integer.parseInt rejects throws NumberFormatException
        // out of this method.
        countManager = getIntCount(edit_managers);
        countMaster = getIntCount(edit_master);
        countPlayer = getIntCount(edit_player_max);
        minPlayer = getIntCount(edit_player_min);
        countViceLeader = getIntCount(edit_viceLeader);
        countLeader = getIntCount(edit_leader);
        countViceMaster = getIntCount(edit_viceMaster);
        countDoctor = getIntCount(edit_doctor);
        countTranslate = getIntCount(edit_translate);
        return true;
    }

    /**
     * Saves the match as a multipart post to commitUrl. Server code "0" stores the returned pkid
     * as matchId and moves on to the publish prompt, code "1" shows the server's message, and
     * other codes get no branch here.
     */
    private void commitData2Server() throws JSONException {
        showProgressDialog("正在提交");
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + commitUrl);
        hda.setTimeout(600);
        hda.setMultipart(true);
        hda.post(collectUploadData(), new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                if (result.optString("code").equals("0")) {
                    JSONObject data = result.optJSONObject("data");
                    if (null != data) {
                        // A saved match gets its id here, which later saves send as "pkid" and
                        // which publishing needs.
                        matchId = data.optInt("pkid");
                    }
                    // With autoCommit set (the publish button) the prompt follows at once.
                    // Otherwise a "saved" dialog comes first, and its OK publishes when an id
                    // exists or closes the screen when none came back.
                    if (autoCommit && matchId > 0) {
                        removeProgressDialog();
                        checkPublishMatch(matchId);
                    } else
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "比赛已保存成功,", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeProgressDialog();
                                if (matchId > 0) {
                                    checkPublishMatch(matchId);
                                } else {
                                    context.finish();
                                }
                            }
                        });
                } else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示",
                            result.optString("msg"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeProgressDialog();
                                }
                            });
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Confirm publishes the given id; Cancel does nothing, so the match stays saved but
     * unpublished.
     */
    private void checkPublishMatch(int matchId) {
        ToastUtils.showDialogOkCancel(context, R.drawable.ic_launcher, "是否发布比赛", "确认将发布比赛", (di, which) -> publishMatchServer(matchId), (dialog, which) -> {
        });
    }

    /**
     * Sends the id as a query parameter with an empty form body. A positive id is required, so
     * unsaved matches get an error toast. Code "0" closes the screen after the dialog; code "1"
     * shows the server's reason.
     */
    private void publishMatchServer(int matchId) {
        if (matchId <= 0) {
            RxToast.error("请先保存比赛");
            return;
        }
        showProgressDialog("正在提交");
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + Configure.publishMatchURL + "?matchId=" + matchId);
        hda.setTimeout(600);
        hda.setMultipart(true);
        hda.post(new HashMap<>(), new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                if (result.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "发布成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeProgressDialog();
                            context.finish();
                        }
                    });
                } else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请根据提示修改重新保存、再发布",
                            result.optString("msg"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeProgressDialog();
                                }
                            });
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * 展示数据到UI*/
    private void Data2UI() {
        // Fills every widget and field from mAllMatchData. Each date is shown as text and its raw
        // value is kept as the view tag for later saves. Missing number keys become 0 through
        // optInt.
        setTimeUI(end_date, mAllMatchData.optLong("endDate"));
        setTimeUI(regist_date, mAllMatchData.optLong("registrationDate"));
        setTimeUI(clossing_date, mAllMatchData.optLong("closingDate"));
        setTimeUI(begin_date, mAllMatchData.optLong("beginDate"));
        countManager = mAllMatchData.optInt("countManager");
        setIntCount(countManager, edit_managers);
        countMaster = mAllMatchData.optInt("countMaster"); // 教练
        setIntCount(countMaster, edit_master);
        countPlayer = mAllMatchData.optInt("countPlayer"); // 运动员
        minPlayer = mAllMatchData.optInt("minPlayer"); // 运动员
        setIntCount(countPlayer, edit_player_max);
        setIntCount(minPlayer, edit_player_min);
        countViceLeader = mAllMatchData.optInt("countViceLeader");
        setIntCount(countViceLeader, edit_viceLeader);
        countLeader = mAllMatchData.optInt("countLeader");
        setIntCount(countLeader, edit_leader);
        countViceMaster = mAllMatchData.optInt("countViceMaster"); // 副教员
        setIntCount(countViceMaster, edit_viceMaster);
        countDoctor = mAllMatchData.optInt("countDoctor"); // 医生
        setIntCount(countDoctor, edit_doctor);
        countTranslate = mAllMatchData.optInt("countTranslate"); // 翻译
        setIntCount(countTranslate, edit_translate);
        saishiName.setText(mAllMatchData.optString("name"));
        saishi_did.setText(mAllMatchData.optString("address"));
        noticesArray = mAllMatchData.optJSONArray("notices");
        rulesArray = mAllMatchData.optJSONArray("rules");
        registrationsArray = mAllMatchData.optJSONArray("registrations");
        // The fetched arrays replace the empty ones made in the init*RecyclerView methods, and the
        // adapters are pointed at them. Their entries carry server pkids, so uploadPhoto will not
        // send them again.
        JSONArray2ArrayListPhoto(noticesArray, upload_saishiAdapter);
        JSONArray2ArrayListPhoto(rulesArray, jingsaiAdapter);
        JSONArray2ArrayListPhoto(registrationsArray, mBaoMingAdapter);
        addrProvince = mAllMatchData.optString("addrProvince");
        addrCity = mAllMatchData.optString("addrCity");
        partyName = mAllMatchData.optString("partyName");
        // Only this assignment sets pkid, which the certificate and registration actions need.
        pkid = mAllMatchData.optInt("pkid");
        // Checking the box here also shows the set-sequence button through the listener bound in
        // initView.
        mMatchSequenceItem = MatchSequenceItem.build(mAllMatchData);
        mMatchSequenceCheck.setChecked(mMatchSequenceItem.getSeqId() > 0);

        directorId = mAllMatchData.optInt("directorId"); // 竞赛主任
        refereeId = mAllMatchData.optInt("refereeId"); // 裁判长
        recorderId = mAllMatchData.optInt("recorderId"); // 记分员
        technicalId = mAllMatchData.optInt("technicalId"); // 技术负责人
        matchLevel = mAllMatchData.optInt("matchLevel");// 比赛级别
        isUpdateData = mAllMatchData.optInt("isUpdateData");// 是否更新数据
        referee.setText(mAllMatchData.optString("refereeName"));
        recorder.setText(mAllMatchData.optString("recorderName"));
        director.setText(mAllMatchData.optString("directorName"));
        technicall.setText(mAllMatchData.optString("technicalName"));
        // 组织
        JSONArray aa = mAllMatchData.optJSONArray("matchGroups");
        // Stored as text so the group screen and the save request get the same string the server
        // returned.
        if (aa != null) groupArray_src = aa.toString();
        allowPartyArray = mAllMatchData.optJSONArray("allowParty");
        date2IsAllowStatus();
        // 只读模式需要先创建好省市和统计下拉框
        initSpinner();
        // Read_only runs only after initSpinner, because it disables the spinners initSpinner just
        // created.
        if (_type == 2 || _type == 4) Read_only();
        if (_type == 4) {
            loadCheckServer(Configure.checkPartyIsAllowJoinMatchURL);
        }
    }

    /**
     * Asks the server, by matchId, whether this viewer may join. Code "0" adds the "报名参赛" action
     * and code "1" only sets the title. The call runs after Data2UI has filled mAllMatchData,
     * which the join action sends on.
     */
    private void loadCheckServer(String loadurl) {
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + loadurl);
        HashMap<String, Object> params = new HashMap<>();
        params.put("matchId", matchId);
        hda.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                if (result.optString("code").equals("0")) {
                    action_bar.setTitle("比赛详情");
                    title_commit = "报名参赛";
                    action_bar.addTextAction(actionText);
                } else if (result.optString("code").equals("1")) {
                    action_bar.setTitle("比赛详情");
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Loads the team-screen settings from the match JSON. Each isAllow flag falls back to -1,
     * while the sub-join values fall back to 0.
     */
    private void date2IsAllowStatus() {
        isAllowAllParty = mAllMatchData.optInt("isAllowAllParty", -1);
        isAllowBaseParty = mAllMatchData.optInt("isAllowBaseParty", -1);
        isAllowSchoolParty = mAllMatchData.optInt("isAllowSchoolParty", -1);
        isAllowClubParty = mAllMatchData.optInt("isAllowClubParty", -1);
        isAllowOtherParty = mAllMatchData.optInt("isAllowOtherParty", -1);
        isAllowAssociationParty = mAllMatchData.optInt("isAllowAssociationParty", -1);
        allowSubRank = mAllMatchData.optInt("allowSubRank", 0);
        allowSubForeignCount = mAllMatchData.optInt("allowSubForeignCount", 0);
        isAllowSubJoin = mAllMatchData.optInt("isAllowSubJoin", 0);
        try {
            allowParty = getEditStatusAllowPart(mAllMatchData.optJSONArray("allowParty"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduces server party objects to their pkids as JSON array text. Example:
     * [{"pkid":3},{"pkid":8}] gives "[3,8]"; a null array gives "". Unlike getAllowString it uses
     * getJSONObject, so a non-object entry throws.
     */
    private String getEditStatusAllowPart(JSONArray array) throws JSONException {
        if (array != null) {
            JSONArray kk = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject a = array.getJSONObject(i);
                kk.put(a.optInt("pkid"));
            }
            return kk.toString();
        }
        return "";
    }


    /**
     * The tag keeps the exact long value so collectUiToData can read it back without parsing the
     * displayed text.
     */
    private void setTimeUI(TextView view, long time) {
        view.setText(DateUtils.getTimeyymmdd(time));
        view.setTag(time);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Shows the loading dialog and starts the fetch after a 500 ms delay on the main thread. The
     * dialog is closed in the fetch callback.
     */
    private void loadData2UI() {
        showProgressDialog("正在加载数据........");
        new Handler().postDelayed(this::initDetailsData, 500);
    }

    /**
     * 加载数据展示UI*/
    private void initDetailsData() {
        // Reads the match id from the intent's "pkid" extra (default -1) into matchId, which
        // loadCheckServer and later saves reuse. On success the data object becomes mAllMatchData
        // and Data2UI runs; otherwise showErrorMsg gets the result.
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + Configure.getMatchURL);
        HashMap<String, Object> params = new HashMap<>();
        matchId = getIntent().getIntExtra("pkid", -1);
        params.put("matchId", matchId);
        hda.post(params, new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (HttpDataAccessor.isSuccess(result)) {
                    mAllMatchData = result.optJSONObject("data");
                    Data2UI();
                } else showErrorMsg(result);
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Points the adapter at the given array and redraws the grid.
     */
    private void JSONArray2ArrayListPhoto(JSONArray datas, BBSelectGridPhotoAdapter adapter) {
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    private void setIntCount(int num, EditText editText) {
        editText.setText(num + "");
    }

    /**
     * Parses trimmed-free text; an empty box gives 0 and non-numeric text throws
     * NumberFormatException.
     */
    private int getIntCount(EditText editText) {
        return (!StringUtils.isEmpty(editText.getText().toString()))
                ? Integer.parseInt(editText.getText().toString()) : 0;
    }

    /**
     * Builds the multipart form. Plain values go in as they are, while photos go in as File
     * objects plus counts and delete lists. partyId is the logged-in user's own pkid.
     */
    private HashMap<String, Object> collectUploadData() throws JSONException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("partyId", BBApplication.getInstance().getUser_2().getPkid());
        // The id is added only once a match is known, either loaded or returned by a previous
        // save.
        if (matchId != -1) param.put("pkid", matchId);
        param.put("name", name);// 必填
        param.put("addrProvince", addrProvince);
        param.put("partyName", partyName);
        param.put("address", address_update);// 必填
        param.put("addrCity", addrCity);
        param.put("directorId", directorId);
        param.put("refereeId", refereeId);
        param.put("recorderId", recorderId);
        param.put("technicalId", technicalId);
        param.put("countManager", countManager);
        param.put("countPlayer", countPlayer);
        param.put("minPlayer", minPlayer);
        param.put("countMaster", countMaster);
        param.put("countViceLeader", countViceLeader);
        param.put("countLeader", countLeader);
        param.put("countViceMaster", countViceMaster);
        param.put("countDoctor", countDoctor);
        param.put("countTranslate", countTranslate);
        param.put("endDate", endDate);
        param.put("registrationDate", registrationDate);
        param.put("closingDate", closingDate);
        param.put("beginDate", beginDate);
        param.put("matchLevel", matchLevel);// 比赛级别
        param.put("isUpdateData", isUpdateData);// 是否更新数据
        param.put("matchGroups", groupArray_src);
        // allowParty is sent only when it is non-empty; the else branch only computes a value into
        // the field.
        if (!StringUtils.isEmpty(allowParty)) {
            param.put("allowParty", allowParty);
        } else {
            allowParty = getAllowString();
        }
        param.put("isAllowAllParty", isAllowAllParty);
        param.put("isAllowBaseParty", isAllowBaseParty);
        param.put("isAllowSchoolParty", isAllowSchoolParty);
        param.put("isAllowClubParty", isAllowClubParty);
        param.put("isAllowOtherParty", isAllowOtherParty);
        param.put("allowSubRank", allowSubRank);// 替补参赛名次要求
        param.put("allowSubForeignCount", allowSubForeignCount);
        param.put("isAllowSubJoin", isAllowSubJoin);
        param.put("isAllowAssociationParty", isAllowAssociationParty);
        param.put("ruleType", ruleType);//规则类型
        param.put("halfRoundOutNum", halfRoundOutNum);//半局三出数量
        param.put("halfRoundPointLimit", halfRoundPointLimit);//半局三分上限
        param.put("beginGoodBall", beginGoodBall);//开局好球数
        param.put("beginBadBall", beginBadBall);// 开局坏球数
        param.put("playersNum", playersNum);// 轮空士兵数量
        param.put("roundsNum", roundsNum);// 延长赛数量
        param.put("fixedHitter", fixedHitter); //是否允许指定击棒员 0：关 1：开
        param.put("extendRunner", extendRunner);// 是否允许指定延长赛跑垒员 0：关 1：开
        // Adds keys such as notice_file_0..n and notice_file_count. Then come notice_delete style
        // keys for removed server images, and rules and registration follow the same pattern.
        uploadPhoto(param, noticesArray, "notice");
        uploadPhoto(param, rulesArray, "rules");
        uploadPhoto(param, registrationsArray, "registration");
        uploadDelPhoto(param, noticeDeleteArray, "notice");
        uploadDelPhoto(param, rulesDeleteArray, "rules");
        uploadDelPhoto(param, registrationDeleteArray, "registration");
        param.put("seqId", this.mMatchSequenceItem.getSeqId());
        param.put("seqLevelId", this.mMatchSequenceItem.getSeqLevelId());
        param.put("parentSeqLevelId", this.mMatchSequenceItem.getParentSeqLevelId());
        param.put("seqLevelName", this.mMatchSequenceItem.getSeqLevelName());
        param.put("parentSeqLevelName", this.mMatchSequenceItem.getParentSeqLevelName());
        return param;
    }

    /**
     * Turns removed entries into one bracketed id list and skips entries without a pkid, since
     * those never reached the server. Example: deleted [{pkid:7},{file:x},{pkid:9}] with type
     * "notice" gives notice_delete = "[7,9]". No key is added when nothing qualifies.
     */
    private void uploadDelPhoto(HashMap<String, Object> param, JSONArray array, String type) throws JSONException {
        if (array == null) return;
        String nicesIdDelete = "";
        for (int i = 0; i < array.length(); i++) {
            JSONObject bbession = (JSONObject) array.getJSONObject(i);
            int pkid = bbession.optInt("pkid", -1);
            if (pkid != -1) nicesIdDelete += pkid + ",";
        }
        // Drops the trailing comma left by the loop before the brackets are added.
        if (nicesIdDelete.length() > 0) {
            nicesIdDelete = nicesIdDelete.substring(0, nicesIdDelete.length() - 1);
            param.put(type + "_delete", "[" + nicesIdDelete + "]");
        }
    }

    /**
     * Only entries without a pkid, meaning newly picked images, become File uploads. The index j
     * counts uploads alone, so keys stay gapless. Example: [{pkid:5}, {file:"/a.jpg"},
     * {file:"/b.jpg"}] gives rules_file_0 = /a.jpg, rules_file_1 = /b.jpg and rules_file_count =
     * 2.
     */
    private void uploadPhoto(HashMap<String, Object> param, JSONArray array, String type) throws JSONException {
        int i, j;
        for (i = 0, j = 0; i < array.length(); i++) {
            JSONObject bb = array.getJSONObject(i);
            String sss = bb.optString("file");
            int pkid = bb.optInt("pkid", -1);
            if (pkid == -1) {
                param.put(type + "_file_" + j, new File(sss));
                j += 1;
            }
        }
        param.put(type + "_file_count", j);
    }

    /**
     * Parses the picker's JSON, shows its name and stores its id from Configure.getpkid in the id
     * field that belongs to the target view's id.
     */
    private void translateJSON2Data(String result, TextView tv) throws JSONException {
        JSONObject obj = new JSONObject(result);
        tv.setText(obj.optString("name"));
        switch (tv.getId()) {
            case R.id.director:
                directorId = Configure.getpkid(obj);
                break;
            case R.id.recorder:
                recorderId = Configure.getpkid(obj);
                break;
            case R.id.referee:
                refereeId = Configure.getpkid(obj);
                break;
            case R.id.technicall:
                technicalId = Configure.getpkid(obj);
                break;
        }
    }
    /**
     * Three 4-column photo grids with the same wiring. A long press records the entry in that
     * grid's delete array before removing it, and a tap opens the viewer at that position.
     */
    RecyclerView recy_upload_saishi, jingsai_recy;
    RecyclerView mBaoMingRecyclerView;
    BBSelectGridPhotoAdapter upload_saishiAdapter, jingsaiAdapter, mBaoMingAdapter;

    private void initSaishiRecyclerView() {
        recy_upload_saishi = (RecyclerView) findViewById(R.id.recy_upload_saishi);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        recy_upload_saishi.setLayoutManager(mLayoutManager);
        noticesArray = new JSONArray();
        upload_saishiAdapter = new BBSelectGridPhotoAdapter(this, noticesArray);
        recy_upload_saishi.setAdapter(upload_saishiAdapter);
        upload_saishiAdapter.setOnItemClickListener(new BBSelectGridPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The delete array is created lazily, so it stays null until the first removal and
                // uploadDelPhoto skips it.
                if (noticeDeleteArray == null) noticeDeleteArray = new JSONArray();
                noticeDeleteArray.put(upload_saishiAdapter.getItemObj(position));
                deleteItemGrid(position, noticesArray, upload_saishiAdapter);
            }

            @Override
            public void onItemClick(View view, int position) {
                openPhoto(noticesArray, position);
            }
        });
    }

    /**
     * Rules-photo grid, wired the same way as the notices grid, with its own delete array.
     */
    private void initJingSaiRecyclerView() {
        jingsai_recy = (RecyclerView) findViewById(R.id.jingsai_recy);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        jingsai_recy.setLayoutManager(mLayoutManager);
        rulesArray = new JSONArray();
        jingsaiAdapter = new BBSelectGridPhotoAdapter(this, rulesArray);
        jingsai_recy.setAdapter(jingsaiAdapter);
        jingsaiAdapter.setOnItemClickListener(new BBSelectGridPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (rulesDeleteArray == null) rulesDeleteArray = new JSONArray();
                rulesDeleteArray.put(jingsaiAdapter.getItemObj(position));
                deleteItemGrid(position, rulesArray, jingsaiAdapter);
            }

            @Override
            public void onItemClick(View view, int position) {
                openPhoto(rulesArray, position);
            }
        });
    }

    /**
     * Registration-photo grid, wired the same way as the other two.
     */
    private void initBaoMingRecyclerView() {
        mBaoMingRecyclerView = (RecyclerView) findViewById(R.id.baoming_recy);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mBaoMingRecyclerView.setLayoutManager(mLayoutManager);
        registrationsArray = new JSONArray();
        mBaoMingAdapter = new BBSelectGridPhotoAdapter(this, registrationsArray);
        mBaoMingRecyclerView.setAdapter(mBaoMingAdapter);
        mBaoMingAdapter.setOnItemClickListener(new BBSelectGridPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (registrationDeleteArray == null) registrationDeleteArray = new JSONArray();
                registrationDeleteArray.put(mBaoMingAdapter.getItemObj(position));
                deleteItemGrid(position, registrationsArray, mBaoMingAdapter);
            }

            @Override
            public void onItemClick(View view, int position) {
                openPhoto(registrationsArray, position);
            }
        });
    }

    /**
     * Ignores positions past the end. The entry is removed from both the backing JSONArray and the
     * adapter by the same index.
     */
    private void deleteItemGrid(int position, JSONArray array, BBSelectGridPhotoAdapter adapter) {
        if (array.length() <= position) return;
        array.remove(position);
        adapter.removeItem(position);
    }

    /**
     * 点击弹出添加图片popupwindow*/
    Login_spinner takePhotoPopWin;
    /**
     * Remembers which grid asked for images, so photo() can pass this code to the picker and
     * onActivityResult can route the result.
     */
    int requestPhotoCode;

    /**
     * Stores the request code before showing the album or camera popup; the popup's tap handler
     * reads it later.
     */
    public void showPopFormBottom(String Pic, int code) {
        requestPhotoCode = code;
        takePhotoPopWin = new Login_spinner(this, onClickListener, Pic);
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.root_layout), 17, 0, 0);
    }

    /**
     * Gets the picked paths, appends them to the grid's array and redraws that grid. Codes other
     * than the three photo codes change nothing.
     */
    private void setPhoto(int requestCode, Intent data) throws JSONException {
        ArrayList<String> selectImages = BBImagePicker.getSelectedPhotos(data);
        switch (requestCode) {
            case SAISHI_CODE:// 赛事
                photo2List(selectImages, noticesArray);
                upload_saishiAdapter.setDatas(noticesArray);
                upload_saishiAdapter.notifyDataSetChanged();
                break;
            case JINGSAI_CODE:// 竞赛规则
                photo2List(selectImages, rulesArray);
                jingsaiAdapter.setDatas(rulesArray);
                jingsaiAdapter.notifyDataSetChanged();
                break;
            case BAOMING_CODE:// 报名参赛
                photo2List(selectImages, registrationsArray);
                mBaoMingAdapter.setDatas(registrationsArray);
                mBaoMingAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Adds picks in reverse order, each compressed first, as {"file": path} with no pkid, so
     * uploadPhoto treats them as new files. Example: picks [a, b] append b and then a.
     */
    private void photo2List(ArrayList<String> selectedImages, JSONArray array) throws JSONException {
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            JSONObject object = new JSONObject();
            LogMa.v("fileImgsrc", "原图地址：" + selectedImages.get(i));
            String fileImgsrc = BBitmapUtil.compressImage(this.context, selectedImages.get(i), 1400);
            object.put("file", fileImgsrc);
            array.put(object);
        }
    }

    /**
     * PopupWindow点击确定进入相机和相册代码*/
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        // The tapped popup item's tag is either the album or the camera label. Each builds a fresh
        // random file path before calling photo(), and the popup closes either way.
        @Override
        public void onClick(View v) {
            String yy = (String) v.getTag();
            if ("相册".equals(yy)) {
                albumPath = BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath();
                photo(albumPath, 1);
            }
            if ("拍照".equals(yy)) {
                albumPath = BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath();
                photo(albumPath, 2);
            }
            takePhotoPopWin.dismiss();
        }
    };
    String albumPath;

    /**
     * An empty path opens the picker for up to 9 images; any non-empty path limits it to 1. In
     * both cases the result returns under requestPhotoCode.
     */
    private void photo(String filePath, int i) {
        if (selectedImages == null) selectedImages = new ArrayList<String>();
        if (StringUtils.isEmpty(filePath)) {
            BBImagePicker.choicePhotoWrapper(this, requestPhotoCode, 9, null,
                    selectedImages);
        } else {
            File files = new File(filePath);
            if (YYFileUtil.exists(filePath)) {
                files.mkdir(); // 创建文件夹
                BBImagePicker.choicePhotoWrapper(this, requestPhotoCode, 1, null,
                        selectedImages);
            } else {
                BBImagePicker.choicePhotoWrapper(this, requestPhotoCode, 1, null,
                        selectedImages);
            }
        }
    }

    // 设置省/市二级联动
    // 省
    String addrProvince = "";
    // 市
    String addrCity = "";
    /**
     * allProv lists the provinces and cityMap gives each province's cities, both from
     * ConfigLocalCity.
     */
    private String[] allProv = null;
    private String[] allSpinList = null;
    // Spinner
    private Spinner province_spinner;
    private Spinner city_spinner;
    private Spinner spinner_tongji;
    ArrayList<String> selectedImages;

    /**
     * Replaced wholesale by initSpinnerData; lookups by province name fill the city spinner.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();

    private void initSpinnerData() {
        ConfigLocalCity ct = ConfigLocalCity.instance(this);
        allProv = ct.getProvince();
        cityMap = ct.getCity();
    }

    private ArrayAdapter<String> cityAdapter;
    /**
     * Index of the matched city in the current list; it defaults to 0 when nothing matches.
     */
    private int selectPosition;

    /**
     * Fills the province spinner, selecting addrProvince's index (0 if absent), and leaves the
     * city spinner empty until updateCityAndArea fills it for the current province.
     */
    private void setSpinnerData() {
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        int position = 0;
        for (int i = 0; i < allProv.length; i++) {
            // Exact string match on the province name; a stored name that differs in any way falls
            // back to the first province.
            if (addrProvince.equals(allProv[i])) position = i;
            provinceAdapter.add(allProv[i]);
        }
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province_spinner.setAdapter(provinceAdapter);
        province_spinner.setSelection(position);
        cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city_spinner.setAdapter(cityAdapter);
        setListener();
        updateCityAndArea(addrProvince, addrCity);
    }

    /**
     * Set false by the first city selection callback. Until then the loaded addrCity is kept
     * instead of being overwritten by whatever the spinner picks.
     */
    private Boolean isFirstLoad = true;

    /**
     * The province listener rebuilds the city list. The city listener records the chosen city
     * unless this is the first callback and a loaded city already exists.
     */
    private void setListener() {
        // 省级Spinner选中
        province_spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        addrProvince = "" + parent.getSelectedItem();
                        updateCityAndArea(addrProvince, addrCity);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // 市级Spinner选中
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Example: in create mode addrCity is "", so the first callback still stores the
                // selected city. For a loaded match the stored city survives the first callback.
                if (!isFirstLoad || TextUtils.isEmpty(addrCity)) addrCity = "" + parent.getSelectedItem();
                isFirstLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    // 更新市和关联数据
    private void updateCityAndArea(String currentProv, String currentCity) {
        // Returns before touching the city list when no province is set, which is the case in
        // create mode before the first province callback. A province name missing from cityMap
        // makes cities null.
        if (TextUtils.isEmpty(currentProv)) return;
        String[] cities = cityMap.get(currentProv);
        cityAdapter.clear();
        selectPosition = 0;
        for (int i = 0; i < cities.length; i++) {
            // Matching by prefix lets a stored city carrying a suffix still find its list entry.
            // If there is no match, the first city is selected.
            if (currentCity != null && currentCity.startsWith(cities[i]))
                selectPosition = i;
            cityAdapter.add(cities[i]);
        }
        cityAdapter.notifyDataSetChanged();
        if (currentCity != null) city_spinner.setSelection(selectPosition);
        // The spinner fires no event when its position stays the same, so a later province change
        // sets addrCity here.
        if (!isFirstLoad) addrCity = cities[selectPosition];
    }

    /**
     * Same pkid extraction as getEditStatusAllowPart but over allowPartyArray using optJSONObject.
     * It returns "" when no allowParty array was loaded.
     */
    public String getAllowString() {
        if (allowPartyArray != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < allowPartyArray.length(); i++) {
                array.put(allowPartyArray.optJSONObject(i).optInt("pkid"));
            }
            return array.toString();
        }
        return "";
    }

}
