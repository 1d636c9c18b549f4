/*
 * Payment panel for activities that show a bottom pay bar. initPayView binds the two method rows
 * and the total. The "showPay" Intent extra decides whether the method rows and the invoice option
 * are visible. Clicks on the weixin or zhifub row swap their check images and record the choice in
 * payType.
 */
package com.yy.china.baseball;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BBPayActivity extends BBActivity {

    private ImageView weixinCheck;

    private ImageView zhifub_check;

    private TextView allMoney;

    public View rootPayview;

    /**
     * 1 means the zhifub row is chosen and 2 means weixin; it starts at 1, the same value the
     * zhifub row sets.
     */
    public int payType = 1;

    public void initPayView(){
        rootPayview = findViewById(R.id.bottom_body);
        weixinCheck = findViewById(R.id.weixin_check);
        zhifub_check = findViewById(R.id.zhifub_check);
        allMoney = findViewById(R.id.allMoney);
        // The choice rows are hidden unless the launching Intent sets "showPay" to true.
        boolean showPay = getIntent().getBooleanExtra("showPay", false);
        if(!showPay){
            hideSelectType(View.GONE);
        }
        // The total always starts as "60"; subclasses can replace it later through setAllMoney.
        setAllMoney("60");
    }

    /**
     * Pass View.VISIBLE or View.GONE; the same visibility goes to both method rows and the invoice
     * row.
     */
    public void hideSelectType(int visitBit){
        findViewById(R.id.weixin).setVisibility(visitBit);
        findViewById(R.id.zhifub).setVisibility(visitBit);
        findViewById(R.id.setFapiao).setVisibility(visitBit);
    }

    public void setAllMoney(String all){
        setString2Text(allMoney, all);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two method rows change state. Other ids fall through after the base class
        // handles the click.
        switch (v.getId()){
            case R.id.weixin:
                weixinCheck.setImageResource(R.drawable.checked);
                zhifub_check.setImageResource(R.drawable.check);
                payType = 2;
                break;
            case R.id.zhifub:
                weixinCheck.setImageResource(R.drawable.check);
                zhifub_check.setImageResource(R.drawable.checked);
                payType = 1;
                break;
        }
    }
}
