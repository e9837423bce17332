// Part of the stand-in backend: collect, share, download, play history ("browse") and collection lists, search.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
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
        // E23: this device's play history of one type (video: a tag; audio: a kind, "" = all), one page
        s.route("/app/user/browse/list", call -> records(s, call, "browses", "imei", new JsonPrimitive(Server.need(call.body, "imei"))));
        // E24: one record of this device's play history goes
        s.route("/app/video/or/audio/browse/delete", call -> {
            JsonElement imei = new JsonPrimitive(Server.need(call.body, "imei"));
            String id = Server.need(call.body, "recordId");
            JsonArray browses = s.db.getAsJsonArray("browses");
            for (JsonElement b : browses) {
                if (imei.equals(b.getAsJsonObject().get("imei")) && id.equals(b.getAsJsonObject().get("id").getAsString())) {
                    browses.remove(b);
                    return new JsonObject();
                }
            }
            throw new Server.Fail("记录不存在 " + id);
        });
        // E25: the logged-in user's collection, listed as E23 lists the history
        s.route("/app/user/collect/list", call -> records(s, call, "collects", "userId", CommentRoutes.login(s, call).get("userId")));
        // E13: keyword search in the videos of a tag, in the audio or in the masters' talks; newest first, one page
        s.route("/app/video/query", call -> {
            String param = Server.need(call.body, "param").toLowerCase();
            String type = Server.need(call.body, "type");
            List<JsonObject> rows = new ArrayList<>();
            if (type.equals("audio")) {
                for (JsonElement a : s.db.getAsJsonArray("audios")) {
                    if (matches(a.getAsJsonObject(), param, "audioTitle", "singer")) {
                        rows.add(CatalogRoutes.audioRow(s, call, a.getAsJsonObject()));
                    }
                }
            } else if (type.equals("masterTalk")) {
                for (JsonElement t : s.db.getAsJsonArray("talks")) {
                    JsonObject talk = MasterRoutes.show(s, t.getAsJsonObject(), CommentRoutes.user(s, call));
                    if (matches(talk, param, "content", "masterName")) {
                        rows.add(talk);
                    }
                }
            } else {
                boolean known = false;
                for (JsonElement v : s.db.getAsJsonArray("videos")) {
                    known |= type.equals(v.getAsJsonObject().get("tagId").getAsString());
                    if (type.equals(v.getAsJsonObject().get("tagId").getAsString()) && matches(v.getAsJsonObject(), param, "videoSlogan", "dancer", "videoTabs")) {
                        rows.add(v.getAsJsonObject());
                    }
                }
                if (!known) {
                    throw new Server.Fail("未知类型 " + type);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("createDate").getAsLong()).reversed());
            return CatalogRoutes.page(rows, call.body);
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
        // E46: the galleries of a kind ("" = all), with their image counts, one page
        s.route("/app/gallery/query/page", call -> {
            String kindId = call.body.has("kindId") && !call.body.get("kindId").isJsonNull() ? call.body.get("kindId").getAsString() : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement g : s.db.getAsJsonArray("galleries")) {
                JsonObject gallery = g.getAsJsonObject();
                if (kindId.isEmpty() || kindId.equals(gallery.get("kindId").getAsString())) {
                    JsonObject row = gallery.deepCopy();
                    row.addProperty("imageCount", images(s, gallery.get("galleryId").getAsString()).size());
                    rows.add(row);
                }
            }
            return CatalogRoutes.page(rows, call.body);
        });
        // E47: the images of a gallery, one page
        s.route("/app/gallery/image/query/page", call -> CatalogRoutes.page(images(s, gallery(s, call.body).get("galleryId").getAsString()), call.body));
        // E48: a device opened a gallery: its browseCount goes up
        s.route("/app/gallery/browse", call -> {
            Server.need(call.body, "imei");
            JsonObject gallery = gallery(s, call.body);
            gallery.addProperty("browseCount", gallery.get("browseCount").getAsInt() + 1);
            return new JsonObject();
        });
    }

    /** The gallery a body's galleryId names. */
    private static JsonObject gallery(Server s, JsonObject body) {
        String id = Server.need(body, "galleryId");
        for (JsonElement g : s.db.getAsJsonArray("galleries")) {
            if (id.equals(g.getAsJsonObject().get("galleryId").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        throw new Server.Fail("图集不存在 " + id);
    }

    /** The stored images of a gallery, in stored order. */
    private static List<JsonObject> images(Server s, String galleryId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement i : s.db.getAsJsonArray("images")) {
            if (galleryId.equals(i.getAsJsonObject().get("galleryId").getAsString())) {
                rows.add(i.getAsJsonObject());
            }
        }
        return rows;
    }

    /** One page of an owner's browse or collect records of a body's type (video: tag; audio: kindId, "" = all), each as
     *  its item with id = the record id: ASC in record order (a play or collect goes last), DESC reversed, PLAY/CHAR as E14. */
    private static JsonObject records(Server s, Server.Call call, String set, String owner, JsonElement who) {
        String type = Server.need(call.body, "type");
        String sort = Server.need(call.body, "sort");
        if (!type.equals("video") && !type.equals("audio")) {
            throw new Server.Fail("未知类型 " + type);
        }
        String group = type.equals("video") ? Server.need(call.body, "tag") : call.body.has("kindId") && !call.body.get("kindId").isJsonNull()
                ? call.body.get("kindId").getAsString() : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.db.getAsJsonArray(set)) {
            JsonObject record = e.getAsJsonObject();
            if (who.equals(record.get(owner)) && type.equals(record.get("source").getAsString())) {
                JsonObject item = sourceItem(s, record);
                if (group.isEmpty() || group.equals(item.get(type.equals("video") ? "tagId" : "kindId").getAsString())) {
                    JsonObject row = type.equals("video") ? item.deepCopy() : CatalogRoutes.audioRow(s, call, item);
                    row.add("id", record.get("id"));
                    rows.add(row);
                }
            }
        }
        if (sort.equals("DESC")) {
            Collections.reverse(rows);
        } else if (!sort.equals("ASC")) {
            if (type.equals("video")) {
                throw new Server.Fail("排序方式无效 " + sort);
            }
            rows.sort(CatalogRoutes.audioOrder(sort));
        }
        return CatalogRoutes.page(rows, call.body);
    }

    private static boolean matches(JsonObject item, String keyword, String... keys) {
        for (String key : keys) {
            if (item.has(key) && item.get(key).getAsString().toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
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
