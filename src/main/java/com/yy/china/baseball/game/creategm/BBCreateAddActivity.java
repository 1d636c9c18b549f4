/*
 * Shows a form for one competition group and returns it to the calling screen as JSON. In add mode
 * (type extra -1) it can return a single group or a men's and women's pair. In edit mode (type
 * extra holding a list position) it fills the form from the passed JSON object and returns that
 * same object, updated. onCreate reads the extras, onStart fills the form and requests the series
 * groups for the spinner, and the add button's saveData gathers the fields through addArrayData
 * and finishes with result code 1002. The charge radio group, the switch and the spinner listener
 * keep mExpenseType and mMatchSeqGroupItem current for saveData to read.
 */
package com.yy.china.baseball.game.creategm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.creategm.bean.MatchSeqGroup;
import com.yy.china.baseball.game.creategm.bean.MatchSequenceItem;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBCreateAddActivity extends BBActivity {

     /**
      * Values of mExpenseType and of the stored expenseType key; 0 means no charge.
      */
     private static final int TEAM_TYPE = 1;//球队
     private static final int MEMBER_TYPE = 2;//个人
    private static final String TAG = "BBCreateAddActivity";
    private EditText name;
    private ImageView checkbox;
    private boolean checkboxBoo;
    private EditText num;
    private TextView maxAge;
    private DateTimePickDialogUtil dateDialog;
    private EditText maxAgeNumber;
    /**
     * Charge mode picked in the radio group: 0 until a button is checked, then 2 for per member or
     * 1 for per team.
     */
    private int mExpenseType = 0;
    private TextView mPriceMember;
    private TextView mPriceTeam;
    private Switch mAllowCharge;
    private View mChargeBody;
    private RadioGroup mChargeGroup;
    /**
     * In edit mode this holds the JSON group passed in, and saveData writes into this same object,
     * so keys not on the form are kept in the result.
     */
    private JSONObject dataGroupItem;
    private Spinner mMatchSequenceLevel;
    private MatchSequenceItem mMatchSequenceItem;
    /**
     * Series group id of the edited group, used only to preselect the spinner; it is 0 in add mode
     * or when the key is absent.
     */
    private int mSeqGroupId;

    private List<MatchSeqGroup> mMatchSeqGroups;

    private MatchSeqGroup mMatchSeqGroupItem;

    /**
     * -1 when adding a new group; otherwise the position of the edited group in the caller's list,
     * sent back so the caller can replace that entry.
     */
    private int _type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_creatadd_group);
        // A missing extra gives -1, which selects add mode.
        _type = getIntent().getIntExtra(TYPE_KEY,-1);
        initActionBar("添加组别");

        // The match sequence whose seqId and seqLevelId onStart uses to load the series groups.
        mMatchSequenceItem = (MatchSequenceItem) getIntent().getSerializableExtra("DATA_");
        initView();
        if(_type != -1){
            final String data = getIntent().getStringExtra("data");
            Log.d(TAG,data);
            if(!StringUtils.isEmpty(data)){
                try {
                    // A parse error is only printed, leaving dataGroupItem null, so onStart fills
                    // nothing and saveData starts a fresh object.
                    dataGroupItem = new JSONObject(data);
                    mSeqGroupId = dataGroupItem.optInt("seqGroupId",0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void initView() {
        name = (EditText) findViewById(R.id.name);
        checkbox = (ImageView) findViewById(R.id.checkbox);
        num = (EditText) findViewById(R.id.num);
        maxAge = (TextView) findViewById(R.id.maxAge);
        mPriceMember = (TextView) findViewById(R.id.price_member);
        mPriceTeam = (TextView)findViewById(R.id.price_team);
        maxAgeNumber = (EditText) findViewById(R.id.maxAgenumber);
        mAllowCharge = (Switch)findViewById(R.id.bb_allow_charge);
        mChargeBody = (View)findViewById(R.id.bb_charge_body);
        mChargeGroup = (RadioGroup)findViewById(R.id.bb_charge_group);
        mMatchSequenceLevel = findViewById(R.id.bb_match_sequence_level);


        // Checking a button sets the charge mode and enables only the matching price field,
        // greying out the other one.
        mChargeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.bb_member_charge:
                    mExpenseType = 2;

                    mPriceTeam.setEnabled(false);
                    mPriceTeam.setTextColor(Color.GRAY);

                    mPriceMember.setEnabled(true);
                    mPriceMember.setTextColor(Color.BLACK);
                    break;

                case R.id.bb_team_charge:
                    mExpenseType = 1;

                    mPriceMember.setEnabled(false);
                    mPriceMember.setTextColor(Color.GRAY);

                    mPriceTeam.setEnabled(true);
                    mPriceTeam.setTextColor(Color.BLACK);
                    break;
            }
        });

        // Shows the charge options only while charging is on; addArrayData reads the switch state,
        // not this visibility.
        mAllowCharge.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mChargeBody.setVisibility(isChecked ? View.VISIBLE : View.GONE );
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkboxbody:
                // The men's/women's split can only be toggled when adding, so in edit mode
                // checkboxBoo stays false and saveData always writes into dataGroupItem.
                if(_type == -1){
                    if (!checkboxBoo) {
                        checkbox.setImageResource(R.drawable.checked);
                        checkboxBoo = true;
                    } else {
                        checkbox.setImageResource(R.drawable.check);
                        checkboxBoo = false;
                    }
                }

                break;
            case R.id.maxAge:
                selectDate(maxAge);
                break;
            case R.id.add_button:
                try {
                    saveData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens the shared picker, created on first use, with the field's current text as the initial
     * value in yyyy-MM-dd form.
     */
    private void selectDate(TextView tv) {
        if(dateDialog == null){
            dateDialog = new DateTimePickDialogUtil(this);
        }
        dateDialog.dateTimePicKDialog(tv,2,tv.getText().toString(),"yyyy-MM-dd");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Checks the name, then the count, showing a toast and staying on the form if either is empty;
     * otherwise it builds the result and closes. With the split checked, a name of U12 gives two
     * objects, U12(男子组) and U12(女子组), which share the same count, charge and series group.
     */
    private void saveData() throws JSONException {
        int partyId = BBApplication.getInstance().getUser_2().getPkid();
        final String groupName = name.getText().toString();
        final String minSexCount = num.getText().toString();
        if (StringUtils.isEmpty(groupName)) {
            ToastUtils.showShort(context, "请输入名称");
        } else {
            if (StringUtils.isEmpty(minSexCount)) {
                ToastUtils.showShort(context, "请输入人数");
            } else {
                int minSxc = Integer.parseInt(minSexCount);
                JSONArray ssArray = null;
                ssArray = new JSONArray();
                Intent intent = new Intent();
                if (checkboxBoo) {
                    JSONObject nan = new JSONObject();
                    JSONObject nu = new JSONObject();
                    addArrayData(partyId, groupName + "(男子组)", minSxc, ssArray, nan);
                    addArrayData(partyId, groupName + "(女子组)", minSxc, ssArray, nu);
                } else {
                    if(dataGroupItem == null){
                        dataGroupItem = new JSONObject();
                    }

                    // Only this branch stores the type extra. The split branch leaves it out, and
                    // the caller reads the missing extra as -1, the same as a new single group.
                    intent.putExtra(TYPE_KEY,_type);
                    addArrayData(partyId, groupName, minSxc, ssArray, dataGroupItem);
                }
                // Add mode returns the whole array, while edit mode returns only the single
                // object, matching how the caller reads the type extra.
                if(_type == -1){
                    intent.putExtra(BBCreateAddGroupActivity.GROUP_KEY, ssArray.toString());
                }else{
                    intent.putExtra(BBCreateAddGroupActivity.GROUP_KEY, dataGroupItem.toString());
                }

                // 1002 is the result code the list screen checks before merging.
                setResult(1002,intent);
                finish();
            }
        }

    }

    /**
     * Writes the form fields into nan and appends it to ssArray. The series group is written only
     * when the spinner has set mMatchSeqGroupItem, which happens after loadSeqGroup succeeds.
     */
    private void addArrayData(int partyId, String groupName, int minSxc, JSONArray ssArray, JSONObject nan) throws JSONException {
        nan.put("groupName",groupName);
        nan.put("minSexCount",minSxc);
        nan.put("expenseType",mExpenseType);
        if(mExpenseType == 2){
            nan.put("price",mPriceMember.getText().toString());
        }else if(mExpenseType == 1){
            nan.put("price",mPriceTeam.getText().toString());
        }
        // The tag holds the cut-off birthday in milliseconds, as set by setTimeUI; with no date
        // picked, 0 is stored.
        nan.put("maxBrithday",maxAge.getTag() == null ? 0L : maxAge.getTag());
        nan.put("overAgeNum",convertSrc2Int(maxAgeNumber.getText().toString()));
        nan.put("partyId", partyId);

        // These puts replace the expenseType and price written above. When charging is on, price
        // becomes an int from the field of the chosen mode (team for 1, member otherwise). When it
        // is off, expenseType is 0, but any price string written above stays.
        if(mAllowCharge.isChecked()){
            nan.put("expenseType",mExpenseType);
            nan.put("price",convertSrc2Int(mExpenseType == TEAM_TYPE?mPriceTeam.getText().toString():mPriceMember.getText().toString()));
        }else{
            nan.put("expenseType",0);
        }

        if (mMatchSeqGroupItem != null) {
            nan.put("seqGroupId",mMatchSeqGroupItem.getPkid());
            nan.put("seqGroupName",mMatchSeqGroupItem.getGroupName());
        }
        ssArray.put(nan);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen starts, so in edit mode the form is refilled from
        // dataGroupItem every time.
        if(_type != -1){
            if(dataGroupItem != null){
                name.setText(dataGroupItem.optString("groupName"));
                num.setText(dataGroupItem.optInt("minSexCount") + "");
                // Restores both the shown date and the millisecond tag that addArrayData reads
                // back.
                setTimeUI(maxAge,dataGroupItem.optLong("maxBrithday"));
                setString2Text(maxAgeNumber,dataGroupItem.optInt("overAgeNum") + "");
                // Price is read as an int, matching what addArrayData writes when charging is on.
                setPrice(dataGroupItem.optInt("expenseType"),dataGroupItem.optInt("price"));
            }
        }
        // The spinner is rebuilt after each load; until a load succeeds, mMatchSeqGroupItem stays
        // null and no series group is saved.
        loadSeqGroup(mMatchSequenceItem.getSeqId(),mMatchSequenceItem.getSeqLevelId());


    }

    /**
     * Checking a radio button fires the group listener set in initView, so mExpenseType and the
     * enabled price field follow the stored type; any other type turns charging off.
     */
    private void setPrice(int expenseType, int price) {
        switch (expenseType){
            case MEMBER_TYPE:
                mAllowCharge.setChecked(true);
                RadioButton mb = findViewById(R.id.bb_member_charge);
                mb.setChecked(true);
                setString2Text(mPriceMember,price + "");

                break;

            case TEAM_TYPE:
                mAllowCharge.setChecked(true);
                RadioButton t = findViewById(R.id.bb_team_charge);
                t.setChecked(true);
                setString2Text(mPriceTeam,price + "");
                break;

            default:
                mAllowCharge.setChecked(false);
                break;
        }
    }

    private void setTimeUI(TextView maxAge,long time) {
        maxAge.setText(DateUtils.getTimeyymmdd(time));
        maxAge.setTag(time);
    }


    /**
     * Selects the entry whose pkid equals mSeqGroupId, else the first. With pkids 5, 8 and 12 and
     * mSeqGroupId 8, position 1 is selected; in add mode mSeqGroupId is 0, so position 0 is used
     * unless some pkid is 0.
     */
    private void initMatchSequences() {
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item);
        int _position = 0;
        for (int p = 0; p < mMatchSeqGroups.size(); p++) {
            MatchSeqGroup item = mMatchSeqGroups.get(p);
            if(mSeqGroupId == item.getPkid()){
                _position = p;
            }
            adapter.add(item.getGroupName());
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMatchSequenceLevel.setAdapter(adapter);
        mMatchSequenceLevel.setSelection(_position);
        // The spinner reports its selection to this listener after layout, so the preselected
        // group reaches mMatchSeqGroupItem without any user input.
        mMatchSequenceLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mMatchSeqGroupItem = mMatchSeqGroups.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
/**
 * 获取 组别名称列表
 * */
    private void loadSeqGroup(int seqId,int seqLevelId) {
        // On success, the data field, a JSON array string, is parsed with Gson into MatchSeqGroup
        // objects before the spinner is built; a failure only shows an error.
        HttpDataAccessor.request("chnsb/Match/getMatchSeqGroupList?seqId=" +seqId+"&seqLevelId=" + seqLevelId, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                if (HttpDataAccessor.isSuccess(result)) {
                    mMatchSeqGroups = new Gson().fromJson(result.optString("data")
                            ,new TypeToken<List<MatchSeqGroup>>(){}.getType());
                    initMatchSequences();
                } else {
                    showErrorMsg(result);
                }
            }

            @Override
            public void onError(String errMsg) {
                showErrorMsg(errMsg);
            }
        });
    }
}
