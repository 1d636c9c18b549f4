/*
 * Shows one sports activity in one of three modes picked by the searchType extra: editable
 * create/edit (0), read-only detail with an optional sign-up button (1), or approve/refuse review
 * (2). On start it takes the CSActivity from the intent and fills the form. It then posts the
 * activity id to the get URL and replaces the activity, its item list and the sign-up item
 * definitions with the server's copy. Edits pass through collectData into the shared activity
 * object, which updateServer posts; the isCommit and isFinsh flags, set before a post, decide
 * whether a success chains into a commit request or closes the screen. The photo picker, crop,
 * item, contact and company screens report back through onActivityResult by request code, which
 * either reloads from the server or writes the chosen value into the form and the activity.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.FinishActivityManager;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYFileUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity being edited as mutable state shared by every form, save, commit, delete and
 * item action; each request reads its pkid, so it must be set before any of them run.
 */
public class BCSCreateAct extends BBActivity implements View.OnClickListener {
    private static final int AGREE_CODE = 2;
    private static final int CREAT_CODE = 0;

    private ImageView photo;
    private BBFromView name, area, type, contactsIdF;
    private BBFromView beginDatetime, closingDateF, endDatetime;
    private Login_spinner selectPopWin;
    private String photoPath;
    SelectPopOnclickLister selectPopOnclickLister;
    DateTimePickDialogUtil dateDialog;
    private View creatBody;
    private int readOnly;
    RecyclerView rec_list;
    SportsActItemListAdapter adapter;
    ArrayList<CSActivityItem> csActivityItems;
    ArrayList<String> selectedImages;
    /**
     * Request code for the image picker; its result starts a crop whose output comes back under
     * UCrop.REQUEST_CROP.
     */
    private int requsetPhotoCode = 1021;
    public static final int READONLY = 1;
    private int searchType;
    private boolean showAddPeople = false;
    public static final String ACTIVITY = "activity";
    public static final String SIGNING_UP_DATA = "signingUpData";
    public static final String ENROLMENT = "Enrolment";
    private static final int LOOK_CODE = 1;

    /**
     * Doubles as the "同意" (agree) button in review mode: selectSearchType relabels it, and
     * performAction branches on the current label rather than on searchType.
     */
    DefActionText saveText = new DefActionText("保存") {
        @Override
        public void performAction(View view) {
            // The agree path sends agree=1 with an empty reason and skips the name check, because
            // review mode never edits the form.
            if ("同意".equals(getText())) {
                agreeAct(1,"");
            }else {
                // checkParam returns true when the name is empty, so true here means the form is
                // invalid.
                if (checkParam()) {
                    RxToast.info("名称不能为空");
                    return;
                }
                updateServer(Configure.activityUpdateURL, collectData());
            }
        }
    };

    /**
     * Sign-up button, added only in read-only mode for users whose type is 0.
     */
    DefActionText baomingText = new DefActionText("我要报名") {
        @Override
        public void performAction(View view) {
            // Registers this screen with FinishActivityManager before leaving it for the item
            // list.
            FinishActivityManager.getManager().addActivity(BCSCreateAct.this);
            Intent intent = new Intent(context, BCSCreatItemList.class);
            intent.putExtra("activityId", activity.getPkid());
            // signingUpData is only set after loadServer succeeds; before that the item list gets
            // the activity id alone.
            if (signingUpData != null){
                intent.putExtra(SIGNING_UP_DATA, signingUpData.toString());
            }
            startActivity(intent);
        }
    };

    /**
     * Doubles as the "拒绝" (refuse) button in review mode; a refusal first asks for a reason from
     * the exit list.
     */
    DefActionText commitText = new DefActionText("提交") {
        @Override
        public void performAction(View view) {
            if ("拒绝".equals(getText())) {
                showSelectItemPoP(exit);
            }else {
                if (checkParam()) {
                    RxToast.info("名称不能为空");
                    return;
                }
                // Marks this save as the first step of a submit: updateServer sees isCommit on
                // success and asks before posting to the commit URL, while isFinsh stays false so
                // the save alone does not close the screen.
                isCommit =true;
                isFinsh = false;
                updateServer(Configure.activityUpdateURL,collectData());
            }
        }
    };
    /**
     * Inverted result: true when the name field is empty, false when it holds text.
     */
    boolean checkParam(){
        if (!TextUtils.isEmpty(name.getValue())){
            return false;
        }
        return true;
    }
    /**
     * argumentType 1 means agree and 0 means refuse; the refuse reason is posted in both cases, as
     * an empty string when agreeing.
     */
    private void agreeAct(int argumentType,String noS){
        HashMap<String, Object> map = new HashMap<>();
        map.put("activityId", activity.getPkid());
        map.put("agree", argumentType);
        // A refusal with an empty reason, for example an empty custom-reason dialog, warns and
        // returns before anything is posted.
        if (argumentType==0&&TextUtils.isEmpty(noS)){
            RxToast.warning("拒绝原因不能为空");
            return;
        }
        map.put("refuse", noS);
        updateServer(Configure.activityAgreeURL,map);
    }
    /**
     * Fixed refusal reasons shown in the refuse popup; refuse matches the tapped text against
     * these by index, and only the last one asks for free text.
     */
    private String[] exit= new String[]{"信息填写错误","用户无权限举办此类活动","其它原因"};
    CSActivity activity = null;
    /**
     * Raw data object from the last successful load, kept so the sign-up button can forward it to
     * the item list as a string.
     */
    private JSONObject signingUpData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act);

        initActionBar("");

        initView();

        // selectSearchType and loadServer both read this activity's name and pkid, so the intent
        // must carry it.
        activity= (CSActivity) getIntent().getSerializableExtra(ACTIVITY);
        showAddPeople = getIntent().getBooleanExtra(ENROLMENT, false);


        // Fills the form from the intent's copy first so fields show at once; loadServer
        // overwrites them when the server answers.
        if (activity != null) {
            setDataToView();
        }

        selectSearchType();
        initRec_list();
        loadServer();
    }

    /**
     * Picks the title and action buttons from the searchType extra, defaulting to 0 (edit mode);
     * modes 1 and 2 also lock the form.
     */
    private void selectSearchType() {
        searchType = getIntent().getIntExtra("searchType", 0);
        switch (searchType){
            case 0:
                action_bar.setTitle(R.string.createAct);
                action_bar.addTextAction(saveText);
                action_bar.addTextAction(commitText);
                // The delete button appears only for an activity that already has a name, i.e. one
                // that was saved before.
                if (!TextUtils.isEmpty(activity.getName())){
                    findViewById(R.id.delete).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                action_bar.setTitle("活动详情");
                // Only users of type 0 get the sign-up action in detail mode.
                if (BBApplication.getInstance().getUser_2().getType()==0){
                    action_bar.addTextAction(baomingText);
                }
                readOnly();
                break;
            case 2:
                action_bar.setTitle("活动详情");
                // Relabelling is what switches the two buttons' performAction into their agree and
                // refuse branches.
                saveText.setText("同意");
                commitText.setText("拒绝");
                action_bar.addTextAction(saveText);
                action_bar.addTextAction(commitText);
                readOnly();
                break;
            default:
        }
    }

    /**
     * Locks the name field and hides the creation-only block and the change view; the other fields
     * stay clickable but onClick ignores them when searchType is 1 or more.
     */
    private void readOnly() {
        name.setEdit(false);
        creatBody.setVisibility(View.GONE);
        findViewById(R.id.change).setVisibility(View.GONE);
    }


    /**
     * Item list embedded in the page; vertical scrolling is disabled in the layout manager and
     * nested scrolling is off, so the list scrolls with its parent instead of on its own.
     */
    private void initRec_list() {
        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        // 使用线性布局
        rec_list.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView 的滑动,要放在LayoutManager里面
                return false;
            }
        });

        rec_list.setNestedScrollingEnabled(false);
        rec_list.setHasFixedSize(true);
        adapter = new SportsActItemListAdapter(csActivityItems);
        rec_list.setAdapter(adapter);

        rec_list.setFocusable(false);
        adapter.setShowAddPeople(showAddPeople);
        // Tapping an item opens its editor with the current mode; a result code of 1001 under
        // REQ_CREAT makes onActivityResult reload the whole activity.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CSActivityItem activityItem = (CSActivityItem) adapter.getItem(position);
                Intent intent = new Intent(context,BCSCreateActItem.class);
                intent.putExtra("activity-item",activityItem);
                intent.putExtra("searchType",searchType);
                startActivityForResult(intent,REQ_CREAT);
            }
        });
        // A child view tap opens the enrolment screen for that item's pkid without expecting a
        // result.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CSActivityItem activityItem = (CSActivityItem) adapter.getItem(position);
                Intent intent = new Intent(context,BCActEnrolment.class);
                intent.putExtra("itemId",activityItem.getPkid());
                startActivity(intent);
            }
        });
    }
    /**
     * Saves the activity before opening the new item editor, so the item's parent exists on the
     * server; the item gets the same end date as the activity.
     */
    private void openItemAct(CSActivityItem activityItem) {
        // If the end date text cannot be parsed, the activity keeps its previous end date and the
        // check below decides from that.
        try {
            long end =   DateUtils.stringToLong(endDatetime.getValue(), "yyyy-MM-dd HH:mm:ss");
            activity.setEndDate(end);
            activityItem.setEndDate(end);
        } catch (ParseException e) {
            e. printStackTrace();
        }
        // An end date of zero or less, such as an activity that never had one, stops here with a
        // notice that the end time was not entered.
        if (activity.getEndDate()<=0){
            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "活动结束时间未输入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            return;
        }
        // The item editor is opened only from updateServerAdd's success callback, after the save
        // succeeds.
        updateServerAdd(Configure.activityUpdateURL,collectData(),activityItem);
    }

    /**
     * Posts the activity id to the get URL and, on code "0", refreshes the sign-up definitions,
     * the activity and its items; code "1" and errors only dismiss the progress dialog.
     */
    private void loadServer() {
        String addressUrl = Configure.activityGetURL;
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + addressUrl);
        HashMap<String, Object> map = new HashMap<>();
        map.put("activityId", activity.getPkid());
        instance.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                if (jsonObject.optString("code").equals("0")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    signingUpData = data;
                    // Sign-up definitions are published before the items check, so they update
                    // even when the response has no items array.
                    setSigningUpDataItem(signingUpData.optString("signingUpItems"));
                    JSONArray actItems = null;
                    try {
                        actItems = data.getJSONArray("items");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without an items array the activity and list are left as they were.
                    if (actItems == null || actItems.length() < 0) {
                        return;
                    }
                    // The whole data object is parsed again as a CSActivity, replacing the
                    // instance the form was editing.
                    activity = new Gson().fromJson(data.toString(), CSActivity.class);
                    setDataToView();
                    csActivityItems = new Gson().fromJson(actItems.toString(),
                            new TypeToken<List<CSActivityItem>>() {
                            }.getType());

                    // A new list replaces the adapter's data instead of merging with the old
                    // items.
                    adapter.setNewData(csActivityItems);
                    adapter.notifyDataSetChanged();
                } else if (jsonObject.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String errMsg) {
                removeProgressDialog();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * isFinsh set: the next successful updateServer closes the screen. isCommit set: the next
     * successful save offers a commit. Both are set just before a post.
     */
    private boolean isFinsh =false;
    private boolean isCommit =false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result crops the first selected image to a 3:1 ratio into the temp storage
        // directory, naming the file by the current time in milliseconds.
        if (requestCode == requsetPhotoCode && resultCode == RESULT_OK) {
            selectedImages = BBImagePicker.getSelectedPhotos(data);
            Uri destinationUri=Uri.fromFile(new File(Configure.getStorageDirectorytemp(context), System.currentTimeMillis() + ".jpg"));
            UCrop.of(Uri.fromFile(new File(selectedImages.get(0))), destinationUri)
                    .withAspectRatio(3, 1)
                    .start(this);
        }else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path becomes the activity photo locally; it reaches the server
            // only when a later save posts the activity.
            final Uri resultUri = UCrop.getOutput(data);
            photoPath = resultUri.getPath();
            setSrc2Image(photo,photoPath,R.drawable.act_def,R.drawable.act_def);
            activity.setPhoto(photoPath);
        }
        // The item editor returns 1001 when the activity must be reloaded; other result codes
        // leave the screen unchanged.
        if (REQ_CREAT == requestCode){
            if (1001==resultCode){
                loadServer();
            }
        }

        // 1221 is the contact picker opened by selectNumber; its "result" extra is a JSON object
        // for the chosen person.
        if (requestCode == 1221) {
            if (data != null) {
                String result = data.getStringExtra("result");
                try {

                    translateJSON2Datas(result,contactsIdF);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Writes the chosen person's name into the given field and, only for the contacts field,
     * stores the id that Configure.getpkid reads from the same JSON on the activity.
     */
    private void translateJSON2Datas(String jsonData,BBFromView fromView) throws JSONException {
        JSONObject jasonObject= new JSONObject(jsonData);
        fromView.setValue(jasonObject.optString("name"));
        if (fromView.getId() == R.id.contactsId) {
            activity.setContactsId(Configure.getpkid(jasonObject));
        }
    }

    /**
     * Copies the activity into the form; the numeric type becomes its label through the private
     * getType(int).
     */
    private void setDataToView() {
        setSrc2Image(photo,activity.getPhoto(),R.drawable.act_def,R.drawable.act_def);
        name.setValue(activity.getName());
        area.setValue(activity.getArea());
        type.setValue(getType(activity.getType()));
        contactsIdF.setValue(activity.getContactsName());
        // The dates are formatted in order end, closing, begin; a ParseException on one skips the
        // ones after it.
        try {
            endDatetime.setValue(DateUtils.longToString(activity.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            closingDateF.setValue(DateUtils.longToString(activity.getClosingDate(), "yyyy-MM-dd HH:mm:ss"));
            beginDatetime.setValue(DateUtils.longToString(activity.getBeginDate(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on the edit form; every tap is ignored in detail and review modes.
     */
    @Override
    public void onClick(View view) {
        if (searchType>=1){
            return;
        }
        switch (view.getId()) {
            case R.id.photo:
                // A fresh random file path is passed, so photo opens the picker limited to one
                // image.
                photoPath = BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath();
                photo(photoPath, 1);
                break;
            case R.id.area:
                showPopFormBottom(Configure.citys, area);
                break;
            case R.id.type:
                showPopFormBottom(Configure.actTypes, type);
                break;
            case R.id.contactsId:
                selectNumber(1221);
                break;

            case R.id.closingDate:
                selectDate(closingDateF.getTextView());
                break;
            case R.id.endDatetime:
                selectDate(endDatetime.getTextView());
                break;
            case R.id.beginDate:
                selectDate(beginDatetime.getTextView());
                break;
            // Adding an item goes through openItemAct, which saves the activity first and then
            // opens the editor for a blank item linked by pkid.
            case R.id.addItem:
                CSActivityItem actitem = new CSActivityItem();
                actitem.setActivityId(activity.getPkid());
                openItemAct(actitem);
                break;
            case R.id.addCompony:
                Intent intent  = new Intent(BCSCreateAct.this,BCSActivityCompanyList.class);
                intent.putExtra("activityId",activity.getPkid());
                startActivity(intent);
                break;
            // Delete sets isFinsh before posting, so a successful delete closes the screen after
            // refreshing the list it came from.
            case R.id.delete:
              showDialogOkCancel("是否确认删除", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                      HashMap<String, Object> map = new HashMap<>();
                      map.put("activityId", activity.getPkid());
                      isFinsh =true;
                      updateServer(Configure.activityDeleteURL,map);
                  }
              },null);
                break;
            // Opens the sign-up item editor; the "activity" extra here holds only the pkid, not
            // the serialized activity.
            case R.id.editCard:
                Intent intent1  = new Intent(BCSCreateAct.this,BCSActivitySignUpItem.class);
                intent1.putExtra("activity",activity.getPkid());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Parses the JSON list of sign-up items, or uses null when the string is empty, and publishes
     * it through the activity-scoped BCSActivityViewMode LiveData.
     */
    private void setSigningUpDataItem(String signingUpData) {
        BCSActivityViewMode viewModelProvider = ViewModelProviders.of(this).get(BCSActivityViewMode.class);
        List<SignUpItem> signUpItems= !TextUtils.isEmpty(signingUpData)?
                new Gson().fromJson(signingUpData, new TypeToken<List<SignUpItem>>() {
                }.getType()):null;
        viewModelProvider.getSignUpItemMutableLiveData().setValue(signUpItems);
    }

    // 初始化视图

    private void initView() {
        // Binds the form fields and sets this screen as their click listener; the photo, area,
        // type, contact and date fields lead to pickers in onClick.
        photo = (ImageView) findViewById(R.id.photo);
        name = (BBFromView) findViewById(R.id.name);
        area = (BBFromView) findViewById(R.id.area);
        type = (BBFromView) findViewById(R.id.type);
        contactsIdF = (BBFromView) findViewById(R.id.contactsId);
        closingDateF = findViewById(R.id.closingDate);
        creatBody = findViewById(R.id.creatBody);
        findViewById(R.id.addItem).setOnClickListener(this);
        findViewById(R.id.editCard).setOnClickListener(this);
        type = (BBFromView) findViewById(R.id.type);
        endDatetime = (BBFromView) findViewById(R.id.endDatetime);
        beginDatetime =  findViewById(R.id.beginDate);

        contactsIdF.setOnClickListener(this);
        closingDateF.setOnClickListener(this);
        endDatetime.setOnClickListener(this);
        beginDatetime.setOnClickListener(this);
        name.setOnClickListener(this);

        photo.setOnClickListener(this);
        area.setOnClickListener(this);
        type.setOnClickListener(this);

    }

    /**
     * An empty path lets the picker return up to nine images; any non-empty path limits it to one,
     * and only the first selected image is cropped later.
     */
    private void photo(String photoPath, int i) {
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        if (StringUtils.isEmpty(photoPath)) {
            BBImagePicker.choicePhotoWrapper(this, requsetPhotoCode, 9, null, selectedImages);
        } else {
            File f = new File(photoPath);
            if (YYFileUtil.exists(photoPath)) {
                f.mkdir();
                BBImagePicker.choicePhotoWrapper(this, requsetPhotoCode, 1, null, selectedImages);
            } else {
                BBImagePicker.choicePhotoWrapper(this, requsetPhotoCode, 1, null, selectedImages);
            }
        }
    }

    /**
     * Reuses a single date-time dialog, seeded with the field's current text and writing back in
     * yyyy-MM-dd HH:mm:ss.
     */
    private void selectDate(TextView editText) {
        if (dateDialog == null) {
            dateDialog = new DateTimePickDialogUtil(this);
        }
        dateDialog.dateTimePicKDialog(editText, -1, editText.getText().toString(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * One shared listener serves every bottom popup; its target field is switched before each
     * popup opens, and it dismisses through selectPopWin, which must hold the popup being shown.
     */
    private void showPopFormBottom(String[] strings, View view) {
        if (selectPopOnclickLister == null) {
            selectPopOnclickLister = new SelectPopOnclickLister();
        }
        selectPopOnclickLister.setFv((BBFromView) view);
        selectPopWin = new Login_spinner(this, selectPopOnclickLister, strings);
        selectPopWin.showAsDropDown(view);
    }
    /**
     * Refusal-reason popup anchored under the photo; the tapped row's tag is the reason text
     * passed to refuse.
     */
    private void showSelectItemPoP(String[] strings){
        selectPopWin = new Login_spinner(this, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String type = (String) v.getTag();
                selectPopWin.dismiss();

                refuse(type);

            }
        }, strings);
        selectPopWin.showAsDropDown(findViewById(R.id.photo));
    }

    EditText edit ;
    /**
     * The first two reasons are posted as they are; the third opens a text dialog, and its "拒绝"
     * button posts whatever was typed, which agreeAct rejects if empty.
     */
    private void refuse(String reaSon) {
        if (exit[0].equals(reaSon)){
            agreeAct(0,exit[0]);
        }else if (exit[1].equals(reaSon)){
            agreeAct(0,exit[1]);
        }else  if (exit[2].equals(reaSon)){
            edit =new EditText(context);
            ToastUtils.showDialogEditOkCancel(context, R.drawable.ic_launcher, "请输入拒绝原因",edit, "取消", "拒绝", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    agreeAct(0,edit.getText().toString());
                }
            });
        }
    }

    /**
     * Writes the tapped row's tag text into the target field and closes the popup.
     */
    private class SelectPopOnclickLister implements View.OnClickListener {
        BBFromView fv;

        public void setFv(BBFromView fv) {
            this.fv = fv;
        }

        @Override
        public void onClick(View v) {
            String type = (String) v.getTag();
            fv.setValue(type);
            selectPopWin.dismiss();
        }
    }
    /**
     * Posts a request map to the given URL; on code "0" it refreshes the calling list, then acts
     * on isFinsh and isCommit, and on code "1" it shows the server message.
     */
    private void updateServer(String urlStr, HashMap<String ,?> collectData) {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + urlStr);
        instance.post(collectData, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                if (jsonObject.optString("code").equals("0")) {
                    // Any change reloads the list this screen was opened from (ON_REFRESH_LIST).
                    backOnRefreshList();
                    // finish runs before the toast, so a closing success still shows "操作成功".
                    if (isFinsh){
                        context.finish();

                    }

                    // Submit example: Submit sets isCommit=true and isFinsh=false, this save
                    // succeeds, isCommit is cleared and a confirm dialog appears; confirming sets
                    // isFinsh and posts the commit, whose success finishes the screen.
                    if (isCommit){
                        isCommit =false;
                        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示", "保存成功,确认将继续提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                isFinsh =true;
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("activityId", activity.getPkid());
                                // Recursive call: the commit request goes through this same
                                // method, so its success reads the flags again.
                                updateServer(Configure.activityCommitURL,map);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }
                    RxToast.info("操作成功");
                } else if (jsonObject.optString("code").equals("1")) {
                    showDialog(jsonObject.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
            }

            @Override
            public void onError(String errMsg) {
                removeProgressDialog();
            }
        });
    }
    /**
     * Same post as updateServer, but its success opens the item editor for the given item instead
     * of handling the finish and commit flags.
     */
    private void updateServerAdd(String urlStr, HashMap<String ,?> collectData, CSActivityItem activityItem ) {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + urlStr);
        instance.post(collectData, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                if (jsonObject.optString("code").equals("0")) {
                    Intent intent = new Intent(context,BCSCreateActItem.class);
                    intent.putExtra("activity-item",activityItem);
                    intent.putExtra("searchType",searchType);
                    startActivityForResult(intent,REQ_CREAT);
                } else if (jsonObject.optString("code").equals("1")) {
                    RxToast.warning(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(String errMsg) {
                removeProgressDialog();
            }
        });
    }
    /**
     * Copies every form field into the shared activity and returns the serialized activity, with
     * Configure.getMap given "photo", as the request map.
     */
    private HashMap<String, ?> collectData() {
            activity.setArea(area.getValue());
            activity.setName(name.getValue());
        activity.setType(getType(type.getValue()));
            // A date that fails to parse leaves that field and the ones after it (closing, then
            // begin) at their previous values.
            try {
                activity.setEndDate(DateUtils.stringToLong(endDatetime.getValue(), "yyyy-MM-dd HH:mm:ss"));
                activity.setClosingDate(DateUtils.stringToLong(closingDateF.getValue(), "yyyy-MM-dd HH:mm:ss"));
                activity.setBeginDate(DateUtils.stringToLong(beginDatetime.getValue(), "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
       return (HashMap) Configure.getMap(new Gson().toJson(activity),"photo");
   }
    /**
     * Maps a type label to its code: "训练班" is 1, "等级考试" is 2, and any other label, including
     * "冬夏令营" or an empty value, is 0.
     */
    public static int getType(String type) {
        switch (type) {
            case "训练班":
                return 1;
            case "等级考试":
                return 2;
            default:
                return 0;
        }
    }
    /**
     * Request code for the item editor; a result of 1001 under it triggers a reload.
     */
    private static final int REQ_CREAT = 1121;
    /**
     * Opens the single-select person picker for the given request code; type-0 users get the list
     * filtered by their parent party id, others get the unfiltered URL.
     */
    private void selectNumber(int code) {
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
        // 添加参数控制列表允许单选还是多选
        intent.putExtra("singSelect", true);
        startActivityForResult(intent, code);
    }

    /**
     * Reverse of getType(String): 1 and 2 give their labels and any other code shows "冬夏令营", so a
     * label that isn't listed reads back as "冬夏令营" after a save and reload.
     */
    private String getType(int type1) {
        switch (type1) {
            case 1:
                return "训练班";
            case 2:
                return "等级考试";
            default:
               return "冬夏令营";

        }
    }
}
