/*
 * Edits a person's detail record on the CSUser passed in the intent: emergency contact, nation,
 * sizes, blood type, allergies, area, strike, bowling, height and weight. Text fields are typed
 * in. Strike and bowling are chosen from a Login_spinner popup, and the area is picked in two
 * popups, first a province and then one of its cities. Saving copies the fields into the user,
 * then in edit mode posts it through BBRegisteGroupOpt.sendHttp and otherwise returns it to the
 * caller with _RESULTUSER.
 */
package com.yy.china.baseball.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.ConfigLocalCity;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.model.CSUser;

import java.util.HashMap;

public class BBRegistePersonalOpt extends BBActivity {
    private BBActionBar action_bar;
    private EditText edECPName, edECPPhone, edECPRelation, edNation, edCoatSize, edShoeSize, edBloodType, edAnaphylactic, edNameHeight, edNameWeight;
    private TextView ECParea, strike, bowling;
    /**
     * Comma-separated choice list offered for both strike and bowling.
     */
    private static final String LR_RL = "左手,右手,左右开弓";
    CSUser user;
    Login_spinner selectPopWin;
    SelectOnclickLister selectPopOnclickLister;
    private boolean editStatus;
    /**
     * Result code for handing the user back outside edit mode; it equals the 1123 used by
     * BBRegisteGroupOpt.
     */
    public static final int _RESULTUSER = 1123;
    String title = "详细资料信息";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_personal_optional_camp);
        initActionBar();
        // Views are bound before loadUserdata runs, because it writes into them.
        initView();
        editStatus = getIntent().getBooleanExtra("edit", false);
        user = (CSUser) getIntent().getSerializableExtra(BBPersonalRegist._CSUSER);

        if (editStatus)
            loadUserdata();
        // The province list and city map are loaded once here and read by the area popups.
        allProv = ConfigLocalCity.instance(this).getProvince();
        cityMap = ConfigLocalCity.instance(this).getCity();
    }


    private void loadUserdata() {
        setString2Text(edECPName, user.getECPName());
        setString2Text(edECPPhone, user.getECPPhone());
        setString2Text(edECPRelation, user.getECPRelation());
        setString2Text(edNation, user.getNation());
        setString2Text(edCoatSize, user.getCoatSize());
        setString2Text(edShoeSize, user.getShoeSize());
        setString2Text(edBloodType, user.getBloodType());
        setString2Text(ECParea, user.getArea());
        setString2Text(bowling, user.getBowling());
        setString2Text(strike, user.getStrike());
        setString2Text(edAnaphylactic, user.getAnaphylactic());
        // Height is divided by 10 and weight by 1000 for display, and collectUserData multiplies
        // them back, so a stored height of 1750 shows as 175 and saves as 1750 again.
        setString2Text(edNameHeight, user.getHeight() / 10 + "");
        setString2Text(edNameWeight, user.getWeight() / 1000 + "");
    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                context.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });

        action_bar.addTextAction(new BBActionBar.ActionText() {
            @Override
            public void performAction(View view) {
                // In edit mode the changes go straight to the server; when registering, the user
                // is handed back to the caller with _RESULTUSER.
                if (collectUserData())
                    return;
                if (editStatus) {
                    BBRegisteGroupOpt.sendHttp(context, user);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(BBPersonalRegist._CSUSER, user);
                    setResult(_RESULTUSER, intent);
                    finish();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "保存";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }
        });
    }


    private void initView() {
        edECPName = (EditText) findViewById(R.id.ECPName);
        edECPPhone = (EditText) findViewById(R.id.ECPPhone);
        edECPRelation = (EditText) findViewById(R.id.ECPRelation);
        edNation = (EditText) findViewById(R.id.nation);
        edBloodType = (EditText) findViewById(R.id.bloodType);
        edAnaphylactic = (EditText) findViewById(R.id.anaphylactic);//过敏史
        edCoatSize = (EditText) findViewById(R.id.coatSize);
        edShoeSize = (EditText) findViewById(R.id.shoeSize);
        edNameHeight = (EditText) findViewById(R.id.nameHeight);
        edNameWeight = (EditText) findViewById(R.id.nameWeight);
        ECParea = (TextView) findViewById(R.id.ECParea);
        strike = (TextView) findViewById(R.id.strike);
        bowling = (TextView) findViewById(R.id.bowling);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; this screen then handles only its three picker fields.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ECParea:
                showPopFormBottom(allProv, true);
                break;
            case R.id.bowling:
                showPopFormBottom(LR_RL, bowling);
                break;
            case R.id.strike:
                showPopFormBottom(LR_RL, strike);
                break;

        }
    }

    private void showPopFormBottom(String items, TextView target) {
        if (selectPopOnclickLister == null)
            selectPopOnclickLister = new SelectOnclickLister();
        // One listener is reused across popups, so its target is reset before each popup is shown.
        selectPopOnclickLister.setFv(target);
        selectPopWin = new Login_spinner(BBRegistePersonalOpt.this, selectPopOnclickLister, items);
        selectPopWin.showAtLocation((View) BBRegistePersonalOpt.this.findViewById(R.id.login_body), Gravity.CENTER, 0, 0);
    }

    /**
     * Area text built across the two popups: the province first, then "-" and the city.
     */
    private String area = "";
    String[] allProv;
    HashMap cityMap;

    private void showPopFormBottom(String[] items, boolean isProvince) {
        if (selectPopOnclickLister == null)
            selectPopOnclickLister = new SelectOnclickLister();
        selectPopWin = new Login_spinner(BBRegistePersonalOpt.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss must come before the city popup replaces selectPopWin; afterwards
                // the field points at the new window.
                selectPopWin.dismiss();
                String value = (String) view.getTag();
                if (isProvince) {
                    area = value;
                    // cityMap is looked up by province name and holds that province's cities as a
                    // String[].
                    showPopFormBottom((String[]) cityMap.get(value), false);
                } else {
                    // Picking province P and then city C leaves "P-C" in area and in the field.
                    area += "-" + value;
                    ECParea.setText(area);
                }
            }
        }, items);
        selectPopWin.showAtLocation((View) BBRegistePersonalOpt.this.findViewById(R.id.login_body), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Always returns false, so saving always goes on to store or hand back the user.
     */
    private boolean collectUserData() {
        user.setECPName(edECPName.getText().toString());
        user.setECPPhone(edECPPhone.getText().toString());
        user.setECPRelation(edECPRelation.getText().toString());

        user.setNation(edNation.getText().toString());
        user.setBloodType(edBloodType.getText().toString());
        user.setAnaphylactic(edAnaphylactic.getText().toString());
        user.setCoatSize(edCoatSize.getText().toString());
        user.setShoeSize(edShoeSize.getText().toString());
        user.setStrike(strike.getText().toString());
        user.setBowling(bowling.getText().toString());
        // Outside edit mode the fields start empty, so an empty one keeps what was given before.
        if (editStatus || ECParea.length() > 0) user.setArea(ECParea.getText().toString());
        // The entered value is scaled to the stored unit, so 175 becomes 1750 and a weight of 70
        // becomes 70000.
        if (editStatus || edNameHeight.length() > 0) user.setHeight(Configure.string2Num(edNameHeight.getText().toString()) * 10);
        if (editStatus || edNameWeight.length() > 0) user.setWeight(Configure.string2Num(edNameWeight.getText().toString()) * 1000);
        return false;
    }

    /**
     * Writes the tapped item's tag into the TextView last given to setFv and then closes the
     * current popup.
     */
    private class SelectOnclickLister implements View.OnClickListener {

        TextView target;

        public void setFv(TextView target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            String value = (String) v.getTag();
            target.setText(value);

            selectPopWin.dismiss();
        }

    }
}
