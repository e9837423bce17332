// Part of the stand-in backend: events, sign-up, dictionaries, representatives and members.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.time.LocalDate;
import java.time.Period;
import java.util.UUID;

/**
 * An event's status follows the clock: 1001 before entry opens, 2001 entry open, 3001 entry closed, 5001 under
 * way, 4001 ended. The seed gives its dates in days from the server's start ("entrantStartDay", ...) and its
 * one-time invitation codes. Representatives and members belong to the user of the token; a new member waits
 * for audit (TO_AUDIT), as does one resubmitted.
 */
class EventRoutes {
    private static final int DAY = 86400;

    static void register(Server s) {
        long start = now();
        for (JsonElement e : s.db.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            for (String key : new String[]{"entrantStart", "entrantEnd", "activityStart", "activityEnd"}) {
                event.addProperty(key + "Time", start + event.remove(key + "Day").getAsLong() * DAY);
            }
        }
        // E49: events of the type
        s.route("/app/activity/query/page", call -> {
            JsonPrimitive type = new JsonPrimitive(Server.need(call.body, "activityType"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("events")) {
                if (type.equals(e.getAsJsonObject().get("activityType"))) {
                    list.add(show(e.getAsJsonObject()));
                }
            }
            return page(call, list);
        });
        // E50
        s.route("/app/activity/load/info/by/id", call -> show(event(s, call)));
        // E51: has the user a representative for the event
        s.route("/app/activity/represent/judge/exist/represent", call -> {
            JsonElement userId = UserRoutes.user(s, call).get("userId");
            JsonElement activityId = event(s, call).get("activityId");
            boolean exists = false;
            for (JsonElement r : s.db.getAsJsonArray("represents")) {
                exists |= userId.equals(r.getAsJsonObject().get("userId")) && activityId.equals(r.getAsJsonObject().get("activityId"));
            }
            return flag(exists);
        });
        // E52: an unknown code is refused, a used one is not available
        s.route("/app/activity/invitation/code/availability", call ->
                flag(!code(event(s, call), Server.need(call.body, "invitationCode")).get("used").getAsBoolean()));
        // E53-E55: dictionaries; countries and provinces as a JSON text in "info"
        s.route("/app/activity/dict/load/activity/dict/lists", call -> s.db.get("dicts"));
        s.route("/app/activity/dict/load/countries", call -> info(s, "countries"));
        s.route("/app/activity/dict/load/provinces", call -> info(s, "provinces"));
        // E56: where ID photos are uploaded
        s.route("/app/activity/image/sts/load", call -> {
            UserRoutes.user(s, call);
            JsonObject sts = new JsonObject();
            for (String key : new String[]{"accessKeyId", "accessKeySecret", "securityToken"}) {
                sts.addProperty(key, UUID.randomUUID().toString());
            }
            sts.addProperty("bucketName", "pellavio-activity");
            JsonObject o = new JsonObject();
            o.add("sts", sts);
            o.addProperty("cardFileUrl", "activity/file/credentials");
            return o;
        });
        // E57: a representative of the user for an event open for entry, with an unused code of it
        s.route("/app/activity/represent/submit/represent/info", call -> {
            JsonObject user = UserRoutes.user(s, call);
            JsonObject event = event(s, call);
            if (status(event) != 2001) {
                throw new Server.Fail("活动不在报名时间内");
            }
            JsonObject code = code(event, Server.need(call.body, "invitationCode"));
            if (code.get("used").getAsBoolean()) {
                throw new Server.Fail("邀请码不可用");
            }
            JsonObject r = represent(s, call.body.deepCopy());
            code.addProperty("used", true);
            JsonArray represents = s.db.getAsJsonArray("represents");
            r.addProperty("representId", 1 + represents.size());
            r.add("activityId", event.get("activityId"));
            r.add("userId", user.get("userId"));
            represents.add(r);
            JsonObject o = new JsonObject();
            o.add("representId", r.get("representId"));
            return o;
        });
        // E58
        s.route("/app/activity/represent/resubmit/represent/info", call -> {
            JsonObject r = own(s, call, "represents", "representId");
            JsonObject edited = r.deepCopy();
            for (String key : call.body.keySet()) {
                if (!key.equals("representId") && !key.equals("activityId") && !key.equals("representType")) {
                    edited.add(key, call.body.get(key));
                }
            }
            for (String key : represent(s, edited).keySet()) {
                r.add(key, edited.get(key));
            }
            return new JsonObject();
        });
        // E59: the user's representatives whose event has the status
        s.route("/app/activity/represent/load/represent/list", call -> {
            int status = Integer.parseInt(Server.need(call.body, "activityStatus"));
            JsonElement userId = UserRoutes.user(s, call).get("userId");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("represents")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject event = find(s, "events", "activityId", r.get("activityId"));
                if (userId.equals(r.get("userId")) && status(event) == status) {
                    list.add(withEvent(r, event));
                }
            }
            return page(call, list);
        });
        // E60
        s.route("/app/activity/represent/load/represent/info", call -> {
            JsonObject r = own(s, call, "represents", "representId");
            return withEvent(r, find(s, "events", "activityId", r.get("activityId")));
        });
        // E63: the user's members, by sex ("" = any) and audit status when given
        s.route("/app/activity/member/load/member/list", call -> {
            JsonElement userId = UserRoutes.user(s, call).get("userId");
            String sex = call.body.has("sex") ? call.body.get("sex").getAsString() : "";
            String audit = call.body.has("auditStatus") ? call.body.get("auditStatus").getAsString() : "";
            JsonArray list = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                if (userId.equals(m.get("userId")) && (sex.isEmpty() || sex.equals(m.get("sex").getAsString()))
                        && (audit.isEmpty() || audit.equals(m.get("auditStatus").getAsString()))) {
                    list.add(member(s, m));
                }
            }
            return list;
        });
        // E64: a new member, to be audited
        s.route("/app/activity/member/submit/member/info", call -> {
            JsonObject user = UserRoutes.user(s, call);
            JsonObject m = checkMember(s, call.body.deepCopy());
            JsonArray members = s.db.getAsJsonArray("members");
            m.addProperty("memberId", 8001 + members.size());
            m.add("userId", user.get("userId"));
            m.addProperty("auditStatus", "TO_AUDIT");
            members.add(m);
            JsonObject o = new JsonObject();
            o.add("memberId", m.get("memberId"));
            return o;
        });
        // E65
        s.route("/app/activity/member/load/member/info", call -> member(s, own(s, call, "members", "memberId")));
        // E66: the member edited goes back to audit
        s.route("/app/activity/member/resubmit/member/info", call -> {
            JsonObject m = own(s, call, "members", "memberId");
            JsonObject edited = m.deepCopy();
            for (String key : call.body.keySet()) {
                if (!key.equals("memberId")) {
                    edited.add(key, call.body.get(key));
                }
            }
            checkMember(s, edited);
            edited.addProperty("auditStatus", "TO_AUDIT");
            for (String key : edited.keySet()) {
                m.add(key, edited.get(key));
            }
            m.remove("auditRemark");
            return new JsonObject();
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int status(JsonObject event) {
        long now = now();
        String[] steps = {"entrantStartTime", "entrantEndTime", "activityStartTime", "activityEndTime"};
        int[] codes = {1001, 2001, 3001, 5001};
        for (int i = 0; i < steps.length; i++) {
            if (now < event.get(steps[i]).getAsLong()) {
                return codes[i];
            }
        }
        return 4001;
    }

    /** The event as ActivityModel reads it: its status and the server's time, without its codes. */
    private static JsonObject show(JsonObject event) {
        JsonObject o = event.deepCopy();
        o.remove("codes");
        o.addProperty("activityStatus", status(event));
        o.addProperty("nowTime", now());
        return o;
    }

    private static JsonObject event(Server s, Server.Call call) {
        return find(s, "events", "activityId", new JsonPrimitive(Server.need(call.body, "activityId")));
    }

    private static JsonObject code(JsonObject event, String code) {
        for (JsonElement c : event.getAsJsonArray("codes")) {
            if (code.equals(c.getAsJsonObject().get("code").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new Server.Fail("邀请码错误");
    }

    private static JsonObject flag(boolean flag) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        return o;
    }

    private static JsonObject info(Server s, String set) {
        JsonObject o = new JsonObject();
        o.addProperty("info", s.db.get(set).toString());
        return o;
    }

    /** Checks a representative's fields as its type needs them; sex becomes a number. */
    private static JsonObject represent(Server s, JsonObject r) {
        String type = Server.need(r, "representType");
        for (String key : new String[]{"representName", "telephone"}) {
            Server.need(r, key);
        }
        if (type.equals("PERSON")) {
            Server.need(r, "birth");
            r.addProperty("sex", Integer.parseInt(Server.need(r, "sex")));
            if (countryCode(Server.need(r, "country")).equals("CN")) {
                Server.need(r, "idCardCode");
                Server.need(r, "locationProvince");
            } else {
                Server.need(r, "idCardType");
                uploaded(s, r, "idCardUrl");
                Server.need(r, "urgentName");
                Server.need(r, "urgentMobile");
            }
        } else if (type.equals("DELEGATION")) {
            Server.need(r, "leaderName");
        } else {
            throw new Server.Fail("未知的代表类型 " + type);
        }
        return r;
    }

    private static JsonObject withEvent(JsonObject r, JsonObject event) {
        JsonObject o = r.deepCopy();
        JsonObject shown = show(event);
        for (String key : new String[]{"activityName", "activityStartTime", "activityEndTime", "provincesAddress",
                "detailAddress", "activityStatus", "nowTime", "entrantEndTime"}) {
            o.add(key, shown.get(key));
        }
        return o;
    }

    /** Checks a member's fields as its nation needs them; sex becomes a number. */
    private static JsonObject checkMember(Server s, JsonObject m) {
        Server.need(m, "memberName");
        LocalDate.parse(Server.need(m, "birthdate"));
        m.addProperty("sex", Integer.parseInt(Server.need(m, "sex")));
        String code = countryCode(Server.need(m, "nation"));
        boolean known = false;
        for (JsonElement c : s.db.getAsJsonArray("countries")) {
            known |= code.equals(c.getAsJsonObject().get("code").getAsString());
        }
        if (!known) {
            throw new Server.Fail("未知的国家 " + code);
        }
        Server.need(m, "certificateType");
        if (code.equals("CN")) {
            Server.need(m, "certificateCode");
        } else {
            uploaded(s, m, "idCardUrl");
            Server.need(m, "emergencyContact");
            Server.need(m, "emergencyTelephone");
        }
        return m;
    }

    /** The member as MemberModel reads it: age, and the dictionary labels (a value not in the dictionary is its own label). */
    private static JsonObject member(Server s, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("age", Period.between(LocalDate.parse(m.get("birthdate").getAsString()), LocalDate.now()).getYears());
        String[][] labels = {{"certificateType", "idType"}, {"grading", "gradedTest"}, {"relationship", "relationshipStudent"}};
        for (String[] l : labels) {
            if (m.has(l[0])) {
                String value = m.get(l[0]).getAsString();
                String label = value;
                for (JsonElement d : s.db.getAsJsonObject("dicts").getAsJsonArray(l[1])) {
                    if (value.equals(d.getAsJsonObject().get("dictValue").getAsString())) {
                        label = d.getAsJsonObject().get("dictLabelOrig").getAsString();
                    }
                }
                o.addProperty(l[0] + "Des", label);
            }
        }
        return o;
    }

    /** "中国(CN)" gives "CN". */
    private static String countryCode(String country) {
        int open = country.indexOf('(');
        if (open < 0 || !country.endsWith(")")) {
            throw new Server.Fail("国家格式错误 " + country);
        }
        return country.substring(open + 1, country.length() - 1);
    }

    /** The photo must be one the server stores (uploaded, or a seed file). */
    private static void uploaded(Server s, JsonObject o, String key) {
        String path = URI.create(Server.need(o, key)).getPath();
        if (!s.stored.containsKey(path) && Server.class.getResource(path.substring(1)) == null) {
            throw new Server.Fail("证件照未上传");
        }
    }

    /** The item of the set with the id of the body, owned by the user of the token. */
    private static JsonObject own(Server s, Server.Call call, String set, String key) {
        JsonObject item = find(s, set, key, new JsonPrimitive(Server.need(call.body, key)));
        if (!UserRoutes.user(s, call).get("userId").equals(item.get("userId"))) {
            throw new Server.Fail("无权操作");
        }
        return item;
    }

    private static JsonObject find(Server s, String set, String key, JsonElement id) {
        for (JsonElement e : s.db.getAsJsonArray(set)) {
            JsonElement value = e.getAsJsonObject().get(key);
            if (value != null && value.getAsString().equals(id.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Server.Fail("未找到 " + key + " " + id.getAsString());
    }

    private static JsonObject page(Server.Call call, JsonArray all) {
        int no = Integer.parseInt(Server.need(call.body, "pageNo"));
        int size = Integer.parseInt(Server.need(call.body, "pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("last", (all.size() + size - 1) / size);
        page.addProperty("count", all.size());
        return page;
    }
}
