/*
 * Builds JSON request bodies for the dance category screens and posts them through the shared
 * OkGoUtil client, handing the results to the caller's callback.
 */
package com.pellavio.module.home.mvp;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

public class CategoryPresenter extends BasePresenter {

    public CategoryPresenter(Activity activity) {
        super(activity);
    }

    //获取舞蹈分类列表
    public void getDanceTagList(String tagId, IOkCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("tagId", tagId);
        // The map is serialized with the inherited Gson instance, so each key becomes a property
        // of the posted JSON body.
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/video/query/dance/kinds/by/tag/id", json, mActivity, callback);
    }

    //获取舞蹈分类视频列表
    public void getDanceTagVideoList(String tagId, String kindId, int pageNo, boolean vipVideo,IOkCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("tagId", tagId);
        params.put("kindId", kindId);
        params.put("pageNo", pageNo);
        // pageSize goes out as the JSON string "20" while pageNo is sent as a number, so every
        // page asks for twenty items.
        params.put("pageSize", "20");
        // Non-VIP requests send an empty watchLimit rather than leaving the key out.
        if (vipVideo) {
            params.put("watchLimit", "LIMIT_MEMBER");
        } else {
            params.put("watchLimit", "");
        }
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/video/query/by/dance/kind/id", json, mActivity, callback);
    }

}
