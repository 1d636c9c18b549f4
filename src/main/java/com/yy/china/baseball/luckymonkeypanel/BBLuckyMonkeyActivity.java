/*
 * Runs a lucky-draw screen in which a LuckyMonkeyPanelView spins when btn_action is pressed, above
 * a vertically scrolling list of winner lines. onCreate sends two separate requests:
 * getLuckDrawList fills the panel's prizes, and getMaxLuckDraw fills the scrolling lines. The open
 * flag blocks the button until the prize list arrives with exactly eight entries. Each press
 * starts the spin locally and then calls luckDraw. Its response either stops the panel on the
 * drawn value or stops it with no result.
 */
package com.yy.china.baseball.luckymonkeypanel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.RxTextview.RxTextviewVertical;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.pay.BBPayMoney;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBLuckyMonkeyActivity extends BBActivity {

    private LuckyMonkeyPanelView lucky_panel;
    private Button btn_action;

    RxTextviewVertical mRxVText;
    /**
     * Holds the lines for the scrolling text. It starts empty so the text view has a list before
     * getMaxLuckDraw answers. JSONobj2List later clears and refills this same list object.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Set to true only in getLuckDrawList, after a valid eight-item prize list arrives. Nothing
     * sets it back to false.
     */
    boolean open = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_lucky_main);
        lucky_panel = (LuckyMonkeyPanelView) findViewById(R.id.lucky_panel);
        btn_action = (Button) findViewById(R.id.btn_action);
        mRxVText = findViewById(R.id.upview1);

        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		if(open==false){
        			RxToast.info("抽奖活动未开启");
        			return;
        		}
                // A press while a spin is running is ignored. The panel's current index is
                // cleared, and the spin starts before the draw request is sent, so the panel is
                // already moving while it waits for the server.
                if (!lucky_panel.isGameRunning()) {
                    lucky_panel.clearcurrentIndex();
                    lucky_panel.startGame();
                    luckDraw();
                }
            }
        });
        // The prize request and the winner-list request below run independently. Each one shows
        // and removes its own progress dialog.
        getLuckDrawList();

        mRxVText.setTextList(titleList);
        //设置字体大小，padding，颜色
        mRxVText.setText(18, 5, Color.parseColor("#ffe823"));
        //设置停顿时间
        mRxVText.setTextStillTime(2000);
        //设置动画时间
        mRxVText.setAnimTime(300);
        mRxVText.setOnItemClickListener(new RxTextviewVertical.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        getMaxLuckDraw();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolling runs only while the screen is resumed, and onPause stops it again.
        mRxVText.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRxVText.stopAutoScroll();
    }

    @Override
    public void onClick(View view) {
        // Only duihuan is handled, and it opens BBDuihuanListActivity.
        switch (view.getId()) {
            case R.id.duihuan:
                Intent DuihuanIntent = new Intent(context, BBDuihuanListActivity.class);
                startActivity(DuihuanIntent);
                break;
            default:
                break;
        }
    }

    private void getMaxLuckDraw() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        showProgressDialog("正在加载");
        dataAccessor.setUrl(Configure.getIP() + Configure.getMaxLuckDrawURL);
        Map<String, Object> paramMap = new HashMap<>();
        dataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // On code "0" the data array is turned into display lines and passed to the text
                // view. If data is missing or is not an array, getJSONArray throws JSONException,
                // which is only printed, so the old lines stay.
                if (result.optString("code").equals("0")) {
                    JSONArray data;
                    try {
                        data = result.getJSONArray("data");
                        titleList = JSONobj2List(data);
                        mRxVText.setTextList(titleList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    private void luckDraw() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.luckDrawURL);
        showProgressDialog("正在加载");
        Map<String, Object> paramMap = new HashMap<>();
        dataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    // The drawn value, or 0 when it is absent, is passed to the panel so that the
                    // spin already in progress stops on it.
                    int result_value = result.optJSONObject("data").optInt("value", 0);
                    LogMa.v("LuckyMonkey", "value :" + result_value);
                    lucky_panel.tryToStop(result_value);
                } else {
                    String msg = result.optString("msg");
                    // Any code other than "0" stops the spin with no result before the message is
                    // shown. If msg contains "余额不足" (insufficient balance), a dialog offers to
                    // open BBPayMoney to add funds. Any other message is shown as a toast.
                    lucky_panel.tryToStop();
                    if (!msg.contains("余额不足")) {
                        RxToast.info(msg);
                    } else {
                        String title = "提醒";
                        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, title, result.optString("msg") + "，是否立即充值。", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent payIntent = new Intent(context, BBPayMoney.class);//去充值
                                startActivity(payIntent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
                // On a network error the spin is stopped with no result, so the button can be used
                // again.
                removeProgressDialog();
                lucky_panel.tryToStop();
            }
        });
    }

    private void getLuckDrawList() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.getLuckDrawListURL);
        showProgressDialog("正在加载");
        Map<String, Object> paramMap = new HashMap<>();
        dataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    JSONArray result_array;
                    try {
                        result_array = result.getJSONArray("data");
                        // The panel is filled and the draw opened only when data holds exactly
                        // eight entries. With 7 or 9 entries, open stays false and every press
                        // only shows the "not started" toast.
                        if (result_array != null && result_array.length() == 8) {
                            lucky_panel.setData(result_array);
                            open = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Builds one line per winner, in the form 手气王：name 获得value球币, and reuses titleList by clearing
     * it, refilling it and returning it. If the array is null or empty, it returns null and leaves
     * titleList as it was. A name longer than 10 characters keeps its first 9 followed by "..", so
     * a 12-character name becomes 11 characters, while a 10-character name is kept whole.
     */
    private ArrayList<String> JSONobj2List(JSONArray result) {
        if (titleList == null)
            titleList = new ArrayList<String>();
        if (result == null || result.length() <= 0)
            return null;
        titleList.clear();
        for (int i = 0; i < result.length(); i++) {
            JSONObject item = result.optJSONObject(i);
            String name = item.optString("name");
            int value = item.optInt("value", 0);
            if(name.length()>10){
            	name = name.substring(0, 9)+"..";
            }
            titleList.add("手气王：" + name + " 获得" + value + "球币");
        }
        return titleList;
    }
}
