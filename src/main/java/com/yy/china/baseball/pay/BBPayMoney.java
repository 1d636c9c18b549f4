/*
 * Two server calls and a payment SDK hand-off drive the screen. loadBalance fills the balance view
 * only when the intent brought none. createOrder checks the amount, posts money and payType, and
 * on code "0" passes the response's data string to payOrder. payOrder hands it to WechatPayTools
 * for WeChat, or runs Alipay's PayTask on a worker thread whose result comes back through mHandler
 * and ends in a result dialog.
 */
package com.yy.china.baseball.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.interfaces.onRequestListener;
import com.yy.china.baseball.util.wechat.pay.WechatPayTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 球币充值: shows the coin balance ("balance" extra, else asked from pay/getBalance) and tops it
 * up: pay/createOrder turns the amount into a signed order that Alipay or WeChat pays.
 */
public class BBPayMoney extends BBActivity {
    /**
     * Tags the message from the payment thread so handleMessage ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView balanceView;
    private EditText moneyEdit;
    private RadioGroup payTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_pay_money);
        initActionBar("球币充值");
        balanceView = findViewById(R.id.balance);
        moneyEdit = findViewById(R.id.money);
        payTypeGroup = findViewById(R.id.pay_type);
        findViewById(R.id.pay).setOnClickListener(v -> createOrder());
        if (getIntent().hasExtra("balance")) {
            // A passed-in balance is shown as is and no request is made.
            balanceView.setText("" + getIntent().getLongExtra("balance", 0));
        } else {
            loadBalance();
        }
    }

    private void loadBalance() {
        HttpDataAccessor manager = HttpDataAccessor.getInstance();
        manager.setUrl(Configure.getIP() + Configure.getBalanceURL);
        manager.post(new HashMap<String, Object>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                // Only code "0" with a data object changes the view; any other answer, or an
                // error, leaves the balance text as it was.
                if (response.optString("code").equals("0")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        balanceView.setText("" + data.optLong("balance"));
                    }
                }
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * 2 is WeChat, 1 Alipay, as in the other payment screens.
     */
    private int getPayType() {
        // Any checked button other than weixin, or none checked, counts as Alipay.
        return payTypeGroup.getCheckedRadioButtonId() == R.id.weixin ? 2 : 1;
    }

    private void createOrder() {
        // The amount is typed in yuan and goes to the server in fen.
        int fen;
        try {
            fen = Configure.getMoney(moneyEdit.getText().toString());
        } catch (NumberFormatException e) {
            fen = 0;
        }
        // Unparsable text and amounts of zero or less both stop here with a warning.
        if (fen <= 0) {
            RxToast.warning("请输入充值金额");
            return;
        }
        // Read before the request and captured by the callback, so switching the radio while the
        // order is being made does not change which SDK pays it.
        int payType = getPayType();
        showProgressDialog("");
        HttpDataAccessor manager = HttpDataAccessor.getInstance();
        manager.setUrl(Configure.getIP() + Configure.createOrderURL);
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", fen);
        params.put("payType", payType);
        manager.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                if (response.optString("code").equals("0")) {
                    // The data string is the signed order text that the chosen SDK takes.
                    payOrder(payType, response.optString("data"));
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String err) {
                removeProgressDialog();
                showErrorMsg(err);
            }
        });
    }

    private void payOrder(int payType, String orderInfo) {
        if (payType == 2) {
            WechatPayTools.wechatSignPayApp(context, orderInfo, new onRequestListener() {
                @Override
                public void onSuccess(String message) {
                    // WeChat success closes the screen once the dialog is answered; an error only
                    // dismisses the dialog and leaves the form for another try.
                    showDialog(message, (dialog, which) -> context.finish());
                }

                @Override
                public void onError(String message) {
                    showDialog(message, (dialog, which) -> {
                    });
                }
            });
            return;
        }
        // payV2 blocks until Alipay returns, so it runs on its own thread and answers through
        // mHandler on the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(context).payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The raw result map rides in msg.obj, and handleMessage casts it back.
            mHandler.sendMessage(msg);
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // resultStatus 9000 is a completed payment.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                // Any status other than 9000 shows the failure dialog instead.
                showDialogFinish("支付结果", "充值成功");
            } else {
                showDialog("支付结果", "支付失败");
            }
        }
    };
}
