/*
 * Shows one certificate application order and takes it from choosing an address to payment. The
 * certificate comes from the launching intent. When a paperId extra is present, the existing order
 * is fetched, and rsData replaces the certificate, address, user and order before loadDataToUI
 * redraws. Tapping the address row opens BBAddressList for a result. Tapping pay asks for
 * confirmation, posts the apply request with the chosen address and payType, and on success
 * payGoto hands the returned order string to payOrder. Payment goes to WeChat when payType is 2
 * and otherwise to Alipay on a worker thread, whose result comes back through mHandler.
 */
package com.yy.china.baseball.certificate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBPayActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBAddress;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.certificate.bean.BBOrder;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.pay.AuthResult;
import com.yy.china.baseball.pay.PayResult;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.util.interfaces.onRequestListener;
import com.yy.china.baseball.util.wechat.pay.WechatPayTools;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请证书详情 填写地址
 */
public class BBApplyPager extends BBPayActivity {
    ImageView imageView;
    TextView titleView;
    TextView payBtn;
    TextView allMoney;
    TextView tagView;
    TextView cityView;
    TextView provinceView;
    TextView addressView;
    TextView nameView;
    TextView phoneView;
    private TextView createTime;
    private TextView payTime;
    private TextView deliveryTime;
    private TextView deliveryCompanyName;
    private TextView deliveryNo;
    private BBCertifica certificate; // 证书数据
    private BBAddress addressBean; // 地址
    private BBOrder order; // 订单
    private CSUser csUser;
    /**
     * Order id from the intent, or -1 when the extra is missing; only a value of 0 or more leads
     * to a detail request.
     */
    private int paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_address_applay);
        certificate = (BBCertifica) getIntent().getSerializableExtra("certificate");
        initActionBar("订单详情");
        initView();
        // Draws the intent's certificate and any saved default address at once; the order parts
        // wait until a server response sets order.
        loadDataToUI();
        // -1 is the default when no paperId extra was passed; a real id triggers the detail
        // request, whose success response fills the order through rsData, and goon is still false
        // then, so no payment starts.
        paperId = getIntent().getIntExtra("paperId", -1);
        if (paperId > -1) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("paperId", paperId);
            loadServer(Configure.getPaperDetailtURL, paramMap, false);
        }
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        payBtn = findViewById(R.id.payBtn);
        allMoney = findViewById(R.id.allMoney);
        tagView = findViewById(R.id.tag);
        cityView = findViewById(R.id.city);
        provinceView = findViewById(R.id.province);
        addressView = findViewById(R.id.address);
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        createTime = findViewById(R.id.createTime);
        payTime = findViewById(R.id.payTime);
        deliveryCompanyName = findViewById(R.id.deliveryCompanyName);
        deliveryNo = findViewById(R.id.deliveryNo);
        deliveryTime = findViewById(R.id.deliveryTime);
        initPayView();
    }

    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.def_addres_list:
                openaddres_list();
                break;
            case R.id.payBtn:
                applyPager();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by openaddres_list and 1001 the result code expected back
        // from the address list; the returned address replaces the current one and the screen is
        // redrawn.
        if (requestCode == 1002 && resultCode == 1001 && data != null) {
            BBAddress bbAddress = (BBAddress) data.getSerializableExtra("BBAddress");
            this.addressBean = bbAddress;
            loadDataToUI();
        }
    }

    private void openaddres_list() {
        // Once the order has a status above 0 (paid, shipped or deleted), the address is locked
        // and the picker does not open.
        if (order != null && order.getStatus() > 0) {
            return;
        }

        Intent intent = new Intent(context, BBAddressList.class);
        intent.putExtra("select", true);
        startActivityForResult(intent, 1002);

    }

    /**
     * Set only just before the apply request, so loadServer's success path starts payment for that
     * response and not for the detail request from onCreate; payGoto clears it when it schedules
     * payment.
     */
    boolean goon = false;

    private void applyPager() {
        // Orders with status 1 or higher are already past payment, so the button does nothing; an
        // address must exist before applying.
        if (order != null && order.getStatus() >= 1) {
            return;
        }
        if (addressBean == null) {
            showErrorMsg("请先点击选择地址");
            return;
        }
        // Only the OK branch sends the request; cancelling posts nothing and leaves goon as it
        // was.
        showDialogOkCancel("请确认好收货地址，确认将继续，支付",
                (dialog, which) -> {
                    HashMap<String, Object> paramMap = new HashMap<>();
                    // The request carries the certificate id, the address id and the inherited
                    // payType; the same payType later picks the payment channel in payOrder.
                    paramMap.put("certificateId", certificate.getPkid());
                    paramMap.put("addressId", addressBean.getPkid());
                    paramMap.put("payType", payType);
                    goon = true;
                    loadServer(Configure.applyPaperURL, paramMap, false);
                },
                (dialog, which) -> {

                });
    }

    /**
     * Posts paramMap to the server base address plus url while a progress dialog shows. Code "0"
     * either finishes the screen when closePage is set, or loads the data and, when goon is set,
     * goes on to payment. Code "1" shows the server message. Any other code, and any network
     * error, only closes the progress dialog.
     */
    private void loadServer(String url, HashMap<String, Object> paramMap, boolean closePage) {
        showProgressDialog("");
        HttpDataAccessor yyuda = HttpDataAccessor.getInstance();
        yyuda.setUrl(Configure.getIP() + url);
        yyuda.post(paramMap, new YYUDACallback() {

            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                if (response.optString("code").equals("0")) {
                    if (closePage) {
                        context.finish();
                    } else {
                        rsData(response.optJSONObject("data"));
                        if (goon) {
                            payGoto();
                        }
                    }

                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Payment starts only for an unpaid order (status 0); payOrder runs 500 ms later through a
     * Handler, with the order string the server returned as the payment data.
     */
    private void payGoto() {
        if (order.getStatus() == 0) {
            goon = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payOrder(payType, order.getOrder());
                }
            }, 500);

        }
    }

    /**
     * Nested address, certificate and user objects are read as JSON text and parsed only when
     * present, so a missing key keeps the current value. The order is parsed from the whole data
     * object, so its status, times and delivery fields sit at the top level of data.
     */
    private void rsData(JSONObject data) {
        String address = data.optString("address");
        String certificate = data.optString("certificate");
        String user = data.optString("user");

        if (!TextUtils.isEmpty(address)) {
            this.addressBean = new Gson().fromJson(address, BBAddress.class);
        }
        if (!TextUtils.isEmpty(certificate)) {
            this.certificate = new Gson().fromJson(certificate, BBCertifica.class);
        }
        if (!TextUtils.isEmpty(user)) {
            this.csUser = new Gson().fromJson(user, CSUser.class);
        }

        order = new Gson().fromJson(data.toString(), BBOrder.class);
        loadDataToUI();
    }

    /**
     * Can run before any order exists: it draws the certificate and address, then stops at the
     * order check.
     */
    private void loadDataToUI() {
        if (certificate != null) {
            setSrc2Image(imageView, certificate.getCertificateImage());
            setString2Text(titleView, certificate.getName());
        }

        String sadress = YYUDALocal.getAppLocal(context, "DEF_ADDRESS");
        // The saved default address is used only when no address has been picked or returned by
        // the server, so a chosen address is never replaced by the default.
        if (addressBean == null && !TextUtils.isEmpty(sadress)) {
            this.addressBean = new Gson().fromJson(sadress, BBAddress.class);
        }
        if (addressBean != null) {
            setString2Text(tagView, addressBean.getTag());
            setString2Text(cityView, addressBean.getCity());
            setString2Text(provinceView, addressBean.getProvince());
            setString2Text(addressView, addressBean.getAddress());
            setString2Text(nameView, addressBean.getName());
            setString2Text(phoneView, addressBean.getPhone());
        }

        if (order == null) {
            return;
        }
        // getOderStatus also calls hideSelectType, so every redraw updates that inherited view
        // state as well as the button text.
        setString2Text(payBtn, getOderStatus(order.getStatus()));
        setString2Text(allMoney, "￥ 60");

        // Status 2 (shipped) reveals the order block with its dates and delivery details, and
        // makes the copy control copy the delivery number.
        if (order.getStatus() == 2) {
            findViewById(R.id.order).setVisibility(View.VISIBLE);
            // A ParseException from one date skips the dates after it in this block, but the
            // delivery company and number below are still set.
            try {
                setString2Text(createTime, DateUtils.longToString(order.getCreateTime(), "yyyy-MM-dd"));
                setString2Text(payTime, DateUtils.longToString(order.getPayTime(), "yyyy-MM-dd"));
                setString2Text(deliveryTime, DateUtils.longToString(order.getDeliveryTime(), "yyyy-MM-dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setString2Text(deliveryCompanyName, order.getDeliveryCompanyName());
            setString2Text(deliveryNo, order.getDeliveryNo());
            findViewById(R.id.clipboard).setOnClickListener(view ->
                    copyFromEditText1(deliveryNo)
            );
        }
    }

    /**
     * Copies the view's current text to the clipboard as plain text and shows a confirmation toast
     * 300 ms later.
     */
    private void copyFromEditText1(TextView textview) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("simple text", textview.getText()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxToast.info("复制成功");
            }
        }, 300);

    }

    /**
     * Maps status 1, 2 and 3 to the paid, shipped and deleted labels; 0 and any other value fall
     * to the default pay label. hideSelectType is called with 8 for every status, and then with 0
     * only in that default case.
     */
    public String getOderStatus(int code) {
        hideSelectType(8);
        switch (code) {
            case 1:
                return "已付款";
            case 2:
                return "已发货";
            case 3:
                return "已删除";
            default://0
                hideSelectType(0);
                return "支付";
        }
    }

    /**
     * 按支付方式发起支付：2 为微信，其他为支付宝
     */
    private void payOrder(int payType, String paramMap) {
        // For WeChat, OK on the success dialog finishes the screen, while OK on the error dialog
        // only closes the dialog.
        if (payType == 2) {
            WechatPayTools.wechatSignPayApp(context, paramMap, new onRequestListener() {
                @Override
                public void onSuccess(String data) {
                    showDialog(data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.finish();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    showDialog(error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            });

        } else {
            // payV2 returns its result map only when the payment flow ends, so it runs on a new
            // thread and hands the map to mHandler as an SDK_PAY_FLAG message.
            Runnable payRunnable = () -> {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(paramMap, true);
                LogMa.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * Message codes that tell mHandler whether msg.obj holds a payment result map or an
     * authorization result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * where the result dialogs can be shown.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After a successful payment, OK calls setDeftHostname and closes the
                        // screen; after a failure, OK calls setDeftHostname and the screen stays
                        // open.
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "已经支付成功", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BBApplication.getInstance().setDeftHostname();
                                context.finish();
                            }
                        });
                    } else {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "支付失败", new DialogInterface.OnClickListener() {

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
                default:
                    break;
            }
        }
    };
}
