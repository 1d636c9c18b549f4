/*
 * Shows one sports-activity sign-up as an order screen, and lets the user pay for it, ask for a
 * refund or delete it. The screen is filled either from a JSON string passed in the intent (a new
 * sign-up) or from a CSMyActivity passed in the intent (an existing one). For a new sign-up,
 * onCreate posts the sign-up to the server, and the reply replaces myActivity, status and
 * activityId. The pay button creates a payment order and sends it to WechatPayTools or to the
 * Alipay PayTask; the Alipay result comes back through mHandler. The fields status, activityId,
 * allMoney and orderiffo are shared by the click, back and network callbacks and decide which
 * branch each one takes.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBDiaWebAct;
import com.yy.china.baseball.BBPayActivity;
import com.yy.china.baseball.FinishActivityManager;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBRegistePersonalOpt;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.pay.AuthResult;
import com.yy.china.baseball.pay.PayResult;
import com.yy.china.baseball.sportsactivities.bean.Activity;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.sportsactivities.bean.CSMyActivity;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.interfaces.onRequestListener;
import com.yy.china.baseball.util.mtl.MTLManager;
import com.yy.china.baseball.util.wechat.pay.WechatPayTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BCSActivityPay extends BBPayActivity {
    /**
     * openType is compared with the literal values of these two constants: 0 makes onCreate post
     * the sign-up, and 1 makes back() close the screen with no dialog.
     */
    public static final int NEW_ORDER = 0;
    public static final int LOOK_ORDER = 1;
    /**
     * Read from the intent under TYPE_KEY, with -1 as the default. A value of -1 posts nothing in
     * onCreate, but back() still shows its dialog, just as it does for 0.
     */
    private int openType;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    LinearLayout body = null;
    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs there.
     * This lets the result from the payment thread show dialogs.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, finishAllActivity closes every activity registered with
                        // FinishActivityManager, and this screen registered itself in onCreate.
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "支付成功，即将返回活动列表", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setDeftHostname is called whichever way the payment ends: here
                                // when the success dialog is confirmed, and again in the failure
                                // dialog and the default branch.
                                BBApplication.getInstance().setDeftHostname();
                                FinishActivityManager.getManager().finishAllActivity();
                            }
                        });
                    } else {
                        showDialog("支付失败", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BBApplication.getInstance().setDeftHostname();
                            }
                        });
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(context, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Any other message code only resets the host name.
                default: {
                    BBApplication.getInstance().setDeftHostname();
                }
                break;
            }
        }
    };
    /**
     * The raw sign-up JSON from the "signingUpData" extra. loadLocaData parses it only when no
     * CSMyActivity was passed in.
     */
    private String signData;
    BBFromView refundCommits;
    BBFromView url1;
    BBFromView url2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_pay);
        // These three extras must be read before loadLocaData, because it chooses its branch from
        // signData and myActivity.
        signData = getIntent().getStringExtra("signingUpData");
        openType = getIntent().getIntExtra(TYPE_KEY, -1);
        myActivity = (CSMyActivity) getIntent().getSerializableExtra("CSMyActivity");
        if (myActivity != null) {
            // status starts from the order that was passed in. Otherwise it stays -1 until the
            // server reply sets it.
            status = myActivity.getStatus();
        }
        initActionBar("订单详情");

        // The order of these calls matters. initView creates the adapter and views that
        // loadLocaData fills. setMoney then sums the csActivityItems list that loadLocaData or
        // setData has just set.
        initView();
        loadLocaData();
        setMoney();
        if (openType == 0)
            updateServer(Configure.activitySigningUpURL, getDataMap(), false);
        // The action bar's home button goes through back(), the same as the hardware back key, so
        // both show the same dialog.
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
        // Registered so that finishAllActivity, called after a payment or from the back dialog,
        // closes this screen as well.
        FinishActivityManager.getManager().addActivity(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Adds each item price to allMoney and shows the total with Configure.getMoney. For example,
     * items priced 1000 and 2500 give allMoney 3500. When the list is null, both the total and its
     * text are left unchanged.
     */
    private void setMoney() {
        if (csActivityItems != null) {
            for (CSActivityItem items : csActivityItems) {
                allMoney += items.getPrice();
            }
            setString2Text(allMoneyTv, "￥" + Configure.getMoney(allMoney, true));
        }
    }

    /**
     * A sum in the same integer units as CSActivityItem.getPrice. When it is 0, the pay button
     * deletes the sign-up instead of asking for a refund.
     */
    private int allMoney;
    TextView nameTv;
    TextView timeTv;
    TextView allMoneyTv;

    ImageView photoImg;
    private CSUser user;

    TextView areaTv;
    TextView payBtn;

    /**
     * Binds the views, creates the item list and the pay selector, and shows the user's name and
     * phone number. getUser_2 must return a user here, because its fields are read directly.
     */
    private void initView() {
        body = (LinearLayout) findViewById(R.id.body_edit);
        nameTv = (TextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.time);
        refundTime = (TextView) findViewById(R.id.refundTime);
        url1 = (BBFromView) findViewById(R.id.url1);
        url2 = (BBFromView) findViewById(R.id.url2);
        applyRefundTime = (BBFromView) findViewById(R.id.applyRefundTime);
        refundCommits = (BBFromView) findViewById(R.id.refundCommits);
        allMoneyTv = (TextView) findViewById(R.id.allMoney);
        areaTv = (TextView) findViewById(R.id.area);
        payBtn = (TextView) findViewById(R.id.payBtn);
        photoImg = (ImageView) findViewById(R.id.photo);
        BBFromView info = (BBFromView) findViewById(R.id.info);
        user = BBApplication.getInstance().getUser_2();
        info.setValue(user.getName() + ":    " + user.getCell());

        // Both links open a fixed rules page inside BBDiaWebAct through openWebView.
        url1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.sporthelp.example:8080/chnsbhelp/xhdocs/rule.html";

                openWebView(url);
            }
        });
        url2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.sporthelp.example:8080/chnsbhelp/xhdocs/back.html";

                openWebView(url);
            }
        });
        initRec_list();
        initPayView();
    }

    /**
     * The page address goes to BBDiaWebAct in the "url" extra.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(context, BBDiaWebAct.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    RecyclerView rec_list;
    ActItemPayListAdapter adapter;
    ArrayList<CSActivityItem> csActivityItems;

    /**
     * The adapter is created while csActivityItems is still null. loadLocaData and setData later
     * hand it the real list through setNewData.
     */
    private void initRec_list() {
        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rec_list.setLayoutManager(linearLayoutManager);
        adapter = new ActItemPayListAdapter(csActivityItems);
        rec_list.setAdapter(adapter);
        // Tapping an item opens BCSCreateActItem with that item and searchType 1.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CSActivityItem csActivityItem = (CSActivityItem) adapter.getItem(position);
                Intent intent = new Intent(context, BCSCreateActItem.class);
                intent.putExtra("activity-item", csActivityItem);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });


    }

    /**
     * Has three cases. With sign-up JSON and no passed order, it parses the JSON. With neither, it
     * does nothing. With a passed order, it uses setData even if JSON was also given.
     */
    private void loadLocaData() {
        if (!TextUtils.isEmpty(signData) && myActivity == null) {
            try {
                signDataJSON = new JSONObject(signData);
                // activityId comes from "pkid" and is -1 when the key is missing. updateServer
                // later replaces it with the sign-up record's pkid.
                activityId = signDataJSON.optInt("pkid", -1);
                String name = signDataJSON.optString("name");
                String path = signDataJSON.optString("photo");

                String area = signDataJSON.optString("area");
                setString2Text(areaTv, area);
                setString2Text(nameTv, name);
                setSrc2Image(photoImg, path, R.drawable.act_def, R.drawable.act_def);
                // Both of these are kept as strings; getContent parses them again when the sign-up
                // is posted.
                signingUpItems = signDataJSON.optString("signingUpItems");
                playerInfo = signDataJSON.optString("playerInfo");
                // getJSONArray throws when "items" is missing. The catch below then leaves the
                // list empty and faBody visible, while the name, area and photo are already set.
                JSONArray jsonArray = signDataJSON.getJSONArray("items");

                items = jsonArray;
                if (items == null || items.length() < 0)
                    return;
                Gson gson = new Gson();

                // Gson turns each object in the array into a CSActivityItem. setMoney later sums
                // their prices.
                csActivityItems = gson.fromJson(items.toString(),
                        new TypeToken<List<CSActivityItem>>() {
                        }.getType());
                adapter.setNewData(csActivityItems);
                adapter.notifyDataSetChanged();
                findViewById(R.id.faBody).setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (myActivity == null) {
            return;
        } else {
            setData();
        }

    }

    TextView refundTime;
    BBFromView applyRefundTime;

    /**
     * Fills the screen from the passed or returned CSMyActivity: the activity details, the refund
     * details, the item list, the creation time and the pay button label.
     */
    private void setData() {
        Activity activity = myActivity.getActivity();

        activityId = myActivity.getPkid();
        if (activity != null) {
            setString2Text(areaTv, activity.getArea());
            setString2Text(nameTv, activity.getName());
            setSrc2Image(photoImg, activity.getPhoto(), R.drawable.act_def, R.drawable.act_def);
            // The refund part of the layout is shown only when a refund request time is set.
            if (myActivity.getApplyRefundTime() > 0) {
                rootPayview.setVisibility(View.VISIBLE);
            }
            refundCommits.setValue(myActivity.getRefundCommits());
            try {
                applyRefundTime.setValue(DateUtils.longToString(myActivity.getApplyRefundTime(), "yyyy-MM-dd HH:mm:ss"));

                // Builds one line from whichever refund values are positive. For example, a refund
                // time and an amount of 1500 give the time text, spaces, then the amount text from
                // getMoney(1500). The cast to int drops any fraction of the amount.
                String times = "";
                if (myActivity.getRefundTime() > 0) {
                    times += "退款时间：" + DateUtils.longToString(myActivity.getRefundTime(), "yyyy-MM-dd HH:mm:ss") + "      ";
                }
                if (myActivity.getRefundAmount() > 0) {
                    times += "退款金额： " + Configure.getMoney((int) myActivity.getRefundAmount(), true);
                }
                setString2Text(refundTime, times);
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        // This list replaces any list parsed from JSON, so setMoney sums the order's own items.
        csActivityItems = (ArrayList<CSActivityItem>) myActivity.getItems();
        adapter.setNewData(csActivityItems);
        adapter.notifyDataSetChanged();
        setString2Text(timeTv, DateUtils.getTimeyymmdd(myActivity.getCreateTime()));
        // A payType of -1 means no payment method has been chosen, so the selector and the "支付"
        // label are shown. A value above 0 uses the order's own description, and pressing the
        // button then only shows a toast. A value of 0 shows the refund label.
        if (myActivity.getPayType() == -1) {
            hideSelectType(View.VISIBLE);
            findViewById(R.id.faBody).setVisibility(View.GONE);
            payBtn.setText("支付");
        } else {
            hideSelectType(View.GONE);
            if (myActivity.getPayType() > 0)
                payBtn.setText(myActivity.getPayTypeDes());
            else
                payBtn.setText("退款");
        }
    }

    /**
     * Holds the sign-up form: content is a JSON string from getContent, activityId is an int, and
     * items is a JSON array string of item pkids from getItem.
     */
    private HashMap getDataMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("content", getContent());
        hashMap.put("activityId", activityId);
        hashMap.put("items", getItem());
        return hashMap;
    }

    private JSONArray items;
    private String signingUpItems;
    private String playerInfo;
    private int activityId;

    /**
     * Turns each stored sign-up field into a key/value/name/type object and adds the parsed player
     * info. The result looks like
     * {"signUpItem":[{"key":3,"value":"A","name":"N","type":"T"}],"playerInfo":{...}}. It returns
     * an empty string when any JSON parse fails.
     */
    private String getContent() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject itemObj;
            JSONArray jsonArray = new JSONArray();
            if (!TextUtils.isEmpty(signingUpItems)) {
                JSONArray signItems = new JSONArray(signingUpItems);

                int length = signItems.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = signItems.optJSONObject(i);
                    itemObj = new JSONObject();
                    // The key is the field's pkid read as an int, which becomes 0 when the pkid is
                    // missing.
                    itemObj.put("key", jsonObject1.optInt("pkid"));
                    itemObj.put("value", jsonObject1.optString("value"));
                    itemObj.put("name", jsonObject1.optString("name"));
                    itemObj.put("type", jsonObject1.optString("type"));
                    jsonArray.put(itemObj);
                }
            }
            jsonObject.put("signUpItem", jsonArray);
            jsonObject.put("playerInfo", new JSONObject(playerInfo));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Keeps only each item's pkid. For example, items [{"pkid":5},{"pkid":8}] give "[5,8]". With
     * no parsed items it returns an empty string.
     */
    private String getItem() {
        if (items == null)
            return "";
        JSONArray itemsJSON = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonObject = items.optJSONObject(i);
            itemsJSON.put(jsonObject.optInt("pkid"));
        }
        return itemsJSON.toString();
    }

    /**
     * Asks the server for a payment order, sending the current activityId and the inherited
     * payType. Code "0" caches the returned order string and starts payment at once. Code "1"
     * shows the server's message. Other codes and errors only close the progress dialog.
     */
    private void getOrder() {

        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.payCreateSignUpOrderURL);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("orderId", activityId);
        maps.put("payType", payType);
        dataAccessor.post(maps, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();

                if (data.optString("code").equals("0")) {
                    RxToast.info("请支付。。。。");
                    // Cached so that back() can retry the payment without creating a second order.
                    orderiffo = data.optString("data");
                    payOrder(payType, orderiffo);
                } else if (data.optString("code").equals("1")) {
                    showDialog(data.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();

            }
        });
    }


    /**
     * Posts the map to the given path, and isfinsh chooses how success is handled. With true,
     * confirming the success dialog closes the screen. With false, the reply's data is parsed into
     * myActivity, status and activityId. A "1" reply or a network error always closes the screen
     * after its dialog.
     */
    private void updateServer(String url, HashMap hashMap, final boolean isfinsh) {

        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(hashMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();

                if (data.optString("code").equals("0")) {
                    if (isfinsh) {
                        showDialog("操作成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.finish();
                            }
                        });

                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = data.getJSONObject("data");
                            Gson gson = new Gson();
                            myActivity = gson.fromJson(jsonObject.toString(), CSMyActivity.class);
                            status = jsonObject.optInt("status");
                            // After this, activityId holds the sign-up record's pkid, and getOrder
                            // sends that value as orderId.
                            activityId = myActivity.getPkid();
                            // A status of 0 in the reply shows the payment type selector.
                            if (status == 0)
                                hideSelectType(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (data.optString("code").equals("1")) {
                    String msg = data.optString("msg");
                    // When the server asks for more personal details, the dialog tells the user
                    // that confirming opens the form.
                    if (msg.contains("请补充")) {
                        msg += "点击确认补充信息";
                    }
                    showDialog(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The message is read again from data because the local msg is
                            // reassigned above, so an anonymous class cannot capture it.
                            if (data.optString("msg").contains("请补充")) {
                                // Opens the personal-info editor in edit mode, and the screen then
                                // closes either way.
                                Intent intent = new Intent(context, BBRegistePersonalOpt.class);
                                intent.putExtra("_KEYUSER", BBApplication.getInstance().getUser_2());
                                intent.putExtra("edit", true);
                                context.startActivity(intent);
                            }
                            context.finish();


                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showDialog(error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });
            }
        });

    }

    /**
     * This is null until it comes from the intent or from the sign-up reply. The insurance and
     * invoice clicks read it without a null check, so it must be set before they are used.
     */
    private CSMyActivity myActivity;
    /**
     * Values the code checks: -1 means not yet known, 0 shows the selector, 1 leads to a refund or
     * a deletion, and 2 lets the back dialog offer payment.
     */
    private int status = -1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baoxian:
                // The insurance page opens only for status 1. Any other status shows a warning
                // toast.
                if (myActivity.getStatus() == 1) {
                    MTLManager.openMtlWeb(context,
                            NewConfig.webUrl + NewConfig.webInsurePath + "?signingUpId=" + myActivity.getPkid(), "保险信息");
                } else {
                    RxToast.warning("当前不能查看");
                }
                break;
            case R.id.fapiao:
                createFaPiao("发票信息", "已报名");

                break;
            case R.id.payBtn:
                // An order whose payType is already above 0 only shows its description, so a
                // second payment or refund is not started.
                if (myActivity != null && myActivity.getPayType() > 0) {
                    RxToast.info(myActivity.getPayTypeDes() + "...");
                    return;
                }

                if (status == 1) {


                    // With status 1, a total of 0 deletes the sign-up outright. Any positive
                    // total, such as 3500, asks for a refund reason instead.
                    if (allMoney == 0)
                        deleteServer(myActivity.getPkid());
                    else
                        applyRefundSigningUp();
                } else {
                    // Every status other than 1, including -1, creates a payment order.
                    getOrder();

                }
                break;
            case R.id.setFapiao:
                createFaPiao("填写发票信息", "发票信息");
                break;
        }
    }

    /**
     * Opens the invoice web page. The query carries the sign-up pkid, the given state text,
     * whether an invoice URL already exists and the shown creation time. For example, an empty
     * invoice URL sends invoiceUrl=false. getInvoiceUrl must not be null.
     */
    private void createFaPiao(String title, String state) {
        boolean isview = !myActivity.getInvoiceUrl().equals("");
        MTLManager.openMtlWeb(context,
                NewConfig.webUrl + NewConfig.webInvoicePath + "?signingUpId="
                        + myActivity.getPkid() + "&status=" + state + "&invoiceUrl=" + isview + "&" +
                        "time=" + timeTv.getText().toString(), title);
    }

    /**
     * maps is final so that the dialog listener can add the reason later. Confirming posts with
     * isfinsh true, so a successful request closes the screen after its dialog, and cancelling
     * sends nothing.
     */
    private void applyRefundSigningUp() {
        final HashMap maps = new HashMap();
        maps.put("signingId", myActivity.getPkid());
        final EditText editText = new EditText(context);
        ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "请输入退款原因", editText, "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        maps.put("description", editText.getText().toString());
                        updateServer(Configure.applyRefundSigningUpURL, maps, true);

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


    }

    /**
     * Deletes the sign-up record. Code "0" closes the screen, code "1" shows the server's message,
     * and errors only close the progress dialog.
     */
    private void deleteServer(int signingId) {
        String url = Configure.activityDeleteSigningUpURL;
        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("signingId", signingId);
        dataAccessor.post(maps, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                if (data.optString("code").equals("0")) {
                    RxToast.info("已完成");
                    context.finish();
                } else if (data.optString("code").equals("1")) {
                    RxToast.warning(data.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });


    }

    private JSONObject signDataJSON;

    /**
     * The order string returned by getOrder. It stays null until an order is created, and back()
     * uses that null to decide between creating and reusing an order.
     */
    private String orderiffo;

    // 支付方式 2 为微信支付，其余走支付宝
    private void payOrder(int payWay, final String orderInfo) {
        // The WeChat branch returns early. Its success dialog closes all registered activities,
        // while its error dialog leaves the screen open so payment can be tried again.
        if (payWay == 2) {
            WechatPayTools.wechatSignPayApp(context, orderInfo, new onRequestListener() {
                @Override
                public void onSuccess(String s) {
                    showDialog(s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FinishActivityManager.getManager().finishAllActivity();
                        }
                    });
                }

                @Override
                public void onError(String s) {
                    showDialog(s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            });
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment finishes, which is why it runs on its own thread.
                // Its result map goes back to the main thread through mHandler with SDK_PAY_FLAG.
                PayTask alipay = new PayTask(BCSActivityPay.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * openType 1 closes the screen directly. Any other value shows a dialog whose second button
     * reads "支付" only for status 2 and "取消" otherwise. With status 2, that button reuses the
     * cached order string or creates a new order; otherwise it closes the screen.
     */
    private void back() {
        if (1 == openType) {
            super.onBackPressed();
        } else {
            String cancel = "支付";
            if (status != 2)
                cancel = "取消";
            ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "温馨提示", "活动已保存，您可以在我报名的活动中查看",
                    "查看我报名活动", cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the list of the user's sign-ups with searchType 2, then closes
                            // every registered activity.
                            Intent intent = new Intent(context, BBMySportsActList.class);
                            intent.putExtra("searchType", 2);
                            intent.putExtra(BBActivity.TITLE_KEY, "我报名的活动");
                            startActivity(intent);
                            FinishActivityManager.getManager().finishAllActivity();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (status == 2) {
                                if (TextUtils.isEmpty(orderiffo)) {
                                    getOrder();
                                } else {
                                    payOrder(payType, orderiffo);
                                }
                            } else {
                                context.finish();
                            }


                        }
                    });
        }
    }

    private static final int DP_VALUE = 55;

}
