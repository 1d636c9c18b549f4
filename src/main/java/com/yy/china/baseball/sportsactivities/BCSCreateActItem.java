/*
 * Lets a user create, edit or view one sports-activity item. onCreate reads a serialized
 * CSActivityItem from the intent and fills the form through setDataToView. selectSearchType then
 * picks either an editable form with a save action or a read-only detail view. In edit mode,
 * onClick sends taps to date pickers, drop-down pickers, a person chooser and an image picker
 * whose pick is cropped by uCrop, and results come back through onActivityResult. collectData
 * copies every view into the shared activityItem and flattens it into a map, which updateServer
 * posts. Activity-type names are fetched from the server and cached in both directions for display
 * and lookup.
 */
package com.yy.china.baseball.sportsactivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.activityQr.BBActivityQR;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.IntentBuild;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.examiner.BBExaminerAct;
import com.yy.china.baseball.examiner.BBExaminerReadAct;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.YYFileUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views it handles; searchType decides whether a tap edits the
 * item or only opens related screens.
 */
public class BCSCreateActItem extends BBActivity implements View.OnClickListener {
    /**
     * Paths returned by the image picker, of which only the first is cropped; created lazily in
     * photo() and passed to the picker as the current selection.
     */
    ArrayList<String> selectedImages;

    /**
     * Intent extra key for the item to show; when the extra is absent the screen starts a new
     * item.
     */
    public static final String ACTIVITY_ITEM = "activity-item";
    /**
     * Shared model that all form reads and writes go through; onCreate leaves it non-null, and a
     * save that opens the examiner screen replaces it with the server's copy.
     */
    CSActivityItem activityItem = null;
    private Login_spinner selectPopWin;
    private ImageView photo;
    private BBFromView name;
    private BBFromView paymentRule;
    private BBFromView content;
    private BBFromView commits;
    private TextView maxCount;
    private TextView price;
    private BBFromView otherContactsId;
    private TextView certificateType;
    private TextView highestLevel;
    private TextView beginDate;
    private BBFromView closingDate;
    private TextView endDate;
    private CSUser mUser;
    private TextView mTypeView;
    private String photoPath;
    /**
     * Request code for the image picker, kept apart from CONTACTSREQ and from the crop result code
     * handled in onActivityResult.
     */
    private int requsetPhotoCode = 1021;
    public static final int CONTACTSREQ = 1221;
    /**
     * Result code handed back to the caller after a successful save or delete, whether or not this
     * screen finishes.
     */
    public static final int _SAVE_RES_CODE = 1001;

    /**
     * Action-bar save behaves like the commit button: post the collected form, then finish instead
     * of opening the examiner screen.
     */
    DefActionText saveText = new DefActionText("保存") {

        @Override
        public void performAction(View view) {
            updateServer(Configure.activityStoreItemURL, collectData(), false);
        }
    };
    /**
     * Server map from type code (as a string key) to type name; null until initActItemTypeData
     * succeeds.
     */
    private JSONObject dataActItemType;
    /**
     * Reverse map from type name to code, built in showActItemType; getType keeps the item's
     * stored type while this is still null.
     */
    private JSONObject dataTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_item);
        initActionBar(getResourcesString(R.string.createActItem));
        mUser = BBApplication.getInstance().getUser_2();
        // A null extra marks a new item, so setDataToView, which reads every field, only runs for
        // an item that was passed in.
        activityItem = (CSActivityItem) getIntent().getSerializableExtra(ACTIVITY_ITEM);
        initView();
        if (activityItem != null) {
            setDataToView();
        } else {
            // A blank item lets collectData and the click handlers write to activityItem without
            // null checks.
            activityItem = new CSActivityItem();
        }
        // Runs after initView because readOnly disables views that initView has already looked up.
        selectSearchType();
    }

    int searchType;// 0  编辑
    private void selectSearchType() {
        // Defaults to 0, so a launch without the extra opens the editable form; values other than
        // 0, 1 or 2 leave the layout title and add no save action.
        searchType = getIntent().getIntExtra("searchType",0);
        switch (searchType) {
            case 0:
                action_bar.setTitle(R.string.createActItem);
                action_bar.addTextAction(saveText);
                break;
            // Case 1 has no break and runs case 2's code, so both values give the read-only detail
            // view.
            case 1:

            case 2:
                action_bar.setTitle("项目详情");
                readOnly();
                break;
        }
    }

    /**
     * Shows a drop-down under textView listing the comma-separated choices in strings; each choice
     * view carries its text as its tag. Picking one writes it into textView, then shows the exam
     * section kaoshibody if the pick or the current type text is 等级考试, and hides it otherwise.
     * Because every picker runs this check, choosing a level while the type is 等级考试 keeps the
     * section visible.
     */
    private void showPopFormBottom(String strings, TextView textView) {
        selectPopWin = new Login_spinner(this, v -> {
            String data = (String) v.getTag();
            selectPopWin.dismiss();
            textView.setText(data);

            // Read after setText, so when textView is mTypeView itself the newly picked type is
            // the one tested.
            String type = mTypeView.getText().toString();
            if ("等级考试".equals(data) || "等级考试".equals(type)) {
                findViewById(R.id.kaoshibody).setVisibility(View.VISIBLE);
                return;
            }
            findViewById(R.id.kaoshibody).setVisibility(View.GONE);
        }, strings);
        selectPopWin.showAsDropDown(textView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first picked image is cropped at a 3:1 ratio into a new jpg named after the current
        // time in milliseconds, inside the temp storage directory.
        if (requestCode == requsetPhotoCode && resultCode == Activity.RESULT_OK) {
            selectedImages = BBImagePicker.getSelectedPhotos(data);
            Uri destinationUri = Uri.fromFile(new File(Configure.getStorageDirectorytemp(context), System.currentTimeMillis() + ".jpg"));
            UCrop uCrop = UCrop.of(Uri.fromFile(new File(selectedImages.get(0))), destinationUri).withAspectRatio(3, 1);
            uCrop.start(this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            photoPath = com.yalantis.ucrop.UCrop.getOutput(data).getPath();
            setSrc2Image(photo, photoPath, R.drawable.act_def, R.drawable.act_def);
            activityItem.setPhoto(photoPath);
        } else if (requestCode == CONTACTSREQ && data != null) {
            try {
                translateJSON2Datas(data.getStringExtra("result"), (BBFromView) findViewById(R.id.contactsId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDataToView() {
        setSrc2Image(photo, activityItem.getPhoto(), R.drawable.act_def,
                R.drawable.act_def);
        name.setValue(activityItem.getName());
        content.setValue(activityItem.getContent());
        commits.setValue(activityItem.getCommits());
        paymentRule.setValue(activityItem.getPaymentRule());
        maxCount.setText(activityItem.getMaxCount() + "");
        // Price goes through Configure.getMoney with the true flag before display, while
        // collectData parses the shown text back through the other getMoney overload.
        price.setText("" + Configure.getMoney(activityItem.getPrice(), true));
        certificateType.setText(getCertificateType(activityItem.getCertificateType()));

        final int type = activityItem.getType();
        // Any type above 0 opens the exam section; type 0 leaves its visibility as the layout set
        // it.
        if (type > 0) {
            findViewById(R.id.kaoshibody).setVisibility(View.VISIBLE);
        }
        setTypeDataToView(type, mTypeView);
        highestLevel.setText("" + activityItem.getHighestLevel());
        // All three dates share one try block, so if beginDate cannot be formatted, closingDate
        // and endDate are left blank as well.
        try {
            setString2Text(beginDate,
                    DateUtils.longToString(activityItem.getBeginDate(), "yyyy-MM-dd HH:mm:ss"));
            closingDate.setValue(
                    DateUtils.longToString(activityItem.getClosingDate(), "yyyy-MM-dd HH:mm:ss"));
            setString2Text(endDate,
                    DateUtils.longToString(activityItem.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached type name at once if types are loaded, and in every case schedules a fresh
     * fetch 200 ms later on this thread's looper that writes the name again when the server
     * answers.
     */
    private void setTypeDataToView(final int type, final TextView typeView) {

        if (dataActItemType != null) {
            setString2Text(typeView, dataActItemType.optString("" + type, ""));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initActItemTypeData(type, typeView);
            }
        },200);
    }

    /**
     * Shows the picked record's name in view; only the contacts field also stores the record's
     * pkid, taken via Configure.getpkid, as the item's contact id. Text that is not a JSON object
     * throws JSONException, which the caller prints and ignores.
     */
    private void translateJSON2Datas(String data, BBFromView view) throws JSONException {
        JSONObject jo = new JSONObject(data);
        view.setValue(jo.optString("name"));
        switch (view.getId()) {
            case R.id.contactsId:
                activityItem.setContactsId(Configure.getpkid(jo));
                break;
        }
    }

    /**
     * Opens the single-select person list. A user of type 0 gets the list for their parent party,
     * with partyId added to the URL and passed as an extra, titled with that party's name; any
     * other user gets the plain URL under their own name. The pick returns to onActivityResult
     * under requestCode.
     */
    private void selectNumber(int requestCode) {
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        intent.putExtra("title", "选人");
        if (BBApplication.getInstance().getUser_2().getType() == 0) {
            intent.putExtra("url", Configure.getUsersFromPartyUser + "?partyId="
                    + BBApplication.getInstance().getUser_2().getParentId());
            intent.putExtra("name", BBApplication.getInstance().getUser_2().getParentPartyName());
            intent.putExtra("partyId", BBApplication.getInstance().getUser_2().getParentId());
        } else {
            intent.putExtra("url", Configure.getUsersFromPartyUser);
            intent.putExtra("name", BBApplication.getInstance().getUser_2().getName());
        }
        intent.putExtra("singSelect", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // In either read-only mode every tap goes to readOnlyClick, so none of the editing cases
        // below run.
        if (searchType >= 1) {
            readOnlyClick(v.getId());
            return;
        }
        switch (v.getId()) {
            case R.id.commit_button:
                updateServer(Configure.activityStoreItemURL, collectData(), false);
                break;
            case R.id.contactsId:
                selectNumber(CONTACTSREQ);
                break;
            case R.id.photo:
                // Each tap makes a new random jpg path; as it is never empty, photo() opens the
                // picker limited to one image.
                photoPath = BBitmapUtil.getExternalStorageRandomFileName(context, "jpg")
                        .getPath();
                photo(photoPath, 1);
                break;
            // A stored item (pkid above zero) opens the screen directly. An item not yet stored
            // on the server is saved first, and the screen opens after the save.
            case R.id.otherContactsId:
                if (activityItem != null && activityItem.getPkid() > 0) {
                    openAtivityItem();
                } else {
                    updateServer(Configure.activityStoreItemURL, collectData(), true);
                }
                break;
            case R.id.beginDate:
                selectDate(beginDate);
                break;
            case R.id.closingDate:
                selectDate(closingDate.getTextView());
                break;
            case R.id.endDate:
                selectDate(endDate);
                break;
            case R.id.delete_button:
                // The server identifies an item by its pkid, so an item with pkid zero or less
                // cannot be deleted and only gets a toast asking the user to save first.
                if (activityItem.getPkid() <= 0) {
                    RxToast.info("请先保存一个项目");
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("itemId", activityItem.getPkid());
                // A successful delete takes updateServer's non-show path and finishes with
                // _SAVE_RES_CODE, just like a save.
                updateServer(Configure.activityDeleteItemURL, map, false);
                break;
            case R.id.highestLevel:

                // Levels 4 to 14 are offered as text; collectData turns the chosen text back into
                // an int with convertSrc2Int.
                showPopFormBottom("4,5,6,7,8,9,10,11,12,13,14", highestLevel);
                break;
            case R.id.certificateType: {

                // The choices are listed in a different order from their codes;
                // getCertificateType(String) maps them by exact text, not by position.
                showPopFormBottom(
                        "慢投垒球组,快投垒球组,软式棒垒球-慢投组,软式棒垒球-徒手组,软式棒垒球-手套组",
                        certificateType);
            }

            break;

            case R.id.type:
                // Uses the cached type list when present, otherwise fetches it first and then
                // shows it.
                getActivityItemType();
                break;
        }
    }

    private void readOnlyClick(int id) {
        switch (id) {
            case R.id.otherContactsId:
                // The examiner list opens only when the current user's pkid equals 99; every other
                // user gets the warning toast.
                if (activityItem != null && mUser.getPkid() == 99) {
                    startActivity(
                            new IntentBuild(context, BBExaminerReadAct.class).build("itemId", activityItem.getPkid())
                                    .build("all", activityItem.getContactsId())
                                    .build("allName", activityItem.getContactsName()));

                } else {
                    RxToast.info(getString(R.string.bb_check_examiner_));
                }
                break;
            case R.id.contactsId:
                // Opens the profile of the item's contact person by its stored id.
                Configure.lookUserInfoDes(context, activityItem.getContactsId());
                break;
        }
    }

    /**
     * Turns the form into a detail view: text fields stop editing, the commit, delete and change
     * areas are hidden, and the QR area gets a listener.
     */
    private void readOnly() {
        name.setEdit(false);
        content.setEdit(false);
        paymentRule.setEdit(false);
        commits.setEdit(false);
        beginDate.setEnabled(false);
        endDate.setEnabled(false);
        maxCount.setEnabled(false);
        price.setEnabled(false);
        otherContactsId.setHint("点击查看");
        findViewById(R.id.commit_button).setVisibility(View.GONE);
        findViewById(R.id.delete_button).setVisibility(View.GONE);
        findViewById(R.id.change).setVisibility(View.GONE);
        highestLevel.setEnabled(false);
        // The listener reads activityItem when tapped, so the QR screen gets the item's values at
        // that moment; its URL is the server address plus the item QR path with the item's pkid as
        // id.
        findViewById(R.id.erweima_act).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(
                        new IntentBuild(context, BBActivityQR.class).build("title", activityItem.getName())
                                .build("subTitle", activityItem.getContent()).build("des", "扫一扫二维码，报名参加活动")
                                .build("url", NewConfig.getIP()
                                        + NewConfig.activityItemQRUrl + "?id=" + activityItem.getPkid()));
            }
        });
    }

    /**
     * Must run before setDataToView and readOnly, which use these fields. Only the name, photo and
     * the three date views are registered with this listener here.
     */
    private void initView() {
        photo = findViewById(R.id.photo);
        name = (BBFromView) findViewById(R.id.name);
        paymentRule = (BBFromView) findViewById(R.id.paymentRule);
        content = (BBFromView) findViewById(R.id.content);
        commits = (BBFromView) findViewById(R.id.commits);
        maxCount = (TextView) findViewById(R.id.maxCount);
        price = (TextView) findViewById(R.id.price);

        otherContactsId = (BBFromView) findViewById(R.id.otherContactsId);
        beginDate = (TextView) findViewById(R.id.beginDate);
        closingDate = (BBFromView) findViewById(R.id.closingDate);
        endDate = (TextView) findViewById(R.id.endDate);

        name.setOnClickListener(this);
        photo.setOnClickListener(this);
        beginDate.setOnClickListener(this);
        closingDate.setOnClickListener(this);
        endDate.setOnClickListener(this);

        mTypeView = (TextView) findViewById(R.id.type);

        highestLevel = (TextView) findViewById(R.id.highestLevel);
        certificateType = (TextView) findViewById(R.id.certificateType);
    }

    private void photo(String photoName, int visiblePhotoNum) {
        // Created on first use so the picker always receives a list to hold the current selection.
        if (selectedImages == null)
            selectedImages = new ArrayList<>();
        // An empty name allows up to 9 images; any non-empty name limits the picker to 1, and both
        // branches below make that same call.
        if (StringUtils.isEmpty(photoName)) {
            BBImagePicker.choicePhotoWrapper(BCSCreateActItem.this, requsetPhotoCode, 9,
                    null, selectedImages);
        } else {
            File takephoto = new File(photoName);
            if (YYFileUtil.exists(photoName)) {
                takephoto.mkdir();
                BBImagePicker.choicePhotoWrapper(this, requsetPhotoCode, 1, null, selectedImages);
            } else {
                BBImagePicker.choicePhotoWrapper(this, requsetPhotoCode, 1, null, selectedImages);

            }
        }
    }

    /**
     * Created on first use and reused for all three date fields.
     */
    DateTimePickDialogUtil dateDialog;

    /**
     * 选择日期
     *
     * @param view 要转换的控件
     */
    private void selectDate(TextView view) {
        if (dateDialog == null) {
            dateDialog = new DateTimePickDialogUtil(BCSCreateActItem.this);
        }
        // The field and its current text are passed so the dialog starts from the shown value;
        // collectData later parses the field with this same pattern.
        dateDialog.dateTimePicKDialog(view, -1, view.getText().toString(), "yyyy-MM-dd HH:mm:ss");

    }

    /**
     * The isShow flag decides what happens after a successful post. If true, the server's copy of
     * the item replaces the local one, _SAVE_RES_CODE is set and the examiner screen opens. If
     * false, the screen finishes and returns _SAVE_RES_CODE. Code "1" shows the server's message.
     * Any other code only dismisses the progress dialog.
     */
    private void updateServer(String url, HashMap<String, ?> collectData, final boolean isShow) {
        // The progress dialog shown here is removed in both callbacks, whatever the server
        // answers.
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + url);
        instance.post(collectData, new YYUDACallback() {

            @Override
            public void onResult(JSONObject object) {
                removeProgressDialog();
                if (object.optString("code").equals("0")) {
                    if (isShow) {
                        // The item is rebuilt from the response so openAtivityItem passes the
                        // server's pkid, not the local one, which is zero or less for an item that
                        // was not stored before.
                        activityItem = new Gson().fromJson(object.optString("data"),
                                CSActivityItem.class);
                        context.setResult(_SAVE_RES_CODE);
                        openAtivityItem();
                        return;
                    }
                    RxToast.info("提交成功");
                    context.setResult(_SAVE_RES_CODE);
                    context.finish();
                } else if (object.optString("code").equals("1")) {
                    RxToast.warning(object.optString("msg"));
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request only closes the dialog; the form and activityItem keep their
                // values, so the user can try again.
                removeProgressDialog();
            }
        });
    }

    /**
     * Passes the item's pkid as itemId and its contact id and name as all and allName to the
     * examiner screen.
     */
    private void openAtivityItem() {
        startActivity(new IntentBuild(context, BBExaminerAct.class)
                .build("itemId", activityItem.getPkid())
                .build("all", activityItem.getContactsId())
                .build("allName", activityItem.getContactsName()));
    }

    /**
     * Copies every form value into activityItem, serializes it with Gson and turns that JSON into
     * a map through Configure.getMap with "photo" as the second argument. activityItem is changed
     * even if the post that follows fails.
     */
    private HashMap<String, ?> collectData() {
        activityItem.setName(name.getValue());
        activityItem.setCommits(commits.getValue());
        activityItem.setPaymentRule(paymentRule.getValue());
        activityItem.setContent(content.getValue());
        activityItem.setMaxCount(convertSrc2Int(maxCount.getText().toString()));
        // The price text is parsed to an int before Configure.getMoney converts it for storage.
        activityItem.setPrice(Configure.getMoney(convertSrc2Int(price.getText().toString())));
        activityItem.setCertificateType(getCertificateType(certificateType.getText().toString()));
        // The exam type id always mirrors the certificate code, for example 1 for 慢投垒球组.
        activityItem.setExamTypeId(activityItem.getCertificateType());
        activityItem.setType(getType(mTypeView.getText().toString()));
        activityItem.setHighestLevel(convertSrc2Int(highestLevel.getText().toString()));
        // The three dates share one try block, so if the begin date cannot be parsed, the end and
        // closing dates keep their previous values too.
        try {
            activityItem.setBeginDate(DateUtils.stringToLong(beginDate.getText().toString(),
                    "yyyy-MM-dd HH:mm:ss"));
            activityItem.setEndDate(DateUtils.stringToLong(endDate.getText().toString(),
                    "yyyy-MM-dd HH:mm:ss"));
            activityItem.setClosingDate(
                    DateUtils.stringToLong(closingDate.getValue(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        HashMap<String, ?> map = (HashMap<String, ?>) Configure
                .getMap(new Gson().toJson(activityItem), "photo");
        return map;
    }

    private int getType(String text) {
        // Before type names are loaded, the item's current type is kept, or -1 if there is no
        // item.
        if (null == dataTypeName) {
            return activityItem != null ? activityItem.getType() : -1;
        }
        // A name missing from the map gives the default "-1", so an unknown type becomes -1.
        return Integer.valueOf(dataTypeName.optString(text, "-1"));
    }

    private void getActivityItemType() {
        if (dataActItemType != null) {
            // Passing null as typeView below tells the fetch to show the list instead of filling
            // one field.
            showActItemType(dataActItemType);
        } else {
            initActItemTypeData(-1, null);
        }
    }

    private void initActItemTypeData(final int type, final TextView typeView) {
        // On success the server's data object is cached, then either the type list is shown or one
        // field gets the name for the given code. A failed request or a non-success answer leaves
        // the cache untouched.
        HttpDataAccessor.request(NewConfig.getActivityItemType, new YYUDACallback() {
            @Override
            public void onResult(JSONObject object) {
                if (HttpDataAccessor.isSuccess(object)) {
                    dataActItemType = object.optJSONObject("data");
                    if (typeView == null) {
                        showActItemType(dataActItemType);
                    } else {
                        // The empty default clears the field when the server does not list the
                        // given code.
                        setString2Text(typeView, dataActItemType.optString(""+type,""));
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    private void showActItemType(JSONObject object) {
        try {
            // Without server data, two fixed choices are shown, and dataTypeName keeps whatever it
            // held before.
            if (null == object) {
                object = new JSONObject();
                object.put("普通活动", "0");
                object.put("等级考试", "1");
                showPopFormBottom("普通活动,等级考试", mTypeView);
            } else {
                String data = "";
                Iterator<String> keys = object.keys();

                dataTypeName = new JSONObject();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String name = object.optString(key);
                    // Keys and values are swapped so getType can look up a code from the displayed
                    // name.
                    dataTypeName.put(name, key);
                    data += name + ",";
                }
                // Drops the trailing comma. For example, {"0":"普通活动","1":"等级考试"} gives
                // "普通活动,等级考试", in the order the keys iterate.
                data = data.substring(0, data.length() - 1);
                showPopFormBottom(data, mTypeView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0-快投垒球组 1-慢投垒球组 2-软式棒垒球-慢投组 3-软式棒垒球-徒手组 4-软式棒垒球-手套组
     */

    private int getCertificateType(String type) {
        // Matches the exact label text only; any other text, including a blank field, gives -1.
        switch (type) {
            case "快投垒球组":
                return 0;
            case "慢投垒球组":
                return 1;
            case "软式棒垒球-慢投组":
                return 2;
            case "软式棒垒球-徒手组":
                return 3;
            case "软式棒垒球-手套组":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Inverse of the text-to-code mapping. Any code outside 0 to 4, such as the -1 produced for
     * unknown text, shows an error label that asks the user to report to the association.
     */
    private String getCertificateType(int type) {
        switch (type) {
            case 2:
                return "软式棒垒球-慢投组";
            case 1:
                return "慢投垒球组";
            case 3:
                return "软式棒垒球-徒手组";
            case 4:
                return "软式棒垒球-手套组";
            case 0:
                return "快投垒球组";
            default:
                return "数据错误，未知组别，请报告协会";
        }

    }
}
