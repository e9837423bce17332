// Part of the stand-in backend: groups, entering players, my events and payment.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

class EnrollRoutes {
    private static final String WX_APP_ID = "wx5e1b2c3d4f607182", WX_MCH_ID = "1500000001", WX_KEY = "pellavio-wxpay-key";

    static void register(Server s) {
        // E61: the groups of an event, by dance form ("" = all) and name
        s.route("/app/activity/group/load/group/list", call -> {
            String activityId = Server.need(call.body, "activityId");
            String form = call.body.has("danceForm") ? call.body.get("danceForm").getAsString() : "";
            String name = call.body.has("searchName") ? call.body.get("searchName").getAsString() : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.db.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (activityId.equals(g.get("activityId").getAsString()) && (form.isEmpty() || form.equals(g.get("danceForm").getAsString()))
                        && g.get("groupName").getAsString().contains(name)) {
                    rows.add(g);
                }
            }
            return CatalogRoutes.page(rows, call.body);
        });
        // E62
        s.route("/app/activity/group/load/group/info", call -> find(s, "groups", "groupId", Server.need(call.body, "groupId")));
        // E67: the user's representative enters the user's passed members into a group of its event, open for entry;
        // the record waits for payment: the group's fee per person or per group
        s.route("/app/activity/group/enroll/group/player", call -> {
            JsonObject user = UserRoutes.user(s, call);
            JsonObject group = find(s, "groups", "groupId", Server.need(call.body, "groupId"));
            JsonObject represent = find(s, "represents", "representId", Server.need(call.body, "representId"));
            if (!user.get("userId").equals(represent.get("userId")) || !group.get("activityId").getAsString().equals(represent.get("activityId").getAsString())) {
                throw new Server.Fail("该代表不能报名此组别");
            }
            if (EventRoutes.status(find(s, "events", "activityId", group.get("activityId").getAsString())) != 2001) {
                throw new Server.Fail("活动不在报名时间内");
            }
            String sexneed = group.get("sexneed").getAsString();
            int ageLimit = Integer.parseInt(group.get("ageLimit").getAsString());
            JsonArray memberIds = new JsonArray();
            for (String id : Server.need(call.body, "memberIds").split(",")) {
                JsonObject m = find(s, "members", "memberId", id);
                String name = m.get("memberName").getAsString();
                if (!user.get("userId").equals(m.get("userId")) || !"AUDIT_PASS".equals(m.get("auditStatus").getAsString())) {
                    throw new Server.Fail("成员未通过审核：" + name);
                }
                int sex = m.get("sex").getAsInt();
                if ("MALE".equals(sexneed) && sex != 1 || "FEMALE".equals(sexneed) && sex != 2) {
                    throw new Server.Fail("选手性别不符合组别要求：" + name);
                }
                if (ageLimit >= 0 && Period.between(LocalDate.parse(m.get("birthdate").getAsString()), LocalDate.now()).getYears() > ageLimit) {
                    throw new Server.Fail("选手年龄超过组别限制：" + name);
                }
                memberIds.add(m.get("memberId"));
            }
            String[] team = group.get("teamNum").getAsString().split("-");
            int n = memberIds.size();
            if (!team[0].isEmpty() && (n < Integer.parseInt(team[0]) || n > Integer.parseInt(team[team.length - 1]))) {
                throw new Server.Fail("选手人数不符合组别要求");
            }
            JsonArray enrolls = s.db.getAsJsonArray("enrolls");
            JsonObject r = new JsonObject();
            r.addProperty("enrollRecordId", 9001 + enrolls.size());
            r.add("userId", user.get("userId"));
            r.add("groupId", group.get("groupId"));
            r.add("representId", represent.get("representId"));
            r.add("memberIds", memberIds);
            for (String key : new String[]{"productName", "editor", "musicDuration", "appearRequire", "danceForm"}) {
                r.add(key, call.body.get(key));
            }
            int times = "PER_PERSON".equals(group.get("billingMode").getAsString()) ? n : 1;
            r.addProperty("payAmountCny", group.get("entryFeeCny").getAsBigDecimal().multiply(BigDecimal.valueOf(times)));
            r.addProperty("payAmountUsd", group.get("entryFeeUsd").getAsBigDecimal().multiply(BigDecimal.valueOf(times)));
            r.addProperty("enrollStatus", "TO_BE_PAID");
            enrolls.add(r);
            JsonObject o = new JsonObject();
            o.add("info", r.get("enrollRecordId"));
            return o;
        });
        // E68: the user's records of the status, newest first
        s.route("/app/activity/enroll/load/record/list", call -> {
            JsonElement userId = UserRoutes.user(s, call).get("userId");
            String status = Server.need(call.body, "enrollStatus");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray enrolls = s.db.getAsJsonArray("enrolls");
            for (int i = enrolls.size() - 1; i >= 0; i--) {
                JsonObject r = enrolls.get(i).getAsJsonObject();
                if (userId.equals(r.get("userId")) && status.equals(r.get("enrollStatus").getAsString())) {
                    rows.add(show(s, r));
                }
            }
            return CatalogRoutes.page(rows, call.body);
        });
        // E69: what each record costs in each pay mode
        s.route("/app/activity/enroll/enroll/record/pay/info", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : toPay(s, UserRoutes.user(s, call), Server.need(call.body, "enrollRecordIds"))) {
                JsonObject o = show(s, r);
                o.add("payModeAmountVOList", payModes(s, r));
                list.add(o);
            }
            return list;
        });
        // E71: the PayPal order of E70 settled with the Drop-in's nonce
        s.route("/app/pay/paypal/notify/url", call -> {
            JsonElement userId = UserRoutes.user(s, call).get("userId");
            String tradeNo = Server.need(call.body, "tradeNo");
            // Braintree settles a payment method nonce only when the server sends it to the
            // Braintree gateway in a transaction sale. This route makes no gateway call. Once the
            // nonce field is present and the order matches, it marks the order and its records
            // paid.
            Server.need(call.body, "methodNonce");
            for (JsonElement e : orders(s)) {
                JsonObject order = e.getAsJsonObject();
                if (tradeNo.equals(order.get("tradeNo").getAsString()) && "PAYPAL".equals(order.get("payMode").getAsString()) && userId.equals(order.get("userId"))) {
                    if (!"TO_BE_PAID".equals(order.get("status").getAsString())
                            || !order.get("enrollRecordIds").getAsString().equals(Server.need(call.body, "enrollRecordIds"))) {
                        throw new Server.Fail("订单不可支付");
                    }
                    order.addProperty("status", "PAYMENTED");
                    paid(s, order);
                    return new JsonObject();
                }
            }
            throw new Server.Fail("订单不存在");
        });
        // E70: pre-pay: stores a payment order and answers what the payment SDK of payMode takes;
        // the payment service reports the payment to the notify path below
        s.route("/app/pay/pre/pay", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            String payMode = Server.need(call.body, "payMode");
            JsonObject order = new JsonObject();
            order.addProperty("tradeNo", "T" + System.currentTimeMillis() + ORDERS.incrementAndGet());
            order.addProperty("userId", user.get("userId").getAsString());
            order.addProperty("payMode", payMode);
            order.addProperty("status", "TO_BE_PAID");
            if (call.body.has("type") && "LIMIT_MEMBER".equals(call.body.get("type").getAsString())) {
                order.addProperty("type", "LIMIT_MEMBER");
                order.addProperty("amount", LiveRoutes.IS_SPECIAL == 0 ? LiveRoutes.MEMBER_PRICE : LiveRoutes.SPECIAL_PRICE);
            } else {
                enrollOrder(s, call, user, order);
            }
            JsonObject o = new JsonObject();
            if ("WECHAT".equals(payMode)) {
                o.add("info", wechat(order));
            } else if ("ALIPAY".equals(payMode)) {
                // An Alipay app order string also carries app_id, method, charset, sign_type,
                // timestamp, version and biz_content, with an RSA sign made from the merchant's
                // key. This one holds only out_trade_no, total_amount, subject and notify_url,
                // unsigned, so the Alipay SDK can open no real order with it.
                o.addProperty("info", "out_trade_no=" + order.get("tradeNo").getAsString() + "&total_amount=" + order.get("amount").getAsString()
                        + "&subject=" + URLEncoder.encode(order.has("enrollRecordIds") ? "赛事报名" : "直播会员", "UTF-8") + "&notify_url=" + URLEncoder.encode(s.url + "/app/pay/alipay/notify/url", "UTF-8"));
            } else if ("PAYPAL".equals(payMode) && order.has("enrollRecordIds")) {
                // Braintree's client token for the Drop-in, and the order its nonce settles (E71)
                JsonObject info = new JsonObject();
                // The Braintree gateway issues real client tokens, and they encode the merchant's
                // configuration for the Drop-in. This one is only the Base64 of a random UUID.
                info.addProperty("token", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
                info.add("tradeNo", order.get("tradeNo"));
                o.add("info", info);
            } else {
                throw new Server.Fail("支付方式不支持");
            }
            orders(s).add(order);
            return o;
        });
        // Alipay's notice of a payment (sent by the payment service, not the app): the order is paid
        s.route("/app/pay/alipay/notify/url", call -> {
            // Alipay posts its notices with a sign, which the receiver verifies with Alipay's
            // public key. It keeps resending the notice until it gets the plain text success. This
            // route verifies no sign and answers with an empty JSON object.
            String tradeNo = Server.need(call.body, "out_trade_no");
            for (JsonElement e : orders(s)) {
                JsonObject order = e.getAsJsonObject();
                if (!tradeNo.equals(order.get("tradeNo").getAsString())) {
                    continue;
                }
                if ("TRADE_SUCCESS".equals(Server.need(call.body, "trade_status")) && "TO_BE_PAID".equals(order.get("status").getAsString())
                        && Double.parseDouble(Server.need(call.body, "total_amount")) == order.get("amount").getAsDouble()) {
                    order.addProperty("status", "PAYMENTED");
                    if ("LIMIT_MEMBER".equals(order.get("type").getAsString())) {
                        for (JsonElement u : s.db.getAsJsonArray("users")) {
                            if (order.get("userId").equals(u.getAsJsonObject().get("userId"))) {
                                LiveRoutes.addVipYear(u.getAsJsonObject());
                            }
                        }
                    } else {
                        paid(s, order);
                    }
                }
                return new JsonObject();
            }
            throw new Server.Fail("订单不存在");
        });
    }

    /** E70 for enrolments: the user's records to pay and their total (fee and service) in payMode's currency. */
    private static void enrollOrder(Server s, Server.Call call, JsonObject user, JsonObject order) {
        String ids = Server.need(call.body, "enrollRecordIds");
        order.addProperty("type", "ENROLL");
        order.addProperty("enrollRecordIds", ids);
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject r : toPay(s, user, ids)) {
            for (JsonElement m : payModes(s, r)) {
                JsonObject mode = m.getAsJsonObject();
                if (mode.get("payMode").equals(order.get("payMode"))) {
                    amount = amount.add(mode.get("feeAmount").getAsBigDecimal()).add(mode.get("serviceAmount").getAsBigDecimal());
                }
            }
        }
        order.addProperty("amount", amount);
    }

    private static void paid(Server s, JsonObject order) {
        for (String id : order.get("enrollRecordIds").getAsString().split(",")) {
            find(s, "enrolls", "enrollRecordId", id).addProperty("enrollStatus", "PAYMENTED");
        }
    }

    /** The records of the ids, each the user's and waiting for payment. */
    private static List<JsonObject> toPay(Server s, JsonObject user, String ids) {
        List<JsonObject> records = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject r = find(s, "enrolls", "enrollRecordId", id);
            if (!user.get("userId").equals(r.get("userId")) || !"TO_BE_PAID".equals(r.get("enrollStatus").getAsString())) {
                throw new Server.Fail("报名记录不可支付：" + id);
            }
            records.add(r);
        }
        return records;
    }

    /** The fee in CNY (WeChat, Alipay) or USD (PayPal), and the service charge at the event's commission rate. */
    private static JsonArray payModes(Server s, JsonObject r) {
        JsonObject group = find(s, "groups", "groupId", r.get("groupId").getAsString());
        BigDecimal rate = find(s, "events", "activityId", group.get("activityId").getAsString()).get("commissionPayment").getAsBigDecimal();
        JsonArray modes = new JsonArray();
        for (String[] m : new String[][]{{"WECHAT", "Cny", "CNY"}, {"ALIPAY", "Cny", "CNY"}, {"PAYPAL", "Usd", "USD"}}) {
            BigDecimal fee = r.get("payAmount" + m[1]).getAsBigDecimal();
            JsonObject mode = new JsonObject();
            mode.addProperty("payMode", m[0]);
            mode.addProperty("feeAmount", fee);
            mode.addProperty("serviceAmount", fee.multiply(rate).setScale(2, RoundingMode.HALF_UP));
            mode.addProperty("currencyUnit", m[2]);
            modes.add(mode);
        }
        return modes;
    }

    /** A record as EventModel reads it: its event, group, representative and members. */
    private static JsonObject show(Server s, JsonObject r) {
        JsonObject o = r.deepCopy();
        JsonObject group = find(s, "groups", "groupId", r.get("groupId").getAsString());
        JsonObject event = find(s, "events", "activityId", group.get("activityId").getAsString());
        for (String key : new String[]{"activityName", "activityStartTime", "activityEndTime"}) {
            o.add(key, event.get(key));
        }
        o.add("groupName", group.get("groupName"));
        o.add("representName", find(s, "represents", "representId", r.get("representId").getAsString()).get("representName"));
        JsonArray members = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("memberIds")) {
            members.add(find(s, "members", "memberId", id.getAsString()));
        }
        o.add("memberVOList", members);
        return o;
    }

    private static JsonObject find(Server s, String set, String key, String id) {
        for (JsonElement e : s.db.getAsJsonArray(set)) {
            JsonElement value = e.getAsJsonObject().get(key);
            if (value != null && value.getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Server.Fail("未找到 " + key + " " + id);
    }

    private static final AtomicInteger ORDERS = new AtomicInteger();

    static JsonArray orders(Server s) {
        if (!s.db.has("orders")) {
            s.db.add("orders", new JsonArray());
        }
        return s.db.getAsJsonArray("orders");
    }

    /** WeChat's app pay request, signed as WeChat Pay signs it (MD5 of the sorted fields and the key). */
    private static JsonObject wechat(JsonObject order) throws Exception {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", WX_APP_ID);
        p.put("partnerid", WX_MCH_ID);
        // WeChat's unified order API issues the prepayid of a real app payment. Here it is built
        // from the trade number without calling WeChat, so it names no WeChat order.
        p.put("prepayid", "wx" + order.get("tradeNo").getAsString());
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            info.addProperty(e.getKey(), e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=").append(WX_KEY).toString().getBytes(StandardCharsets.UTF_8));
        info.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        return info;
    }
}
