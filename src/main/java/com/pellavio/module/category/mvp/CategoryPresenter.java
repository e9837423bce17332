/*
 * Builds JSON request bodies for two dance-category queries and posts them through the shared
 * OkGoUtil instance, passing the activity given to the base class and the caller's callback, which
 * receives the parsed result. Each method puts its arguments into an ArrayMap, serialises it with
 * the inherited mGson, and posts to a fixed endpoint.
 */
package com.pellavio.module.category.mvp;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

import java.util.Map;

public class CategoryPresenter extends BasePresenter {

    public CategoryPresenter(Activity activity){
        super(activity);
    }

    /**
     * 获取分类标签列表---热舞
     * @param tagId
     * @param iOkCallback
     */
    public void getDanceTagList(String tagId,IOkCallback iOkCallback){
        Map<String ,Object > map = new ArrayMap<>();
        map.put("tagId",tagId);
        String  result = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/video/query/dance/kinds/by/tag/id",result,mActivity,iOkCallback);
    }

    /**
     * 获取热舞标签下视频列表
     * @param tagId
     * @param kindId
     * @param pageNo
     * @param iOkCallback
     */
    public void getDanceTagVideoList(String tagId,String kindId,int pageNo,IOkCallback iOkCallback){
        Map<String ,Object > map = new ArrayMap<>();
        map.put("tagId",tagId);
        map.put("kindId",kindId);
        map.put("pageNo",pageNo);
        // pageSize is put in as the string "20" while pageNo goes in as an int, so the JSON body
        // carries them as different types.
        map.put("pageSize","20");
        String  result = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/video/query/by/dance/kind/id",result,mActivity,iOkCallback);
    }


}
