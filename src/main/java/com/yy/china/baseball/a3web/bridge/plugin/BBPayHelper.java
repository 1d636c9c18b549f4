/*
 * Starts payments for the bridge and reports their outcome to the page later; both methods return
 * "success" immediately. aliPay runs the SDK's PayTask on a new thread and then switches to the UI
 * thread for dialogs; wxPay hands the order to WechatPayTools with a listener. Every dialog button
 * reports through args.success or args.error and then calls setDeftHostname.
 */
package com.yy.china.baseball.a3web.bridge.plugin;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.a3web.bridge.BBArgs;
import com.yy.china.baseball.pay.PayResult;
import com.yy.china.baseball.util.interfaces.onRequestListener;
import com.yy.china.baseball.util.wechat.pay.WechatPayTools;

import java.util.Map;

public class BBPayHelper {

    /**
     * 支付宝支付业务
     */
    public static String aliPay(BBArgs args) {
        // payV2 waits until payment ends, so it runs inside this Runnable on its own thread, not
        // on the UI thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(args.getContext());
            Map<String, String> result = alipay.payV2(args.getString("orderString"), true);
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult() ;// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Even with status 9000 the user must confirm in a dialog: the first listener
                // reports success, the second an error.
                args.getContext().runOnUiThread(() -> args.getContext()
                        .showDialogOkCancel("是否已完成支付", "取消", "已支付", (dialog, which) -> {
                            args.success("完成支付");
                            BBApplication.getInstance().setDeftHostname();
                        },(dialog, which) -> {
                            args.error("未完成支付");
                            BBApplication.getInstance().setDeftHostname();
                        }));

            } else {
                // Any other status, including a cancelled payment, shows a failure dialog whose
                // button reports resultInfo as the error.
                args.getContext().runOnUiThread(() ->
                {
                    args.getContext().showDialog("支付失败：", (dialog, which) -> {
                        args.error(resultInfo);
                        BBApplication.getInstance().setDeftHostname();
                    });
                });
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Returned before payV2 finishes; the page learns the result only through the dialog
        // callbacks.
        return "success";
    }

    /**
     * 微信支付
     */
    public static String wxPay(BBArgs args) {
        String data = args.getString("orderString");
        // orderString is passed through unchanged; the listener callbacks switch to the UI thread
        // before showing dialogs.
        WechatPayTools.wechatSignPayApp(args.getContext(), data, new onRequestListener() {
            @Override
            public void onSuccess(String msg) {
                // 支付成功
                args.getContext().runOnUiThread(() -> args.getContext()
                        .showDialogOkCancel("是否已完成支付", "取消", "已支付",(dialog, which) -> {
                            args.success("完成支付");
                            BBApplication.getInstance().setDeftHostname();
                        }, (dialog, which) -> {
                            args.error("未完成支付");
                            BBApplication.getInstance().setDeftHostname();
                        }));

            }

            @Override
            public void onError(String errMsg) {
                // 支付失败
                args.getContext().runOnUiThread(() -> {
                    // errMsg is both shown in the dialog and sent to the page as the error.
                    args.getContext().showDialog("失败信息：" + errMsg, (dialog, which) -> {
                        args.error(errMsg);
                        BBApplication.getInstance().setDeftHostname();
                    });
                });
            }

        });
        return "success";
    }

}
