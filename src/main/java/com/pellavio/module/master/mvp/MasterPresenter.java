/*
 * Requests master-talk, master and video data, each method posting a JSON body serialized with the
 * inherited mGson through the shared OkGoUtil and handing the reply to the caller's callback. The
 * paged queries send pageNo as given with a fixed pageSize of the string "10", so the caller
 * tracks which page comes next.
 */
package com.pellavio.module.master.mvp;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

public class MasterPresenter extends BasePresenter {

    public MasterPresenter(Activity activity) {
        super(activity);
    }

    /**
     * pageNo is passed through unchanged; the presenter keeps no paging state of its own.
     */
    public void getMasterTalkList(int pageNo, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("pageNo", pageNo);
        body.put("pageSize", "10");
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/query/master/talks", json, mActivity, iOkCallback);
    }

    public void getInfoMaster(String masterId, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("masterId", masterId);
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/get/info/by/master/id", json, mActivity, iOkCallback);
    }

    /**
     * Pages the same way as getMasterTalkList but is scoped by masterId and posts to a different
     * endpoint.
     */
    public void getMasterQueryList(String masterId, int pageNo, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("pageNo", pageNo);
        body.put("pageSize", "10");
        body.put("masterId", masterId);
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/query/master/talks", json, mActivity, iOkCallback);
    }

    /**
     * param and type go into the body as given, next to the same paging fields as the other list
     * queries.
     */
    public void getVideoQueryList(String param, String type, int pageNo, final IOkCallback iOkCallback) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("param", param);
        body.put("type", type);
        body.put("pageNo", pageNo);
        body.put("pageSize", "10");
        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/query", json, mActivity, iOkCallback);
    }

    /**
     * The members-only videos of the home page's membership row.
     */
    public void getVideoMembershipList(final IOkCallback iOkCallback) {
        // Posts an empty string as the body, so no parameters are sent.
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/query/membership", "", mActivity, iOkCallback);
    }

}
