// Part of the stand-in backend: collect, share, download, play history ("browse") and collection lists, search.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

class LibraryRoutes {

    static void register(Server s) {
        // the VOD player's data: the video with the caller's collected state and its comment count, and play credentials
        s.route("/app/video/play/video", call -> {
            JsonObject body = CommentRoutes.video(Server.need(call.body, "videoId"));
            JsonObject video = sourceItem(s, body).deepCopy();
            JsonObject user = CommentRoutes.user(s, call);
            video.addProperty("praised", user != null && collect(s, user, body, video) != null ? "YES" : "NO");
            int comments = 0;
            for (JsonElement c : s.db.getAsJsonArray("comments")) {
                comments += video.get("videoId").equals(c.getAsJsonObject().get("videoId")) ? 1 : 0;
            }
            video.addProperty("commentCount", comments);
            JsonObject o = new JsonObject();
            o.add("videoVO", video);
            for (String key : new String[]{"praised", "praiseCount", "shareCount"}) {
                o.add(key, video.get(key));
            }
            o.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("securityToken", UUID.randomUUID().toString());
            return o;
        });
        // E16, E17: the logged-in user collects / uncollects a video or audio
        s.route("/app/video/or/audio/collect", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            JsonObject item = sourceItem(s, call.body);
            if (collect(s, user, call.body, item) == null) {
                s.db.getAsJsonArray("collects").add(record(call.body, item, "userId", user.get("userId")));
            }
            return new JsonObject();
        });
        s.route("/app/video/or/audio/cancel/collect", call -> {
            JsonObject user = CommentRoutes.login(s, call);
            s.db.getAsJsonArray("collects").remove(collect(s, user, call.body, sourceItem(s, call.body)));
            return new JsonObject();
        });
        // E22: a play: the item's browseCount goes up and it moves to the top of this device's history
        s.route("/app/video/or/audio/browse", call -> {
            JsonObject item = sourceItem(s, call.body);
            JsonElement imei = new JsonPrimitive(Server.need(call.body, "imei"));
            String key = Server.need(call.body, "source") + "Id";
            JsonArray browses = s.db.getAsJsonArray("browses");
            for (JsonElement b : browses) {
                if (imei.equals(b.getAsJsonObject().get("imei")) && item.get(key).equals(b.getAsJsonObject().get(key))) {
                    browses.remove(b);
                    break;
                }
            }
            JsonObject record = record(call.body, item, "imei", imei);
            JsonObject user = CommentRoutes.user(s, call);
            if (user != null) {
                record.add("userId", user.get("userId"));
            }
            browses.add(record);
            item.addProperty("browseCount", (item.has("browseCount") ? item.get("browseCount").getAsInt() : 0) + 1);
            return new JsonObject();
        });
        // E20: a finished share: logged, and the item's shareCount goes up
        s.route("/app/user/share", call -> {
            JsonObject item = sourceItem(s, call.body);
            Server.need(call.body, "shareChannel");
            item.addProperty("shareCount", item.has("shareCount") ? item.get("shareCount").getAsInt() + 1 : 1);
            if (!s.db.has("shares")) {
                s.db.add("shares", new JsonArray());
            }
            s.db.getAsJsonArray("shares").add(call.body.deepCopy());
            return new JsonObject();
        });
        // E21: a download of a video or audio: its downloadCount goes up
        s.route("/app/video/or/audio/download", call -> {
            JsonObject item = sourceItem(s, call.body);
            item.addProperty("downloadCount", item.has("downloadCount") ? item.get("downloadCount").getAsInt() + 1 : 1);
            return new JsonObject();
        });
    }

    /** The user's collect record of the item a {source, videoId|audioId} body names, or null. */
    static JsonObject collect(Server s, JsonObject user, JsonObject body, JsonObject item) {
        String key = body.get("source").getAsString() + "Id";
        for (JsonElement c : s.db.getAsJsonArray("collects")) {
            JsonObject o = c.getAsJsonObject();
            if (user.get("userId").equals(o.get("userId")) && item.get(key).equals(o.get(key))) {
                return o;
            }
        }
        return null;
    }

    /** A collect or browse record {id, source, videoId|audioId, createDate, owner}; ids are unique across both kinds. */
    private static JsonObject record(JsonObject body, JsonObject item, String owner, JsonElement who) {
        String source = body.get("source").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("source", source);
        o.add(source + "Id", item.get(source + "Id"));
        o.add(owner, who);
        o.addProperty("createDate", System.currentTimeMillis());
        return o;
    }

    /** The stored item a {source, videoId|audioId|masterTalkId|liveId} body names. */
    static JsonObject sourceItem(Server s, JsonObject body) {
        String source = Server.need(body, "source");
        String[] where = source.equals("video") ? new String[]{"videos", "videoId"} : source.equals("audio") ? new String[]{"audios", "audioId"}
                : source.equals("masterTalk") ? new String[]{"talks", "masterTalkId"} : source.equals("live") ? new String[]{"lives", "liveId"} : null;
        if (where == null) {
            throw new Server.Fail("未知来源 " + source);
        }
        String id = Server.need(body, where[1]);
        for (JsonElement e : s.db.getAsJsonArray(where[0])) {
            if (id.equals(e.getAsJsonObject().get(where[1]).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Server.Fail("内容不存在 " + id);
    }
}
