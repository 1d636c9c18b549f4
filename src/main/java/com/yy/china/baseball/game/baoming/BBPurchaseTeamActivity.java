/*
 * Runs the checkout for a match registration fee: it shows the Purchase passed in the intent, lets
 * the user pick how many members to pay for, asks the server to create an order and hands the
 * returned order string to WeChat or Alipay. A tap on the pay button leads through applyOrder to
 * payOrder. For Alipay, the blocking SDK call runs on a worker thread, and its result comes back
 * to mHandler on the main thread, which shows the outcome dialog. mMember is the shared count read
 * by the display, the total and the order request.
 */
package com.yy.china.baseball.game.baoming;

import android.annotation.SuppressLint;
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
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBPayActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.baoming.bean.Purchase;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.pay.AuthResult;
import com.yy.china.baseball.pay.PayResult;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.interfaces.onRequestListener;
import com.yy.china.baseball.util.wechat.pay.WechatPayTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BBPurchaseTeamActivity extends BBPayActivity {

    /**
     * Message codes that mHandler switches on; payOrder posts SDK_PAY_FLAG with the Alipay result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1, SDK_AUTH_FLAG = 2;
    ImageView imageView;

    /**
     * Number of members being paid for; it starts at 1, and setMemberCount keeps it at 1 or more.
     */
    int mMember = 1;
    TextView mMoneyNumber;
    Purchase mPurchase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_purchase_team);
        initActionBar("支付报名费");
        // The Purchase must be read before initView, which uses it at once; if the intent lacks
        // this extra, mPurchase is null and initView fails.
        mPurchase = (Purchase) getIntent().getSerializableExtra("DATA_");
        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        TextView tv1 = findViewById(R.id.bb_money_des);
        TextView tv2 = findViewById(R.id.name);

        TextView group = findViewById(R.id.group_name);
        mMoneyNumber = findViewById(R.id.bb_money_number);
        setString2Text(tv2, mPurchase.getMatchName());
        setString2Text(mMoneyNumber, "" + mMember);
        setString2Text(group, mPurchase.getGroupName());
        // The unit label reads per team when the expense type is 1 and per person otherwise.
        setString2Text(tv1, "单价金额： " + mPurchase.getPrice() + "/" +
                (mPurchase.getExpenseType() == 1 ? "队伍" : "人"));
        // With per-team pricing the count controls are hidden, so mMember stays 1 and the total
        // equals the unit price.
        findViewById(R.id.bb_purchase_body).setVisibility(mPurchase.getExpenseType() == 1 ? View.GONE : View.VISIBLE);
        initPayView();

        // The initial total is the unit price, which matches the starting count of 1.
        setAllMoney("" + mPurchase.getPrice());
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Add and remove both go through setMemberCount, which clamps the count and refreshes the
        // total.
        if (id == R.id.bb_money_add) {
            mMember++;
            setMemberCount();
        } else if (id == R.id.bb_money_remove) {
            mMember--;
            setMemberCount();
        } else if (id == R.id.payBtn) {
            applyOrder();
        }
    }

    private void applyOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mPurchase.getGroupId());
        // The price sent is the total, not the unit price: a unit price of 50 with 3 members sends
        // 150.
        params.put("price", mPurchase.getPrice() * mMember);
        // payType is inherited from BBPayActivity, and the same value picks the channel in
        // payOrder.
        params.put("payType", payType);
        params.put("count", mMember);
        HttpDataAccessor.request("chnsb/Team/purchaseTeamExpense", params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                if (HttpDataAccessor.isSuccess(result)) {
                    // On success the data field holds the order string handed straight to the
                    // payment SDK.
                    String orderStr = result.optString("data");
                    payOrder(payType, orderStr);
                } else {
                    showErrorMsg(result);
                }
            }

            @Override
            public void onError(String errorMessage) {
                showErrorMsg(errorMessage);
            }
        });
    }

    private void setMemberCount() {
        // Only the lower bound is clamped: removing at 1 gives 0, which is reset to 1, and there
        // is no upper bound.
        if (mMember <= 0) {
            mMember = 1;
        }

        setString2Text(mMoneyNumber, "" + mMember);
        setAllMoney("" + (mPurchase.getPrice() * mMember));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void payOrder(int payType, String mWeText) {
        // A payType of 2 goes to WeChat; every other value goes to Alipay.
        if (payType == 2) {
            WechatPayTools.wechatSignPayApp(context, mWeText, new onRequestListener() {
                @Override
                public void onSuccess(String message) {
                    // Closing the success dialog finishes the activity, while the error dialog
                    // only closes itself.
                    showDialog(message, (dialog, which) -> context.finish());
                }

                @Override
                public void onError(String message) {
                    showDialog(message, (dialog, which) -> {
                    });
                }
            });
        } else {
            // payV2 blocks until the Alipay flow returns, so it runs off the main thread and posts
            // its result map as a message instead of touching views.
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(mWeText, true);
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

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "已经支付成功",
                                (dialog, which) -> {
                                    // Both outcomes call setDeftHostname when the dialog button is
                                    // pressed; only success also closes the screen.
                                    BBApplication.getInstance().setDeftHostname();
                                    context.finish();
                                });
                    } else {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "支付结果", "支付失败", (dialog, which) -> BBApplication.getInstance().setDeftHostname());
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
