/*
 * Shows a registration-rules page whose title comes from the launching intent. The personal-rules
 * title keeps the layout's own text, and any other title swaps in the group description. The back
 * action on the action bar closes the page.
 */
package com.yy.china.baseball.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.actionbar.BBActionBar.Action;

public class BBRegisteDescription extends BBActivity {
    private BBActionBar action_bar;
    String title="";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_regist_desc);
        // Read before initActionBar runs, since the bar's title is taken from this field.
        title=getIntent().getStringExtra(TITLE_KEY);
        initActionBar();
        // Compared against the exact string the personal sign-up screen sends; a missing extra
        // gives null, which also selects the group text.
        if(!"个人注册须知".equals(title)) {
            ((TextView) findViewById(R.id.des)).setText(R.string.regist_group_description);
        }
    }
    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new Action() {
            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }

            @Override
            public void performAction(View view) {
                context.finish();

            }
        });
    }
}
