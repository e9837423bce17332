// Part of the stand-in backend: video comments, replies and reports.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A stored comment keeps its videoId and its replies (oldest first) in replyList. */
class CommentRoutes {

    static void register(Server s) {
        s.db.add("reports", new JsonArray());
        // E26: a video's comments, newest first
        s.route("/app/user/comment/query/comment/list", call -> {
            String videoId = Server.need(call.body, "videoId");
            LibraryRoutes.sourceItem(s, video(videoId));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement c : s.db.getAsJsonArray("comments")) {
                if (videoId.equals(c.getAsJsonObject().get("videoId").getAsString())) {
                    rows.add(c.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return list;
        });
        // E27: a comment by the logged-in user on a video
        s.route("/app/user/comment/add", call -> {
            JsonObject user = login(s, call);
            if (!"video".equals(Server.need(call.body, "commentType"))) {
                throw new Server.Fail("不支持的评论类型");
            }
            String videoId = Server.need(call.body, "relId");
            LibraryRoutes.sourceItem(s, video(videoId));
            JsonObject c = by(user, "commentId");
            c.addProperty("videoId", videoId);
            c.addProperty("content", Server.need(call.body, "content"));
            c.add("replyList", new JsonArray());
            s.db.getAsJsonArray("comments").add(c);
            return new JsonObject();
        });
        // E28: a reply under a comment; relId names the reply answered ("" = the comment itself)
        s.route("/app/user/comment/reply/add", call -> {
            JsonObject user = login(s, call);
            JsonObject comment = comment(s, Server.need(call.body, "commentId"));
            String relId = call.body.has("relId") ? call.body.get("relId").getAsString() : "";
            JsonObject r = by(user, "replyId");
            r.addProperty("replyContent", Server.need(call.body, "replyContent"));
            r.addProperty("replyUserName", relId.isEmpty() ? "" : reply(comment, relId).get("userName").getAsString());
            comment.getAsJsonArray("replyList").add(r);
            return new JsonObject();
        });
        // E29, E30: only the author deletes; a comment goes with its replies
        s.route("/app/user/comment/delete", call -> {
            JsonObject user = login(s, call);
            JsonObject comment = comment(s, Server.need(call.body, "commentId"));
            own(user, comment);
            s.db.getAsJsonArray("comments").remove(comment);
            return new JsonObject();
        });
        s.route("/app/user/comment/reply/delete", call -> {
            JsonObject user = login(s, call);
            String replyId = Server.need(call.body, "replyId");
            for (JsonElement c : s.db.getAsJsonArray("comments")) {
                for (JsonElement r : c.getAsJsonObject().getAsJsonArray("replyList")) {
                    if (replyId.equals(r.getAsJsonObject().get("replyId").getAsString())) {
                        own(user, r.getAsJsonObject());
                        c.getAsJsonObject().getAsJsonArray("replyList").remove(r);
                        return new JsonObject();
                    }
                }
            }
            throw new Server.Fail("回复不存在 " + replyId);
        });
        // E31: a report of a comment or of one of its replies, with a reason 1001..1005
        s.route("/app/user/comment/report/add", call -> {
            JsonObject user = login(s, call);
            JsonObject comment = comment(s, Server.need(call.body, "commentId"));
            String replyId = call.body.has("replyId") ? call.body.get("replyId").getAsString() : "";
            if (!replyId.isEmpty()) {
                reply(comment, replyId);
            }
            if (!Server.need(call.body, "reportType").matches("100[1-5]")) {
                throw new Server.Fail("举报类型无效");
            }
            JsonObject report = call.body.deepCopy();
            report.add("userId", user.get("userId"));
            report.addProperty("createDate", System.currentTimeMillis());
            s.db.getAsJsonArray("reports").add(report);
            return new JsonObject();
        });
    }

    /** The user of the request's token, or null. */
    static JsonObject user(Server s, Server.Call call) {
        for (JsonElement u : s.db.getAsJsonArray("users")) {
            JsonElement token = u.getAsJsonObject().get("token");
            if (call.token != null && token != null && call.token.equals(token.getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject login(Server s, Server.Call call) {
        JsonObject user = user(s, call);
        if (user == null) {
            throw new Server.Fail("请先登录");
        }
        return user;
    }

    static JsonObject video(String videoId) {
        JsonObject o = new JsonObject();
        o.addProperty("source", "video");
        o.addProperty("videoId", videoId);
        return o;
    }

    /** A new comment or reply: its id, the author and the time. */
    private static JsonObject by(JsonObject user, String idKey) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, UUID.randomUUID().toString().replace("-", ""));
        o.add("userId", user.get("userId"));
        o.add("userName", user.get("userName"));
        o.addProperty("avatar", user.has("avatar") && !user.get("avatar").isJsonNull() ? user.get("avatar").getAsString() : "");
        o.addProperty("createDate", System.currentTimeMillis());
        return o;
    }

    private static JsonObject comment(Server s, String commentId) {
        for (JsonElement c : s.db.getAsJsonArray("comments")) {
            if (commentId.equals(c.getAsJsonObject().get("commentId").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new Server.Fail("评论不存在 " + commentId);
    }

    private static JsonObject reply(JsonObject comment, String replyId) {
        for (JsonElement r : comment.getAsJsonArray("replyList")) {
            if (replyId.equals(r.getAsJsonObject().get("replyId").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        throw new Server.Fail("回复不存在 " + replyId);
    }

    private static void own(JsonObject user, JsonObject item) {
        if (!user.get("userId").equals(item.get("userId"))) {
            throw new Server.Fail("只能删除自己的评论");
        }
    }
}
