/*
 * Parses an Alipay result string into resultStatus and result by splitting at each semicolon that
 * starts a new key={ part and stripping the braces; other keys such as memo are skipped.
 */
package com.cynolia.tollclass;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的字符串
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Empty or null input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // 只在“;键={”处切分，值里的分号不影响
        String[] resultParams = rawResult.split(";(?=[A-Za-z]+=\\{)");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Taking the last brace keeps any braces inside the value; with no closing brace, as in
        // resultStatus={9000, the value is the rest, 9000.
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return content.substring(prefix.length());
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
