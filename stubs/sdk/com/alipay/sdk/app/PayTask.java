// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay app or server here, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in: payV2 never takes money and never reports success. It answers as the SDK does
 * when the payment is not completed (resultStatus 6001, memo), with an empty result.
 */
public class PayTask {
    public static final String UNPAID_STATUS = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The order string is not sent anywhere; the answer is always "not paid". */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID_STATUS);
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }

    public String getVersion() {
        // A fixed text, where the real SDK returns its version string.
        return "stand-in";
    }
}
