/*
 * Posts a live-room comment to the server as a JSON body and hands the result to the caller's
 * callback.
 */
package com.pellavio.module.video.live;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

import java.util.Map;

public class LivePresenter extends BasePresenter {

    public  LivePresenter(Activity activity) {
        super(activity);


    }

    /**
     * 提交评论
     * @param content
     * @param liveId
     * @param callback
     */
    public void postCommentContent(String content,String liveId,IOkCallback callback){
        //提交的json

        Map<String, Object> params = new ArrayMap<>();
        params.put("content", content);
        params.put("liveId",liveId);
        // The base presenter's Gson serializes the map into an object with content and liveId
        // keys, and the activity is passed along with the callback.
        String postJson = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.video.example/app/live/interact/audit", postJson, mActivity,  callback );

    }
}
