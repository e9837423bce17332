package com.pellavio.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.pellavio.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Base for the app's fragments. The host must be a BaseActivity: the loading dialog and the
 * disposable list are the activity's. Fragments in a ViewPager load lazily from onVisible.
 */
public class BaseFragment extends Fragment {
    protected String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected BaseActivity mActivity;
    protected Gson mGson = App.getmGson();
    protected Resources mResources;

    protected ArrayList<Disposable> mDisposableList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        mResources = getResources();
        // Shared with the activity, which disposes it in onDestroy.
        mDisposableList = mActivity.getDisposableList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    /**
     * Called each time the fragment becomes the visible page; it may come before the view exists.
     */
    protected void onVisible() {
    }

    /**
     * The view from onCreateView; throws before it exists or after it is destroyed.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet.");
        }
        return view;
    }

    public void showLoadingDialog() {
        mActivity.showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        mActivity.dismissLoadingDialog();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }
}
