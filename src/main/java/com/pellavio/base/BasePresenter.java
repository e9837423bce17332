/*
 * Base for presenters. It holds the app-wide Gson and either a view or an activity, depending on
 * which constructor is used.
 */
package com.pellavio.base;

import android.app.Activity;

import com.google.gson.Gson;

public class BasePresenter<T extends BaseView> {

    protected String TAG = getClass().getSimpleName();
    protected T mView;
    protected Activity mActivity;
    protected Gson mGson;

    public BasePresenter(T view) {
        mGson = App.getmGson();
        mView = view;
    }

    public BasePresenter(Activity activity) {
        mGson = App.getmGson();
        mActivity = activity;
    }
}
