// Part of the stand-in backend: device and user account paths.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.UUID;

class UserRoutes {

    /** An SMS code lasts five minutes and is good for one login. */
    private static final long CODE_LIFE = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int INVITE_TARGET = 5;

    static void register(Server s) {
        invites(s);
        // E01: the splash registers the device (IMEI = Android id); stored once per IMEI
        s.route("/app/user/device/register", call -> {
            String imei = Server.need(call.body, "IMEI");
            JsonArray devices = s.db.getAsJsonArray("devices");
            for (JsonElement d : devices) {
                if (imei.equals(d.getAsJsonObject().get("IMEI").getAsString())) {
                    devices.remove(d);
                    break;
                }
            }
            JsonObject device = call.body.deepCopy();
            devices.add(device);
            return device;
        });
        // E02: a new code for the mobile, kept in "codes" and printed for the person at the phone
        s.route("/app/user/sms/validate/code", call -> {
            String mobile = Server.need(call.body, "mobile");
            JsonObject sms = new JsonObject();
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.addProperty("time", System.currentTimeMillis());
            if (!s.db.has("codes")) {
                s.db.add("codes", new JsonObject());
            }
            s.db.getAsJsonObject("codes").add(mobile, sms);
            System.out.println("[SMS] " + mobile + " 验证码 " + sms.get("code").getAsString());
            return new JsonObject();
        });
        // E03: the code of E02 logs in the stored user of the mobile, or a new one (empty type); a new token and IM signature
        s.route("/app/user/login/check", call -> {
            String mobile = Server.need(call.body, "mobile");
            String code = Server.need(call.body, "code");
            JsonObject sms = s.db.has("codes") ? s.db.getAsJsonObject("codes").getAsJsonObject(mobile) : null;
            if (sms == null || !code.equals(sms.get("code").getAsString())
                    || System.currentTimeMillis() - sms.get("time").getAsLong() > CODE_LIFE) {
                throw new Server.Fail("验证码错误或已过期");
            }
            s.db.getAsJsonObject("codes").remove(mobile);
            JsonArray users = s.db.getAsJsonArray("users");
            JsonObject user = null;
            for (JsonElement u : users) {
                if (new JsonPrimitive(mobile).equals(u.getAsJsonObject().get("mobile"))) {
                    user = u.getAsJsonObject();
                }
            }
            if (user == null) {
                user = new JsonObject();
                String id = String.valueOf(9001 + users.size());
                user.addProperty("id", id);
                user.addProperty("userId", "u" + id);
                user.addProperty("userName", "");
                user.addProperty("mobile", mobile);
                user.addProperty("sex", "");
                user.addProperty("avatar", "");
                user.addProperty("type", "");
                users.add(user);
            }
            user.addProperty("IMEI", Server.need(call.body, "IMEI"));
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("userSig", UUID.randomUUID().toString().replace("-", ""));
            return user;
        });
        // E04: the logged-in user's avatar image, stored and served at the returned URL
        s.route("/app/user/upload/image", call -> {
            user(s, call);
            if (call.files.isEmpty()) {
                throw new Server.Fail("缺少图片");
            }
            String path = "/files/avatar/" + UUID.randomUUID().toString().replace("-", "") + ".png";
            s.stored.put(path, call.files.values().iterator().next());
            JsonObject o = new JsonObject();
            o.addProperty("avatar", s.url + path);
            return o;
        });
        // E05: name, sex, avatar and type of the logged-in user
        s.route("/app/user/update/user", call -> {
            JsonObject user = user(s, call);
            user.addProperty("userName", Server.need(call.body, "username"));
            for (String key : new String[]{"sex", "avatar", "type"}) {
                user.addProperty(key, Server.need(call.body, key));
            }
            return new JsonObject();
        });
        // E06: the logged-in user
        s.route("/app/user/get/info", call -> user(s, call));
        // E07: this device's play history ("browses" of the imei) goes to the logged-in user's account
        s.route("/app/user/synchronize/browse/list", call -> {
            JsonObject user = user(s, call);
            JsonPrimitive imei = new JsonPrimitive(Server.need(call.body, "imei"));
            for (JsonElement b : s.db.getAsJsonArray("browses")) {
                if (imei.equals(b.getAsJsonObject().get("imei"))) {
                    b.getAsJsonObject().add("userId", user.get("userId"));
                }
            }
            return new JsonObject();
        });
        // E08: the token is no longer valid
        s.route("/app/user/logout", call -> {
            user(s, call).remove("token");
            return new JsonObject();
        });
    }

    /** Invitations: a user who has brought in INVITE_TARGET users (their "invitedBy" = his code) gets a year of membership, once. */
    static void invites(Server s) {
        // E44: the user's invite code, its image and the progress towards the award
        s.route("/app/invite/user", call -> {
            JsonObject user = user(s, call);
            JsonObject o = new JsonObject();
            o.addProperty("inviteCode", inviteCode(user));
            o.add("userName", user.get("userName"));
            o.addProperty("appletQrCodeUrl", s.url + "/files/cover.png");
            o.addProperty("awardFlag", true);
            o.addProperty("convertFlag", user.has("inviteAwarded"));
            o.addProperty("hasInviteUserTimes", invited(s, user));
            o.addProperty("inviteUserTimes", INVITE_TARGET);
            return o;
        });
        // E45: the award for reaching the target
        s.route("/app/live/vip/user/exchange/award", call -> {
            JsonObject user = user(s, call);
            if (user.has("inviteAwarded")) {
                throw new Server.Fail("奖励已兑换");
            }
            if (invited(s, user) < INVITE_TARGET) {
                throw new Server.Fail("您邀请的人数还不足");
            }
            LiveRoutes.addVipYear(user);
            user.addProperty("inviteAwarded", true);
            return new JsonObject();
        });
    }

    static String inviteCode(JsonObject user) {
        if (!user.has("inviteCode")) {
            user.addProperty("inviteCode", Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase());
        }
        return user.get("inviteCode").getAsString();
    }

    static int invited(Server s, JsonObject user) {
        int n = 0;
        for (JsonElement u : s.db.getAsJsonArray("users")) {
            n += new JsonPrimitive(inviteCode(user)).equals(u.getAsJsonObject().get("invitedBy")) ? 1 : 0;
        }
        return n;
    }

    /** The user of the request's token. */
    static JsonObject user(Server s, Server.Call call) {
        for (JsonElement u : s.db.getAsJsonArray("users")) {
            JsonElement token = u.getAsJsonObject().get("token");
            if (token != null && token.getAsString().equals(call.token)) {
                return u.getAsJsonObject();
            }
        }
        throw new Server.Fail("请先登录");
    }
}
