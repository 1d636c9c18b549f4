/*
 * Lets the user define one sign-up field: a title, an optional description and a value type chosen
 * from a popup. Picking a popup entry sets the type on item. The save action copies the title and
 * description into the same item, returns it under SING_UP with result code EDIT_RESCODE, and
 * finishes. Saving does nothing while the title is empty.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;

/**
 * 添加报名标签
 * [返回]:onActivityResult: EDIT_RESCODE
 * intent:: SingUp::新建的标签
 */

public class BCSActivityAddEdit extends BBActivity {


    /**
     * Passed to setResult as the result code, not used as a request code.
     */
    public static final int EDIT_RESCODE = 1120;
    BBActionBar.ActionText saveText = new BBActionBar.ActionText() {
        @Override
        public String getText() {
            return "保存";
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
            String titString = title.getText().toString();

            // An empty title blocks saving silently, and the screen stays open.
            if (TextUtils.isEmpty(titString)) {
                return;
            }
            Intent intent = new Intent();
//            包含修改的内容
            item.setName(titString);
            item.setDescription(des.getText().toString());
            // item keeps the type picked earlier; if none was picked, its type is whatever a new
            // SignUpItem starts with.
            intent.putExtra(SING_UP, item);
            setResult(EDIT_RESCODE, intent);
            context.finish();
        }


    };

    public static final String SING_UP = "SingUp";
    /**
     * Type codes stored on SignUpItem for number, text and date-time fields.
     */
    private static final String NUMBER = "number";
    private static final String STRING = "string";
    private static final String DATETIME = "datetime";
    private Login_spinner selectPopWin;
    EditText title;
    TextView typeTV;
    EditText des;

    SignUpItem item = new SignUpItem();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_add_edit);
        initActionBar("添加标签");
        action_bar.addTextAction(saveText);
        title = (EditText) findViewById(R.id.title);
        typeTV = (TextView) findViewById(R.id.type);
        des = (EditText) findViewById(R.id.des);
    }


    /**
     * Every click routed to this activity's onClick, after the base handling, opens the type
     * picker anchored at the clicked view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        showPopFormBottom("数字类型,时间类型,文本类型", v);
    }

    private void showPopFormBottom(String s, View v) {
        View.OnClickListener listener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries are identified by their tag text; anything other than the number
                        // or time label falls back to the string type.
                        String tag = (String) v.getTag();
                        if ("数字类型".equals(tag)) {
                            item.setType(NUMBER);
                        } else if ("时间类型".equals(tag)) {
                            item.setType(DATETIME);
                        } else {
                            item.setType(STRING);
                        }
                        selectPopWin.dismiss();
                        // Shows the chosen label in typeTV.
                        typeTV.setText(tag);
                    }
                };
        // The comma-separated string supplies the three entries; a new popup is created on each
        // click and kept in selectPopWin so the listener can dismiss it.
        selectPopWin = new Login_spinner(this, listener, s);
        // 显示窗口
        selectPopWin.showAsDropDown(v);
    }
}
