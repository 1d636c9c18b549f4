/*
 * Shows the strings passed in the launching Intent under "msgs", one padded TextView per string,
 * stacked in the msgBody container of the bb_dialog layout. Any click that reaches onClick closes
 * the screen.
 */
package com.yy.china.baseball;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BBDiaInfoAct extends BBActivity {

    private LinearLayout msgBody;

    private String[] arrayString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_dialog);
        msgBody = (LinearLayout) findViewById(R.id.msgBody);
        arrayString = getIntent().getStringArrayExtra("msgs");
        // With no "msgs" extra, the container stays empty and the loop is skipped rather than
        // reading a null array.
        if(arrayString == null) return;
        for(int i = 0; i < arrayString.length; i++){
            TextView textView = new TextView(this);
            textView.setPadding(0, 20, 0, 0);
            textView.setText(arrayString[i]);
            msgBody.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first, then the screen closes, whichever view was
        // tapped.
        finish();
    }
}
