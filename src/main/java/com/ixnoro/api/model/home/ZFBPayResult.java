/*
 * Pulls the three known entries out of the raw payment-result map and exposes them through
 * getters, with a slot for the parsed result. Unknown keys are skipped, a missing key leaves its
 * field null, and payResponse stays null until setPayResponse is called. PayResponse and
 * TradeResponse have private fields named after the JSON keys, and getters only.
 */
package com.ixnoro.api.model.home;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of the Alipay SDK's payV2: resultStatus ("9000" = paid), result (the signed JSON
 * answer, parsed into payResponse by the callers) and memo.
 */
public class ZFBPayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private PayResponse payResponse;

    public ZFBPayResult(Map<String, String> rawResult) {
        // A null map leaves every field null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A field is set only if the map holds that exact key, and letter case must match too.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public PayResponse getPayResponse() {
        return payResponse;
    }

    public void setPayResponse(PayResponse payResponse) {
        this.payResponse = payResponse;
    }

    @Override
    public String toString() {
        // Leaves out payResponse, and unset fields print as null, e.g.
        // resultStatus={9000};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /** The "result" JSON of a payment: the trade answer and its signature. */
    public static class PayResponse {
        /**
         * The field name equals the JSON key, so a name-based parser such as Gson can fill it
         * without annotations.
         */
        private TradeResponse alipay_trade_app_pay_response;
        private String sign;
        private String sign_type;

        public TradeResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }
    }

    /** The trade answer: the app's order number (out_trade_no) and Alipay's trade number. */
    public static class TradeResponse {
        private String code;
        private String msg;
        private String out_trade_no;
        private String trade_no;
        private String total_amount;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getTotal_amount() {
            return total_amount;
        }
    }
}
