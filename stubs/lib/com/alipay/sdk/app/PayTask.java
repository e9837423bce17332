// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so every payment answers
// resultStatus "6001" (cancelled by the user). Only tests may set it to paid: the switch `paid` is
// package-private and is set by test code alone (placed in this package); the app never sets it.
// Paid, it also does what Alipay's service does: it notifies the order's notify_url of the payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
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
        if (paid) {
            notifyPaid(orderInfo);
        }
        return result;
    }

    private static void notifyPaid(String orderInfo) {
        String url = null;
        StringBuilder query = new StringBuilder("trade_status=TRADE_SUCCESS");
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("notify_url=")) {
                url = pair.substring(11);
            } else if (pair.startsWith("out_trade_no=") || pair.startsWith("total_amount=")) {
                query.append('&').append(pair);
            }
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URLDecoder.decode(url, "UTF-8") + "?" + query).openConnection();
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
