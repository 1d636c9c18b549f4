/*
 * Shows one sign-up order loaded from the server and lets an approver act on its refund request.
 * onCreate reads the intent extras (signingUpData, url, isMsg, signingId), binds the views, then
 * posts signingId to activityGetSigningUpURL. The reply's data string is parsed with Gson into
 * myActivity, which setData copies into the header, the item list and the order info. The "审批"
 * action is added in setData only when the order has no refund time, so it appears only after a
 * load. Each of its branches ends in updateServer with isFinsh true, which toasts and closes the
 * screen on code "0".
 */
package com.yy.china.baseball.sportsactivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBPayActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.bean.Activity;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.sportsactivities.bean.CSMyActivity;
import com.yy.china.baseball.sportsactivities.bean.OrderInfo;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class BCSActivityApplyOrder extends BBPayActivity {


    public static final int NEW_ORDER = 0;//创建
    public static final int LOOK_ORDER = 1;//查看
    public static final int APPLAY_ORDER = 2;


    private static final int DP_VALUE = 55;

    TextView refundTime;
    BBFromView applyRefundTime;
    TextView nameTv;

    TextView areaTv;

    BBFromView refundCommits;

    TextView allMoneyTv;

    RecyclerView rec_list;

    ImageView photoImg;

    TextView payBtn;


    TextView transactionId;


    BBFromView payTypeF;

    ActItemPayListAdapter adapter;
    ArrayList<CSActivityItem> csActivityItems;


    /**
     * Sign-up record id sent as signingId on the first load; it is -1 when the intent has no such
     * extra.
     */
    private int signingId;


    /**
     * From the isMsg extra. Together with a current user whose pkid is 99, it sends the approval
     * action to the two-option refund popup.
     */
    private boolean isMsgOpen;
    private String signingUpItems;
    private JSONArray items;
    /**
     * Raw signingUpData extra, read only for its emptiness in loadLocaData.
     */
    private String signData;
    private JSONObject signDataJSON;
    private CSUser user;
    private View bottom_body;


    /**
     * From the url extra. When it is empty, the approval action offers agree or refuse. Otherwise
     * it confirms and posts straight to this URL. showPopFormBottom can overwrite it with
     * agreeRefundAndPayURL.
     */
    private String applyURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_act_orderinfo);


        signData = getIntent().getStringExtra("signingUpData");
        applyURL = getIntent().getStringExtra("url");
        isMsgOpen = getIntent().getBooleanExtra("isMsg", false);
        signingId = getIntent().getIntExtra("signingId", -1);

        initActionBar("订单详情");

        initView();

        // isFinsh is false, so a successful reply is parsed and shown instead of closing the
        // screen.
        updateServer(Configure.activityGetSigningUpURL, getDataMap(), false);

    }

    /**
     * Shared by both popup methods, because each click listener dismisses the popup through this
     * field. A new popup replaces the earlier reference.
     */
    Login_spinner selectPopWin;

    /**
     * The option labels arrive as one string. The clicked view's tag picks the path: "团体退款" asks
     * for a refund amount, and any other tag switches applyURL to agreeRefundAndPayURL and asks
     * for confirmation.
     */
    private void showPopFormBottom(String allRefuse) {

        String teamRefund = "团体退款";

        selectPopWin = new Login_spinner(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String o = (String) v.getTag();
                selectPopWin.dismiss();
                // The literal is compared first, so a null tag takes the else branch instead of
                // throwing.
                if (teamRefund.equals(o)) {
                    applyRefundSigningUp();
                } else {
                    applyURL = Configure.agreeRefundAndPayURL;
                    XHapplyRefundSigningUp();
                }
            }
        }, allRefuse);

        // Anchored as a drop-down under bottom_body, which setData makes visible when a refund was
        // applied for.
        selectPopWin.showAsDropDown(bottom_body);
    }

    /**
     * A tag of "同意" opens the refund amount dialog. Any other tag opens the refusal reason dialog.
     */
    private void showApplyBottom(String s) {

        String ok = "同意";

        selectPopWin = new Login_spinner(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String o = (String) v.getTag();
                selectPopWin.dismiss();
                if (ok.equals(o)) {
                    applyRefundSigningUp();
                } else unapplyRefundSigningUp();
            }
        }, s);

        selectPopWin.showAsDropDown(bottom_body);
    }

    /**
     * Builds the map before the dialog, so pkid is read from the loaded order now. applyURL is
     * read only when OK is pressed, and cancel posts nothing.
     */
    private void XHapplyRefundSigningUp() {
        HashMap map = new HashMap();
        map.put("signingId", myActivity.getPkid());


        showDialogOkCancel("点击确认将完成操作",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateServer(applyURL, map, true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }


    /**
     * Branches are checked in order. Example: opened from a message by user 99, the popup is shown
     * even when applyURL is set. Otherwise an empty applyURL gives agree/refuse, and a set one
     * goes straight to confirmation.
     */
    DefActionText text = new DefActionText("审批") {
        @Override
        public void performAction(View view) {

            // user is set in initView, which runs before this action can be added.
            if (isMsgOpen && user.getPkid() == 99) {

                showPopFormBottom("协会财务退款,团体退款");

                return;
            }

            if (TextUtils.isEmpty(applyURL)) {
                showApplyBottom("同意,拒绝");
                return;
            }
            XHapplyRefundSigningUp();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    LinearLayout body = null;

    /**
     * Binds the views and shows the current user's name and cell, separated by a colon and spaces,
     * in the info field. user is kept for the approval check.
     */
    private void initView() {
        body = (LinearLayout) findViewById(R.id.body_edit);
        nameTv = (TextView) findViewById(R.id.name);

        payTypeF = (BBFromView) findViewById(R.id.payType);
        refundTime = (TextView) findViewById(R.id.refundTime);

        applyRefundTime = (BBFromView) findViewById(R.id.applyRefundTime);
        refundCommits = (BBFromView) findViewById(R.id.refundCommits);


        allMoneyTv = (TextView) findViewById(R.id.allMoney);

        areaTv = (TextView) findViewById(R.id.area);
        transactionId = (TextView) findViewById(R.id.transactionId);
        payBtn = (TextView) findViewById(R.id.payBtn);
        photoImg = (ImageView) findViewById(R.id.photo);

        bottom_body = findViewById(R.id.bottom_body);
        BBFromView infoF = (BBFromView) findViewById(R.id.info);
        user = BBApplication.getInstance().getUser_2();
        infoF.setValue(user.getName() + ":    " + user.getCell());

        initRec_list();


    }

    /**
     * csActivityItems is still null here, so the list starts empty until setData calls setNewData.
     * A row click opens BCSCreateActItem with that item and searchType 1.
     */
    private void initRec_list() {
        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        LinearLayoutManager managerLL = new LinearLayoutManager(this);
        rec_list.setLayoutManager(managerLL);
        adapter = new ActItemPayListAdapter(csActivityItems);
        rec_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CSActivityItem item = (CSActivityItem) adapter.getItem(position);

                Intent intent = new Intent(context, BCSCreateActItem.class);
                intent.putExtra("activity-item", item);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });


    }


    /**
     * Both branches return when myActivity is null. setData therefore runs only with a parsed
     * order, whatever signData holds.
     */
    private void loadLocaData() {
        if (TextUtils.isEmpty(signData)) {
            if (myActivity == null) return;

        } else if (myActivity == null) return;

        setData();
    }

    /**
     * Header and refund fields are filled only when the order has an activity. The item list and
     * order info are filled regardless.
     */
    private void setData() {
        Activity activity = this.myActivity.getActivity();
        if (null != activity) {
            setString2Text(areaTv, activity.getArea());
            setString2Text(nameTv, activity.getName());
            setSrc2Image(photoImg, activity.getPhoto(), R.drawable.act_def, R.drawable.act_def);
            // The bottom panel, which anchors the popups, is shown only when an apply-refund time
            // exists.
            if (myActivity.getApplyRefundTime() > 0) {
                bottom_body.setVisibility(View.VISIBLE);
            }
            refundCommits.setValue(myActivity.getRefundCommits());

            try {
                // If a date conversion throws ParseException, the rest of this block is skipped.
                // The refund label is then left unset and no approval action is added.
                applyRefundTime.setValue(DateUtils.longToString(myActivity.getApplyRefundTime(), "yyyy-MM-dd HH:mm:ss"));

                String s = "";

                // A refund time starts the label. Its absence instead adds the approval action, so
                // an order already refunded cannot be approved again.
                if (myActivity.getRefundTime() > 0) {
                    s = s + "退款时间：" + DateUtils.longToString(myActivity.getRefundTime(), "yyyy-MM-dd HH:mm:ss") + "      ";
                } else action_bar.addTextAction(text);


                // The amount is appended only when positive and is cast to int before formatting.
                // With no time and no amount, the label is set to an empty string.
                if (myActivity.getRefundAmount() > 0) {
                    s = s + "退款金额： " + Configure.getMoney((int) myActivity.getRefundAmount(), true);
                }


                setString2Text(refundTime, s);
                long refundTime1 = myActivity.getRefundTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        csActivityItems = (ArrayList<CSActivityItem>) this.myActivity.getItems();


        // Replaces the adapter's data with the parsed order's items.
        this.adapter.setNewData(csActivityItems);
        this.adapter.notifyDataSetChanged();

        OrderInfo orderInfo = this.myActivity.getOrderInfo();
        // Without order info, the transaction id and pay type keep their layout values.
        if (null == orderInfo) return;


        setString2Text(transactionId, orderInfo.getTransactionId());

        // Pay type 1 shows the first label. Any other value, including 0, shows the second.
        payTypeF.setValue(orderInfo.getPayType() == 1 ? "支付宝" : "微信");
    }

    private HashMap getDataMap() {
        HashMap m = new HashMap();
        m.put("signingId", signingId);
        return m;
    }

    private CSMyActivity myActivity;


    /**
     * Shows a progress dialog and posts the map to Configure.getIP() plus url, logging both. On
     * code "0" it either finishes the screen (isFinsh) or parses and renders the data. Code "1"
     * shows msg in a dialog. Other codes and onError only remove the progress dialog.
     */
    private void updateServer(String url, HashMap m, final boolean isFinsh) {

        showProgressDialog("");

        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        Log.d("applayOrder", "url: " + url);
        Log.d("applayOrder", "param: " + m.toString());
        dataAccessor.post(m, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {

                removeProgressDialog();

                String code = jsonObject.optString("code");
                if (code.equals("0")) {

                    if (isFinsh) {
                        RxToast.info("操作成功");
                        BCSActivityApplyOrder.this.context.finish();
                        return;
                    } else {

                        // optString gives "" when data is absent. Gson returns null for empty
                        // input, and loadLocaData then returns early.
                        String o = jsonObject.optString("data");
                        Log.d("applayOrder", "res: " + o);

                        myActivity = new Gson().fromJson(o, CSMyActivity.class);

                        loadLocaData();
                    }
                } else if (code.equals("1")) {
                    showDialog(jsonObject.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }
            }

            @Override
            public void onError(String err) {

                removeProgressDialog();


            }


        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        if (v.getId() == R.id.clipboard) {
            copyFromEditText1(transactionId);
        }
    }

    /**
     * Puts the view's text on the system clipboard as a plain-text clip labelled "simple text".
     * The toast comes 300 ms later through a Handler created on the calling thread.
     */
    private void copyFromEditText1(TextView et) {

        ClipboardManager clipboardManager = null;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", et.getText()));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RxToast.info("复制成功");
            }
        }, 300);

    }

    /**
     * The map and pkid are fixed when the dialog opens. On confirm, the amount text goes through
     * Configure.getMoney. Any exception shows a toast and posts nothing. Otherwise signingId and
     * amount go to agreeRefundSigningUpURL.
     */
    private void applyRefundSigningUp() {

        HashMap m = new HashMap();
        m.put("signingId", myActivity.getPkid());
        String title = "请输入退款金额";
        EditText editText = new EditText(context);

        // Allows digits with a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher,
                title, editText, "确认", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            m.put("amount", Configure.getMoney(editText.getText().toString()));

                        } catch (Exception e) {
                            RxToast.info("请输入正确的金额");
                            return;
                        }
                        updateServer(Configure.agreeRefundSigningUpURL, m, true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

    }

    /**
     * An empty reason shows a toast and posts nothing. Otherwise signingId and the reason, under
     * key refuse, go to refuseRefundSigningUpURL.
     */
    private void unapplyRefundSigningUp() {

        HashMap m = new HashMap();
        m.put("signingId", myActivity.getPkid());
        String title = "请输入拒绝原因";
        EditText editText = new EditText(context);

        ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher,
                title, editText, "确认", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editText.getText().toString();

                        if (TextUtils.isEmpty(str)) {
                            RxToast.info("请输入原因");
                            return;
                        }
                        m.put("refuse", str);
                        updateServer(Configure.refuseRefundSigningUpURL, m, true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

    }


}
