/*
 * Builds JSON request bodies for user actions on content (praise, cancelling praise, sharing,
 * downloading, deleting a browse record and logging a live-room announcement) and posts each one
 * through the shared OkGoUtil instance with the caller's callback. Every method fills an ArrayMap,
 * serializes it with the inherited mGson and posts it with the inherited mActivity, and no state
 * is kept between calls. In the content-typed methods the source string picks the key the id is
 * sent under, and in praise and cancelPraise it also picks the endpoint, so a source of "audio"
 * sends the id as audioId.
 */
package com.pellavio.module.master.mvp;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;

public class LikePresenter extends BasePresenter {

    public LikePresenter(Activity activity) {
        super(activity);
    }

    /**
     * Video and audio share one collect endpoint, and masterTalk and live share one praise
     * endpoint; for a matching source the body holds source plus one id key. Example:
     * praise("live", "42", cb) posts {source:"live", liveId:"42"} to the talk praise URL. A null
     * source throws NullPointerException at the switch.
     */
    public void praise(String source, String id, final IOkCallback iOkCallback) {
        String url = "";
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("source", source);
        switch (source) {
            case "video":
                url = "https://api.videoapp.example/app/video/or/audio/collect";
                body.put("videoId", id);
                break;
            case "audio":
                url = "https://api.videoapp.example/app/video/or/audio/collect";
                body.put("audioId", id);
                break;
            case "masterTalk":
                url = "https://api.videoapp.example/app/live/or/master/talk/praise";
                body.put("masterTalkId", id);
                break;
            case "live":
                url = "https://api.videoapp.example/app/live/or/master/talk/praise";
                body.put("liveId", id);
        }
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post(url, json, mActivity, iOkCallback);
    }

    /**
     * Uses the same source-to-key mapping as praise, but each source goes to the cancel variant of
     * its endpoint, so a cancel must be sent with the same source string as the praise it undoes.
     */
    public void cancelPraise(String source, String id, final IOkCallback iOkCallback) {
        String url = "";
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("source", source);
        switch (source) {
            case "video":
                url = "https://api.videoapp.example/app/video/or/audio/cancel/collect";
                body.put("videoId", id);
                break;
            case "audio":
                url = "https://api.videoapp.example/app/video/or/audio/cancel/collect";
                body.put("audioId", id);
                break;
            case "masterTalk":
                url = "https://api.videoapp.example/app/live/or/master/talk/cancel/praise";
                body.put("masterTalkId", id);
                break;
            case "live":
                url = "https://api.videoapp.example/app/live/or/master/talk/cancel/praise";
                body.put("liveId", id);
        }
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post(url, json, mActivity, iOkCallback);
    }

    /**
     * Only the body depends on source; the endpoint is fixed. shareKind must not be null, because
     * equals is called on it.
     */
    public void share(String source, String id, String shareKind, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("source", source);
        // "SinaWeibo" gives the first label, and "QZone" or "QQ" both give "QQ"; every other
        // value, unknown ones included, falls to the last label.
        if (shareKind.equals("SinaWeibo")) {
            body.put("shareChannel", "微博");
        } else if (shareKind.equals("QZone") || shareKind.equals("QQ")) {
            body.put("shareChannel", "QQ");
        } else {
            body.put("shareChannel", "微信");
        }
        // Uses the same id-key mapping as praise; an unmatched source sends only source and
        // shareChannel.
        switch (source) {
            case "video":
                body.put("videoId", id);
                break;
            case "audio":
                body.put("audioId", id);
                break;
            case "masterTalk":
                body.put("masterTalkId", id);
                break;
            case "live":
                body.put("liveId", id);
        }
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/share", json, mActivity, iOkCallback);
    }

    /**
     * Unlike the other methods, this body has no source field: the device is identified by its
     * Android id sent under the imei key, next to the record id.
     */
    public void delete(String id, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("imei", Utils.getAndroidId(mActivity));
        body.put("recordId", id);
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/or/audio/browse/delete", json, mActivity, iOkCallback);
    }

    /**
     * Only video and audio are mapped; any other source posts a body holding just source.
     */
    public void download(String source, String id, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("source", source);
        switch (source) {
            case "video":
                body.put("videoId", id);
                break;
            case "audio":
                body.put("audioId", id);
        }
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/or/audio/download", json, mActivity, iOkCallback);
    }

    //直播间公告滚动记录
    public void postLiveBanLoadRecord(String liveId, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("liveId", liveId);
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/live/ban/load/record", json, mActivity, iOkCallback);
    }

}
