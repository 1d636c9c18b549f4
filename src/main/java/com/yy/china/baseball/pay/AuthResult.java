package com.yy.china.baseball.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay authorization: resultStatus "9000" with result_code "200" is a granted
 * authorization. The "result" entry is a list of key=value pairs joined by '&'; with
 * removeBrackets the values lose the quotes around them.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null; a missing or empty "result" sets only resultStatus.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // The split is at the first '=', so a value may itself contain '='. A pair with no '='
            // is skipped, and a repeated key keeps its last value.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // With removeBrackets, abc in quotes becomes abc; a value that is a single quote
            // character is shorter than 2 and stays as is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
