/*
 * Wraps the Map returned by the Alipay SDK's pay call, keeping its resultStatus and result values;
 * either one is null when the map has no such key.
 */
package com.yy.china.baseball.pay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 Map）：resultStatus 为 "9000" 表示支付成功，
 * result 为需要验证的同步返回信息
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
