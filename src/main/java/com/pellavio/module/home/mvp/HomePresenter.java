/*
 * Wraps the home screen's two requests, for banner adverts and for recommended videos. Each one is
 * posted with an empty body through the shared HTTP helper, and the caller's callback gets the
 * reply.
 */
package com.pellavio.module.home.mvp;

import android.app.Activity;

import com.pellavio.base.BasePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

public class HomePresenter extends BasePresenter {

    public HomePresenter(Activity mActivity) {
        super(mActivity);
    }

    //获取轮播广告
    public void getHomeBanner(IOkCallback iOkCallback){

        String jsonObject = "";

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/query/advertisements", jsonObject, mActivity, iOkCallback);
    }

    //获取推荐
    public void getHomeRecommend(IOkCallback iOkCallback){

        String jsonObject = "";

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/query/recommend", jsonObject, mActivity, iOkCallback);
    }

}
