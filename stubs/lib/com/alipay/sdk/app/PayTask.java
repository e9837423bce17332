// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so every payment answers
// resultStatus "6001" (cancelled by the user). Only tests may set it to paid: the switch `paid` is
// package-private and is set by test code alone (placed in this package); the app never sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
