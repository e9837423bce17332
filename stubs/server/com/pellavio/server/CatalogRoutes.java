// Part of the stand-in backend: catalogue: banners, tags and kinds, videos, audio, photo galleries, invitations, update.json.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class CatalogRoutes {

    static void register(Server s) {
        homeLists(s);
        // E11: the kinds of a tag, in stored order
        s.route("/app/video/query/dance/kinds/by/tag/id", call -> {
            String tagId = Server.need(call.body, "tagId");
            JsonArray kinds = new JsonArray();
            boolean known = false;
            for (JsonElement t : s.db.getAsJsonArray("tags")) {
                known |= tagId.equals(t.getAsJsonObject().get("tagId").getAsString());
            }
            if (!known) {
                throw new Server.Fail("标签不存在 " + tagId);
            }
            for (JsonElement k : s.db.getAsJsonArray("kinds")) {
                if (tagId.equals(k.getAsJsonObject().get("tagId").getAsString())) {
                    kinds.add(k);
                }
            }
            return kinds;
        });
        // E14: the audio of a kind ("" = all), sorted by PLAY (most played), CHAR (title), ASC/DESC (added), one page
        s.route("/app/audio/query/page", call -> {
            String kindId = call.body.has("kindId") ? call.body.get("kindId").getAsString() : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement a : s.db.getAsJsonArray("audios")) {
                if (kindId.isEmpty() || kindId.equals(a.getAsJsonObject().get("kindId").getAsString())) {
                    rows.add(audioRow(s, call, a.getAsJsonObject()));
                }
            }
            boolean kindKnown = kindId.isEmpty();
            for (JsonElement k : s.db.getAsJsonArray("kinds")) {
                kindKnown |= kindId.equals(k.getAsJsonObject().get("kindId").getAsString());
            }
            if (!kindKnown) {
                throw new Server.Fail("分类不存在 " + kindId);
            }
            rows.sort(audioOrder(Server.need(call.body, "sort")));
            return page(rows, call.body);
        });
        // E15: one audio with the caller's collected state
        s.route("/app/audio/query/by/audio/id", call -> {
            String audioId = Server.need(call.body, "audioId");
            for (JsonElement a : s.db.getAsJsonArray("audios")) {
                if (audioId.equals(a.getAsJsonObject().get("audioId").getAsString())) {
                    return audioRow(s, call, a.getAsJsonObject());
                }
            }
            throw new Server.Fail("音频不存在 " + audioId);
        });
        // E09: the home page's banners, in stored order
        s.route("/app/video/query/advertisements", call -> s.db.getAsJsonArray("banners").deepCopy());
        // E12: the videos of a tag's kind ("" = every kind of the tag), newest first, one page; watchLimit, when given, keeps only those videos
        s.route("/app/video/query/by/dance/kind/id", call -> {
            String tagId = Server.need(call.body, "tagId");
            String kindId = call.body.has("kindId") ? call.body.get("kindId").getAsString() : "";
            String limit = call.body.has("watchLimit") ? call.body.get("watchLimit").getAsString() : "";
            boolean known = false;
            for (JsonElement k : s.db.getAsJsonArray("kinds")) {
                JsonObject kind = k.getAsJsonObject();
                known |= tagId.equals(kind.get("tagId").getAsString()) && (kindId.isEmpty() || kindId.equals(kind.get("kindId").getAsString()));
            }
            if (!known) {
                throw new Server.Fail("分类不存在 " + tagId + "/" + kindId);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement v : s.db.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                if (tagId.equals(video.get("tagId").getAsString()) && (kindId.isEmpty() || kindId.equals(video.get("kindId").getAsString()))
                        && (limit.isEmpty() || limit.equals(video.get("watchLimit").getAsString()))) {
                    rows.add(video);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject a) -> a.get("createDate").getAsLong()).reversed());
            return page(rows, call.body);
        });
    }

    /** The home page's video rows: E10 the recommended videos of each tag, X1 the members-only videos. */
    static void homeLists(Server s) {
        s.route("/app/video/query/recommend", call -> {
            JsonObject lists = new JsonObject();
            lists.add("matchVideos", videos(s, "1001", "recommend", "1"));
            lists.add("teachVideos", videos(s, "1002", "recommend", "1"));
            lists.add("performVideos", videos(s, "1003", "recommend", "1"));
            return lists;
        });
        s.route("/app/video/query/membership", call -> videos(s, null, "watchLimit", "LIMIT_MEMBER"));
    }

    /** The stored videos of a tag (null = any) whose key holds value. */
    static JsonArray videos(Server s, String tagId, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement v : s.db.getAsJsonArray("videos")) {
            JsonObject o = v.getAsJsonObject();
            if ((tagId == null || tagId.equals(o.get("tagId").getAsString())) && o.has(key) && value.equals(o.get(key).getAsString())) {
                rows.add(o.deepCopy());
            }
        }
        return rows;
    }

    /** An audio as MusicPlayModel reads it: id = audioId, praised = "YES" when the caller's user collected it (E16). */
    static JsonObject audioRow(Server s, Server.Call call, JsonObject audio) {
        JsonObject row = audio.deepCopy();
        row.add("id", audio.get("audioId"));
        row.addProperty("praised", "NO");
        JsonObject user = CommentRoutes.user(s, call);
        for (JsonElement c : s.db.getAsJsonArray("collects")) {
            JsonObject o = c.getAsJsonObject();
            if (user != null && user.get("userId").equals(o.get("userId")) && "audio".equals(o.get("source").getAsString())
                    && audio.get("audioId").equals(o.get("audioId"))) {
                row.addProperty("praised", "YES");
            }
        }
        return row;
    }

    static Comparator<JsonObject> audioOrder(String sort) {
        switch (sort) {
            case "PLAY":
                return Comparator.comparingInt((JsonObject a) -> a.get("browseCount").getAsInt()).reversed();
            case "CHAR":
                Collator collator = Collator.getInstance(Locale.CHINA);
                return (a, b) -> collator.compare(a.get("audioTitle").getAsString(), b.get("audioTitle").getAsString());
            case "ASC":
                return Comparator.comparingLong(a -> a.get("createDate").getAsLong());
            case "DESC":
                return Comparator.comparingLong((JsonObject a) -> a.get("createDate").getAsLong()).reversed();
            default:
                throw new Server.Fail("排序方式无效 " + sort);
        }
    }

    /** Page pageNo (from 1) of pageSize rows: {list, last = number of the last page, count}. */
    static JsonObject page(List<JsonObject> rows, JsonObject body) {
        int pageNo = Integer.parseInt(Server.need(body, "pageNo"));
        int pageSize = Integer.parseInt(Server.need(body, "pageSize"));
        if (pageNo < 1 || pageSize < 1) {
            throw new Server.Fail("分页参数无效");
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("last", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
        page.addProperty("count", rows.size());
        return page;
    }
}
