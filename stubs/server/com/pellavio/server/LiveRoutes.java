// Part of the stand-in backend: lives, chat audit, membership and its price.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class LiveRoutes {
    /** Words the chat audit refuses. */
    private static final String[] BANNED = {"傻逼", "赌博", "代开发票", "加微信"};
    /** Membership price: a year of membership (isSpecial 1 = the special price applies). */
    static final double MEMBER_PRICE = 198, SPECIAL_PRICE = 98;
    static final int IS_SPECIAL = 1;
    private static final String SIG_KEY = "pellavio-im-key";

    static void register(Server s) {
        // E40: one live with the current user's praised flag
        s.route("/app/video/live", call -> {
            JsonObject live = live(s, Server.need(call.body, "liveId")).deepCopy();
            JsonObject user = CommentRoutes.user(s, call);
            JsonArray by = (JsonArray) live.remove("praisedBy");
            live.addProperty("praised", user != null && by != null && by.contains(user.get("userId")) ? "YES" : "NO");
            live.remove("banLoadRecords");
            return live;
        });
        // E41: chat audit, status false when the line holds a banned word
        s.route("/app/live/interact/audit", call -> {
            String content = Server.need(call.body, "content");
            live(s, Server.need(call.body, "liveId"));
            boolean clean = true;
            for (String word : BANNED) {
                clean &= !content.contains(word);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", clean);
            return o;
        });
        // X2: the live's scrolling notices (shelfTime in seconds)
        s.route("/app/live/ban/load/record", call -> {
            JsonElement records = live(s, Server.need(call.body, "liveId")).get("banLoadRecords");
            return records == null ? new JsonArray() : records;
        });
        // E42: the current user's membership
        s.route("/app/live/vip/current/user", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            JsonObject info = new JsonObject();
            String end = user.has("vipEndDate") ? user.get("vipEndDate").getAsString() : null;
            info.addProperty("isVip", end != null && end.compareTo(LocalDate.now().toString()) >= 0);
            info.addProperty("endDate", end == null ? "" : end);
            JsonObject o = new JsonObject();
            o.add("vipInfo", info);
            return o;
        });
        // E43: the membership price
        s.route("/app/live/vip/user/cost", call -> {
            JsonObject cost = new JsonObject();
            cost.addProperty("isSpecial", IS_SPECIAL);
            cost.addProperty("memberBenefits", "会员一年内可观看全部赛事直播与会员视频");
            cost.addProperty("memberPrice", MEMBER_PRICE);
            cost.addProperty("specialPrice", SPECIAL_PRICE);
            JsonObject o = new JsonObject();
            o.add("costAllocation", cost);
            return o;
        });
        // X3: the IM signature of the current user (HMAC of the user id and its expiry)
        s.route("/app/user/tim/user/sig", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIG_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expire = String.valueOf(System.currentTimeMillis() / 1000 + 180 * 86400);
            String sig = Base64.getEncoder().encodeToString(mac.doFinal((user.get("userId").getAsString() + ":" + expire).getBytes(StandardCharsets.UTF_8))) + "." + expire;
            user.addProperty("userSig", sig);
            JsonObject o = new JsonObject();
            o.addProperty("userSig", sig);
            return o;
        });
    }

    static JsonObject live(Server s, String liveId) {
        for (JsonElement e : s.db.getAsJsonArray("lives")) {
            if (liveId.equals(e.getAsJsonObject().get("liveId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Server.Fail("直播不存在");
    }

    /** A year of membership from today, or from the end of the current one. */
    static void addVipYear(JsonObject user) {
        LocalDate from = LocalDate.now();
        if (user.has("vipEndDate") && LocalDate.parse(user.get("vipEndDate").getAsString()).isAfter(from)) {
            from = LocalDate.parse(user.get("vipEndDate").getAsString());
        }
        user.addProperty("vipEndDate", from.plusYears(1).toString());
    }
}
