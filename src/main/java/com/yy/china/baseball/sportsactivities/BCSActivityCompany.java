/*
 * Creates or edits one organizer entry of an activity. onCreate takes activityId and an optional
 * CSOrganizer from the intent, creating a new one when absent. It binds three form fields and
 * shows the organizer's values. The "添加" action copies the fields back into the organizer and
 * posts its getPostParams, to storeOrganizerURL when pkid is above -1 and to addOrganizerURL
 * otherwise. On code "0" the screen toasts and closes.
 */
package com.yy.china.baseball.sportsactivities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSOrganizer;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;

import org.json.JSONObject;

public class BCSActivityCompany extends BBActivity {

    /**
     * The index in this array is the organizer's type. loadDataToUI indexes it with getType, so a
     * type outside 0 to 6 throws. Example: type 2 shows "指导单位".
     */
    public static String[] types = new String[]{"主办单位", "承办单位", "指导单位", "协办单位", "冠名赞助单位", "赞助单位", "媒体合作伙伴"};


    BBFromView _nameF;
    BBFromView _typeF;
    private int activityId;
    BBFromView _orderIndexF;
    CSOrganizer organizer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_add_company);
        initActionBar("单位");

        // -1 when the intent carries no activityId. The value is written into the organizer before
        // each post.
        activityId = getIntent().getIntExtra("activityId", -1);

        organizer = (CSOrganizer) getIntent().getSerializableExtra("CSOrganizer");
        if (null == organizer) organizer = new CSOrganizer();

        action_bar.addTextAction(new DefActionText("添加") {
            @Override
            public void performAction(View view) {

                // checkPostData returns false in every case, so this check never stops the post.
                // Its job here is copying field values into the organizer.
                if (checkPostData()) return;

                String url = Configure.addOrganizerURL;

                // A pkid above -1 marks an existing organizer and selects the store URL instead of
                // the add URL.
                if (organizer.getPkid() > -1) {
                    url = Configure.storeOrganizerURL;
                }

                updateServer(url, organizer.getPostParams(), true);
            }
        });


        initView();

        loadDataToUI();

    }

    /**
     * Copies activityId, order index and name into the organizer. Type is not read from the field
     * here because the popup sets it directly on selection.
     */
    private boolean checkPostData() {
        organizer.setActivityId(activityId);
        organizer.setOrderIndex(convertSrc2Int(_orderIndexF.getValue()));
        organizer.setName(_nameF.getValue());

        return false;
    }

    private void initView() {
        _typeF = (BBFromView) findViewById(R.id.type);
        _nameF = (BBFromView) findViewById(R.id.name);
        _orderIndexF = (BBFromView) findViewById(R.id.orderIndex);


    }

    private void loadDataToUI() {
        // Shows the stored type's label, and the order index as text.
        _typeF.setValue(types[organizer.getType()]);
        _nameF.setValue(organizer.getName());
        _orderIndexF.setValue(organizer.getOrderIndex() + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.type) {

            showPopFormBottom(types, _typeF);
        }
    }

    Login_spinner selectPopWin;

    /**
     * The popup is centred over the body view. A selection writes the label to the field and its
     * position to organizer type, keeping the two in step.
     */
    private void showPopFormBottom(String strings[], BBFromView _typeF) {

        selectPopWin = new Login_spinner(this, new Login_spinner.OnItemSelectLister() {

            @Override
            public void onSelect(int i, String item) {
                _typeF.setValue(item);
                organizer.setType(i);
            }

        }, strings);
        selectPopWin.showAtLocation((View) findViewById(R.id.body), Gravity.CENTER, 0, 0);


    }


    /**
     * Posts the map to Configure.getIP() plus url. Code "0" either closes the screen or parses the
     * data object into the organizer and redraws it. A missing data object leaves the current
     * organizer. Code "1" goes to showErrorMsg, and onError only removes the progress dialog.
     */
    private void updateServer(String url, HashMap<String, Object> m, final boolean isfinsh) {

        showProgressDialog("");

        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(m, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {

                removeProgressDialog();

                String code = jsonObject.optString("code");
                if (code.equals("0")) {

                    if (isfinsh) {
                        RxToast.info("操作成功");

                        BCSActivityCompany.this.context.finish();
                        return;
                    } else {
                        JSONObject o = jsonObject.optJSONObject("data");

                        if (o == null) return;

                        organizer = new Gson().fromJson(o.toString(), CSOrganizer.class);
                        loadDataToUI();
                    }
                } else if (code.equals("1")) {

                    showErrorMsg(jsonObject);

                }
            }

            @Override
            public void onError(String err) {

                removeProgressDialog();


            }


        });
    }

}
