/*
 * Shows the order details for a sports activity sign-up and drives its payment, refund or
 * deletion. onCreate takes either a sign-up JSON string or a serialized CSMyActivity from the
 * intent. It fills the views through loadLocaData or setData, totals item prices in setMoney, and
 * for a new order posts the sign-up to the server, whose reply replaces myActivity, status and
 * activityId. The pay button then routes by status and allMoney to getOrder, applyRefundSigningUp
 * or deleteServer. getOrder fetches order info that payOrder hands to WeChat Pay or to an Alipay
 * PayTask on a worker thread, whose result comes back through mHandler. The server callbacks
 * update status, orderiffo and activityId, and the click and back handlers read them.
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

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with FinishActivityManager in onCreate, so the success paths can close it
 * together with the other tracked screens.
 */
public class BCSActivityPay1 extends BBPayActivity {

    /**
     * onCreate posts the sign-up only for NEW_ORDER, and back() skips its confirmation dialog only
     * for LOOK_ORDER. A missing extra gives -1, which does neither: nothing is posted, but back
     * still shows the dialog.
     */
    public static final int NEW_ORDER = 0;
    public static final int LOOK_ORDER = 1;

    private int openType;
    private CSMyActivity myActivity;
    /**
     * Stays -1 until copied from myActivity or from the sign-up reply. onClick sends status 1 to
     * the refund or delete branch, and back() treats status 2 as the pay-again case.
     */
    private int status = -1;
    /**
     * The "items" array from the sign-up data. getItem sends only the pkid of each entry to the
     * server.
     */
    private JSONArray items;
    /**
     * Raw JSON text kept from the sign-up data and rebuilt into the request content by getContent.
     */
    private String signingUpItems;
    private String playerInfo;
    private String signData;
    private JSONObject signDataJSON;
    private CSUser user;
    private int activityId;
    /**
     * Order info returned in the "data" field by getOrder and passed to the payment SDK. back()
     * reuses it to retry payment without requesting a new order.
     */
    private String orderiffo;


    private static final int DP_VALUE = 55;

    LinearLayout body = null;

    /**
     * Values of Message.what that mHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Created during field setup on the main thread, so its messages run there. This lets the
     * Alipay result from the worker thread show dialogs and toasts safely on the UI.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in payOrder.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "支付成功，即将返回活动列表", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resets the hostname before closing every tracked screen,
                                // including this one.
                                BBApplication.getInstance().setDeftHostname();
                                FinishActivityManager.getManager().finishAllActivity();

                            }
                        });
                    } else {
                        // Any other status, including a cancelled payment, lands here. Only the
                        // hostname is reset, so the screen stays open and the user can press pay
                        // again.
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
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Any other message code only resets the hostname.
                default:
                    BBApplication.getInstance().setDeftHostname();
                    break;
            }
        }

    };


    /**
     * Order matters. initView must run first because loading calls adapter.setNewData and writes
     * into the views. setMoney needs csActivityItems filled by loading. The sign-up post needs
     * activityId, items, signingUpItems and playerInfo set by loadLocaData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_pay);

        signData = getIntent().getStringExtra("signingUpData");
        openType = getIntent().getIntExtra(TYPE_KEY, -1);
        // When a CSMyActivity is passed, an existing order is being shown and its status is
        // copied.
        myActivity = (CSMyActivity) getIntent().getSerializableExtra("CSMyActivity");
        if (myActivity != null) {
            status = myActivity.getStatus();
        }
        initActionBar("订单详情");

        initView();
        loadLocaData();
        setMoney();
        if (openType == NEW_ORDER) {
            updateServer(Configure.activitySigningUpURL, getDataMap(), false);
        }

        // The action bar's home button goes through back(), the same as the hardware back key.
        this.action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View _view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
        FinishActivityManager.getManager().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sum of item prices in the units Configure.getMoney formats; for example, items priced 5000
     * and 3000 give 8000. A total of 0 makes the pay button delete the signing instead of starting
     * a refund when status is 1.
     */
    private int allMoney;

    /**
     * Called once from onCreate. If no items were loaded, the total text is left untouched.
     */
    private void setMoney() {
        if (csActivityItems != null) {
            for (CSActivityItem m : csActivityItems) {
                allMoney = allMoney + m.getPrice();
            }
            setString2Text(allMoneyTv, "￥" + Configure.getMoney(allMoney, true));
        }

    }

    /**
     * Null until loadLocaData or setData fills it. The adapter is created while it is still null.
     */
    ArrayList<CSActivityItem> csActivityItems;

    TextView nameTv;
    TextView timeTv;
    TextView refundTime;
    BBFromView url1;
    BBFromView url2;
    BBFromView applyRefundTime;
    BBFromView refundCommits;
    TextView allMoneyTv;
    TextView areaTv;
    TextView payBtn;
    ImageView photoImg;

    RecyclerView rec_list;
    ActItemPayListAdapter adapter;

    private void initView() {
        body = findViewById(R.id.body_edit);
        nameTv = findViewById(R.id.name);
        timeTv = findViewById(R.id.time);
        refundTime = findViewById(R.id.refundTime);
        url1 = findViewById(R.id.url1);
        url2 = findViewById(R.id.url2);
        applyRefundTime = findViewById(R.id.applyRefundTime);
        refundCommits = findViewById(R.id.refundCommits);
        allMoneyTv = findViewById(R.id.allMoney);
        areaTv = findViewById(R.id.area);
        payBtn = findViewById(R.id.payBtn);
        photoImg = findViewById(R.id.photo);
        // Shows the logged-in user's name and phone; getUser_2 must not return null here.
        BBFromView info = findViewById(R.id.info);

        user = BBApplication.getInstance().getUser_2();
        info.setValue(user.getName() + ":    " + user.getCell());

        // Both links open fixed help pages in BBDiaWebAct through openWebView.
        url1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("http://www.help-docs.example:8080/chnsbhelp/xhdocs/rule.html");
            }
        });
        url2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("http://www.help-docs.example:8080/chnsbhelp/xhdocs/back.html");
            }
        });

        initRec_list();
        initPayView();
    }

    private void openWebView(String url) {
        Intent intent = new Intent(context, BBDiaWebAct.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void initRec_list() {
        rec_list = findViewById(R.id.rec_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rec_list.setLayoutManager(linearLayoutManager);
        // csActivityItems is still null at this point; rows arrive later through setNewData.
        adapter = new ActItemPayListAdapter(csActivityItems);
        rec_list.setAdapter(adapter);

        // Tapping a row opens BCSCreateActItem for that item with searchType 1.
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
     * Picks the data source. If myActivity is present, setData runs whatever signData holds. If
     * neither source exists, nothing is shown. Otherwise signData is parsed here.
     */
    private void loadLocaData() {
        if (TextUtils.isEmpty(signData) || (myActivity != null)) {
            if (myActivity == null) {
                return;
            }
            setData();
            return;
        }
        try {
            signDataJSON = new JSONObject(signData);
            // activityId becomes -1 when the sign-up JSON has no pkid.
            activityId = signDataJSON.optInt("pkid", -1);
            String signName = signDataJSON.optString("name");
            String signPhoto = signDataJSON.optString("photo");
            String area = signDataJSON.optString("area");

            setString2Text(areaTv, area);
            setString2Text(nameTv, signName);
            setSrc2Image(photoImg, signPhoto, R.drawable.act_def, R.drawable.act_def);
            signingUpItems = signDataJSON.optString("signingUpItems");
            playerInfo = signDataJSON.optString("playerInfo");
            // getJSONArray throws if "items" is missing or is not an array. The catch below then
            // leaves csActivityItems null, while the name, area and photo already set stay
            // visible.
            items = signDataJSON.getJSONArray("items");//JSONArray类型
            if (items == null || items.length() < 0) {
                return;
            }
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so Gson builds CSActivityItem objects rather
            // than generic maps.
            Type listType = new TypeToken<List<CSActivityItem>>() {
            }.getType();
            csActivityItems = gson.fromJson(items.toString(), listType);
            adapter.setNewData(csActivityItems);
            adapter.notifyDataSetChanged();
            // faBody is hidden for a fresh sign-up.
            findViewById(R.id.faBody).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the screen from an existing order. activityId takes the order's pkid, which getOrder
     * later sends as orderId.
     */
    private void setData() {
        Activity activity = myActivity.getActivity();
        activityId = myActivity.getPkid();
        if (activity != null) {
            setString2Text(areaTv, activity.getArea());
            setString2Text(nameTv, activity.getName());
            setSrc2Image(photoImg, activity.getPhoto(), R.drawable.act_def, R.drawable.act_def);


            // rootPayview is shown only when a refund application time is set.
            if (myActivity.getApplyRefundTime() > 0) {
                rootPayview.setVisibility(View.VISIBLE);
            }
            refundCommits.setValue(myActivity.getRefundCommits());

            try {
                // If longToString throws ParseException, the refund time line is skipped but the
                // rest of setData still runs.
                applyRefundTime.setValue(DateUtils.longToString(myActivity.getApplyRefundTime(), "yyyy-MM-dd HH:mm:ss"));
                String str = "";
                // With a positive time and amount, the text is "退款时间：<time>      退款金额： <money>".
                // Either part is dropped when its value is not positive, so both zero gives an
                // empty string.
                if (myActivity.getRefundTime() > 0) {
                    str = "退款时间：" + DateUtils.longToString(myActivity.getRefundTime(), "yyyy-MM-dd HH:mm:ss") + "      ";
                }
                if (myActivity.getRefundAmount() > 0) {
                    str = str + "退款金额： " + Configure.getMoney((int) myActivity.getRefundAmount(), true);
                }
                setString2Text(refundTime, str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The cast needs getItems to return an ArrayList at runtime.
        csActivityItems = (ArrayList<CSActivityItem>) myActivity.getItems();
        adapter.setNewData(csActivityItems);
        adapter.notifyDataSetChanged();
        setString2Text(timeTv, DateUtils.getTimeyymmdd(myActivity.getCreateTime()));
        // payType -1 shows pay type selection and the "支付" label. A positive payType shows its
        // description, matching onClick's early return. Any other value is labelled "退款".
        if (myActivity.getPayType() == -1) {
            hideSelectType(View.VISIBLE);
            findViewById(R.id.faBody).setVisibility(View.GONE);
            payBtn.setText("支付");
        } else {
            hideSelectType(View.GONE);
            if (myActivity.getPayType() > 0) {
                payBtn.setText(myActivity.getPayTypeDes());
            } else {
                payBtn.setText("退款");
            }
        }
    }

    /**
     * Body of the sign-up post: content JSON text, activityId, and the pkid list from getItem.
     */
    private HashMap getDataMap() {
        HashMap dataMap = new HashMap<>();
        dataMap.put("content", getContent());
        dataMap.put("activityId", activityId);
        dataMap.put("items", getItem());
        return dataMap;
    }

    /**
     * Produces {"signUpItem":[{key,value,name,type},...],"playerInfo":{...}}, where key is each
     * entry's pkid. Empty signingUpItems gives an empty array.
     */
    private String getContent() {
        String ret = "";
        try {
            JSONObject data = new JSONObject();
            JSONArray signUpItem = new JSONArray();
            if (TextUtils.isEmpty(signingUpItems)) {

            } else {
                JSONArray signingUpArr = new JSONArray(signingUpItems);
                for (int i = 0; i < signingUpArr.length(); i++) {
                    JSONObject itemJson = signingUpArr.optJSONObject(i);
                    JSONObject item = new JSONObject();
                    item.put("key", itemJson.optInt("pkid"));
                    item.put("value", itemJson.optString("value"));
                    item.put("name", itemJson.optString("name"));
                    item.put("type", itemJson.optString("type"));

                    signUpItem.put(item);
                }
            }
            data.put("signUpItem", signUpItem);


            // playerInfo must be JSON object text. A parse failure here or above returns "", since
            // ret is assigned only after everything succeeds.
            JSONObject player = new JSONObject(playerInfo);
            data.put("playerInfo", player);
            ret = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * For items [{"pkid":3},{"pkid":7}] this returns "[3,7]"; entries without a pkid contribute 0.
     * It returns "" when no items were loaded.
     */
    private String getItem() {
        if (items == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            int pkid = item.optInt("pkid");
            jsonArray.put(pkid);
        }
        return jsonArray.toString();
    }

    /**
     * Posts activityId as orderId together with the chosen payType. Code "0" stores orderiffo and
     * starts payment right away. Code "1" shows the server message. Other codes and errors only
     * dismiss the progress dialog.
     */
    private void getOrder() {
        String url = Configure.payCreateSignUpOrderURL;

        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        // The accessor is a shared instance, so the URL is set again right before every post.
        dataAccessor.setUrl(Configure.getIP() + url);
        HashMap dataMap = new HashMap<>();
        dataMap.put("orderId", activityId);
        dataMap.put("payType", payType);

        dataAccessor.post(dataMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                if (data.optString("code").equals("0")) {
                    RxToast.info("请支付。。。。");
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
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Shared by the sign-up post (isfinsh false) and the refund request (isfinsh true). With
     * isfinsh true, success shows a dialog that closes the screen. With false, the reply replaces
     * myActivity, status and activityId.
     */
    private void updateServer(String pathURL, HashMap map, boolean isfinsh) {
        String url = pathURL;

        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(map, new YYUDACallback() {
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
                        return;
                    }
                    try {
                        JSONObject dataJson = data.getJSONObject("data");
                        Gson gson = new Gson();
                        myActivity = gson.fromJson(dataJson.toString(), CSMyActivity.class);
                        // Read straight from the JSON, so a missing field gives 0. Status 0
                        // reveals the pay type selection.
                        status = dataJson.optInt("status");

                        activityId = myActivity.getPkid();
                        if (status == 0) {
                            hideSelectType(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (data.optString("code").equals("1")) {
                    String msg = data.optString("msg");
                    // Messages containing "请补充" get an extra prompt. On confirm they open
                    // BBRegistePersonalOpt in edit mode with the current user. The screen closes
                    // either way.
                    if (msg.contains("请补充")) {
                        msg = msg + "点击确认补充信息";
                    }
                    showDialog(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tests the server's original message, because the local msg may have
                            // been extended above.
                            if (data.optString("msg").contains("请补充")) {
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
            public void onError(String msg) {
                removeProgressDialog();
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });
            }
        });
    }

    /**
     * For payBtn, a positive payType only toasts its description. Status 1 with allMoney 0 deletes
     * the signing, and status 1 with any other total asks for a refund reason. Any other status
     * requests an order and pays.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payBtn:
                if (myActivity != null && myActivity.getPayType() > 0) {
                    RxToast.info(myActivity.getPayTypeDes() + "...");
                    return;
                }
                if (status == 1) {
                    if (allMoney == 0) {
                        // myActivity is non-null on this path because status 1 comes either from
                        // it or from the reply that also sets it.
                        deleteServer(myActivity.getPkid());
                        return;
                    }
                    applyRefundSigningUp();
                } else {
                    getOrder();
                }
                break;
            case R.id.baoxian:
                // The insurance page opens only when the order's own status is 1; otherwise a
                // warning toast is shown.
                if (myActivity.getStatus() == 1) {
                    MTLManager.openMtlWeb(context, NewConfig.webUrl + NewConfig.webInsurePath
                            + "?signingUpId=" + myActivity.getPkid(), "保险信息");
                } else {
                    RxToast.warning("当前不能查看");
                }

                break;
            case R.id.setFapiao:
                // Both invoice buttons open the same web page with different title and status
                // text.
                createFaPiao("填写发票信息", "发票信息");
                break;
            case R.id.fapiao:
                createFaPiao("发票信息", "已报名");
                break;
        }
    }

    /**
     * The status parameter hides the field of the same name. invoiceUrl is sent as "true" when the
     * order has a non-empty invoice URL, and time is taken from the created-time text.
     */
    private void createFaPiao(String title, String status) {
        boolean invoice = false;
        if (!myActivity.getInvoiceUrl().equals("")) {
            invoice = true;
        }
        MTLManager.openMtlWeb(context, NewConfig.webUrl + NewConfig.webInvoicePath
                + "?signingUpId=" + myActivity.getPkid()
                + "&status=" + status
                + "&invoiceUrl=" + invoice + "&time=" + timeTv.getText().toString(), title);
    }

    /**
     * The map holds the signing id up front; the reason is added only on confirm. Cancel does
     * nothing. On success, updateServer with isfinsh true closes the screen.
     */
    private void applyRefundSigningUp() {
        HashMap map = new HashMap<>();
        map.put("signingId", myActivity.getPkid());
        EditText pri = new EditText(context);
        ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "请输入退款原因", pri, "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                map.put("description", pri.getText().toString());
                updateServer(Configure.applyRefundSigningUpURL, map, true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Code "0" toasts and closes the screen. Code "1" shows the server message as a warning.
     * Errors only dismiss the progress dialog.
     */
    private void deleteServer(int signingId) {
        String url = Configure.activityDeleteSigningUpURL;

        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        HashMap dataMap = new HashMap<>();
        dataMap.put("signingId", signingId);

        dataAccessor.post(dataMap, new YYUDACallback() {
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
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Type 2 goes through WechatPayTools, and any other type goes to Alipay. A WeChat success
     * dialog closes all tracked screens, while its error dialog leaves this screen open for a
     * retry.
     */
    private void payOrder(int type, final String orderiffo) {
        if (type == 2) {
            WechatPayTools.wechatSignPayApp(context, orderiffo, new onRequestListener() {
                @Override
                public void onSuccess(String msg) {
                    showDialog(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FinishActivityManager.getManager().finishAllActivity();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    showDialog(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            });
        } else {
            // payV2 blocks until the user finishes, so it runs on a new thread. The result is
            // posted to mHandler as SDK_PAY_FLAG so it is handled on the UI thread.
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(BCSActivityPay1.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderiffo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }


    }

    /**
     * Sends the hardware back key through the same confirmation flow as the home action.
     */
    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * In LOOK_ORDER mode this is a plain back. Otherwise a dialog appears. Its first button opens
     * BBMySportsActList with searchType 2 and closes all tracked screens. The second button,
     * labelled "支付" when status is 2, pays with the stored orderiffo if present or requests a new
     * order, and otherwise just closes this screen.
     */
    private void back() {
        if (LOOK_ORDER == openType) {
            super.onBackPressed();
            return;
        }
        String btText;
        if (status != 2) {
            btText = "取消";
        } else {
            btText = "支付";
        }
        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "温馨提示", "活动已保存，您可以在我报名的活动中查看", "查看我报名活动", btText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
                    if (!TextUtils.isEmpty(orderiffo)) {
                        payOrder(payType, orderiffo);
                    } else {
                        getOrder();
                    }
                } else {
                    context.finish();
                }

            }
        });
    }
}
