// Part of the stand-in backend: masters' talks, praise, uploads credentials and publishing.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A stored talk keeps imageUrls as an array and "praisedBy" (userIds who liked it); answers join the URLs with ","
 * and give praised YES/NO for the user of the token. A master is tied to a user by "userId"; only he publishes.
 */
class MasterRoutes {

    static void register(Server s) {
        // E32: all talks, newest first
        s.route("/app/master/talk/query/master/talks", call -> page(s, call, null));
        // E33
        s.route("/app/master/get/info/by/master/id", call -> {
            JsonObject master = find(s, "masters", "masterId", Server.need(call.body, "masterId"));
            JsonObject o = new JsonObject();
            for (String key : new String[]{"avatar", "masterName", "briefIntroduction"}) {
                o.add(key, master.get(key));
            }
            return o;
        });
        // E34: one master's talks
        s.route("/app/master/query/master/talks", call ->
                page(s, call, find(s, "masters", "masterId", Server.need(call.body, "masterId")).get("masterId")));
        // E35: one talk with the users who liked it
        s.route("/app/master/talk/query/master/talks/detail", call -> {
            JsonObject talk = find(s, "talks", "masterTalkId", Server.need(call.body, "masterTalkId"));
            JsonObject o = show(s, talk, CommentRoutes.user(s, call));
            JsonArray users = new JsonArray();
            for (JsonElement u : s.db.getAsJsonArray("users")) {
                if (talk.getAsJsonArray("praisedBy").contains(u.getAsJsonObject().get("userId"))) {
                    JsonObject praiser = new JsonObject();
                    for (String key : new String[]{"userId", "userName", "avatar"}) {
                        praiser.add(key, u.getAsJsonObject().get(key));
                    }
                    users.add(praiser);
                }
            }
            o.add("users", users);
            return o;
        });
        // E18, E19: like / unlike a talk or a live
        s.route("/app/live/or/master/talk/praise", call -> praise(s, call, true));
        s.route("/app/live/or/master/talk/cancel/praise", call -> praise(s, call, false));
        // E36: play credentials for a video talk
        s.route("/app/master/talk/play/video", call -> {
            JsonObject talk = find(s, "talks", "masterTalkId", Server.need(call.body, "masterTalkId"));
            if (!talk.has("videoId") || !talk.get("videoId").getAsString().equals(Server.need(call.body, "videoId"))) {
                throw new Server.Fail("视频不存在");
            }
            return sts();
        });
        // E37, E38: upload credentials
        s.route("/app/master/talk/ali/video/sts/access/info", call -> {
            CommentRoutes.login(s, call);
            return sts();
        });
        s.route("/app/master/talk/ali/oss/sts/access/info", call -> {
            CommentRoutes.login(s, call);
            JsonObject o = sts();
            o.addProperty("bucketName", "pellavio-talk");
            return o;
        });
        // E39: a talk by the master of the logged-in user; its images or video must have been uploaded first
        s.route("/app/master/talk/publish", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            JsonObject master = null;
            for (JsonElement m : s.db.getAsJsonArray("masters")) {
                if (user.get("userId").equals(m.getAsJsonObject().get("userId"))) {
                    master = m.getAsJsonObject();
                }
            }
            if (master == null) {
                throw new Server.Fail("只有大咖可以发布");
            }
            String type = Server.need(call.body, "attachmentType");
            JsonObject talk = new JsonObject();
            JsonArray images = new JsonArray();
            if (type.equals("image")) {
                for (String url : Server.need(call.body, "imageUrls").split(",")) {
                    if (!s.stored.containsKey(URI.create(url).getPath())) {
                        throw new Server.Fail("图片未上传 " + url);
                    }
                    images.add(url);
                }
            } else if (type.equals("video")) {
                String videoId = Server.need(call.body, "videoId");
                if (!s.stored.containsKey("/files/vod/" + videoId)) {
                    throw new Server.Fail("视频未上传 " + videoId);
                }
                talk.addProperty("videoId", videoId);
                if (call.body.has("videoCover")) {
                    images.add(call.body.get("videoCover"));
                }
            } else if (type.equals("text")) {
                Server.need(call.body, "content");
            } else {
                throw new Server.Fail("未知的类型 " + type);
            }
            talk.addProperty("masterTalkId", UUID.randomUUID().toString());
            talk.add("masterId", master.get("masterId"));
            talk.addProperty("attachmentType", type);
            talk.addProperty("content", call.body.has("content") ? call.body.get("content").getAsString() : "");
            talk.addProperty("createDate", System.currentTimeMillis());
            talk.add("imageUrls", images);
            talk.addProperty("praiseCount", 0);
            talk.addProperty("shareCount", 0);
            talk.add("praisedBy", new JsonArray());
            s.db.getAsJsonArray("talks").add(talk);
            return new JsonObject();
        });
    }

    private static JsonObject page(Server s, Server.Call call, JsonElement masterId) {
        int no = Integer.parseInt(Server.need(call.body, "pageNo"));
        int size = Integer.parseInt(Server.need(call.body, "pageSize"));
        List<JsonObject> talks = new ArrayList<>();
        for (JsonElement t : s.db.getAsJsonArray("talks")) {
            if (masterId == null || masterId.equals(t.getAsJsonObject().get("masterId"))) {
                talks.add(t.getAsJsonObject());
            }
        }
        talks.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        JsonObject user = CommentRoutes.user(s, call);
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(talks.size(), no * size); i++) {
            list.add(show(s, talks.get(i), user));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("last", (talks.size() + size - 1) / size);
        page.addProperty("count", talks.size());
        return page;
    }

    /** The talk as MasterTalkModel reads it. */
    static JsonObject show(Server s, JsonObject talk, JsonObject user) {
        JsonObject o = talk.deepCopy();
        JsonArray praisedBy = (JsonArray) o.remove("praisedBy");
        List<String> urls = new ArrayList<>();
        for (JsonElement url : (JsonArray) o.remove("imageUrls")) {
            urls.add(url.getAsString());
        }
        o.addProperty("imageUrls", String.join(",", urls));
        o.addProperty("praised", user != null && praisedBy.contains(user.get("userId")) ? "YES" : "NO");
        JsonObject master = find(s, "masters", "masterId", talk.get("masterId").getAsString());
        o.add("masterName", master.get("masterName"));
        o.add("avater", master.get("avatar"));
        return o;
    }

    private static JsonElement praise(Server s, Server.Call call, boolean on) {
        String source = Server.need(call.body, "source");
        if (!source.equals("masterTalk") && !source.equals("live")) {
            throw new Server.Fail("不支持的类型 " + source);
        }
        String key = source + "Id";
        JsonObject item = find(s, source.equals("live") ? "lives" : "talks", key, Server.need(call.body, key));
        JsonElement userId = CommentRoutes.login(s, call).get("userId");
        if (!item.has("praisedBy")) {
            item.add("praisedBy", new JsonArray());
        }
        JsonArray praisedBy = item.getAsJsonArray("praisedBy");
        if (praisedBy.contains(userId) != on) {
            if (on) {
                praisedBy.add(userId);
            } else {
                praisedBy.remove(userId);
            }
            item.addProperty("praiseCount", (item.has("praiseCount") ? item.get("praiseCount").getAsInt() : 0) + (on ? 1 : -1));
        }
        return new JsonObject();
    }

    private static JsonObject find(Server s, String set, String key, String id) {
        for (JsonElement e : s.db.getAsJsonArray(set)) {
            JsonElement value = e.getAsJsonObject().get(key);
            if (value != null && id.equals(value.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Server.Fail("未找到 " + key + " " + id);
    }

    /** Temporary upload or play credentials; the stand-in stores accept any. */
    private static JsonObject sts() {
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("securityToken", UUID.randomUUID().toString());
        return o;
    }
}
