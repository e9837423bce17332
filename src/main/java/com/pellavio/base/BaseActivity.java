/*
 * Abstract base for the app's screens. On create it forces portrait when no orientation was
 * requested, resets the resource configuration to defaults and records the context. It tracks
 * RxJava Disposables and disposes them, along with the loading dialog and view bindings, in
 * onDestroy. It also offers a loading dialog that is rebuilt whenever its style changes, a tips
 * dialog, toasts, a network check on each resume and navigation helpers to login and main.
 */
package com.pellavio.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pellavio.MainActivity;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.LoadingDialog;
import com.pellavio.view.TipsDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The simple class name; isTopActivity looks for it inside the top activity's class name.
     */
    protected String TAG = getClass().getSimpleName();

    protected App mApp;
    protected Resources mResources;
    public Context mContext;
    public Activity mActivity;
    /**
     * Copied from App when the activity object is constructed.
     */
    protected Gson mGson = App.getmGson();
    protected LoadingDialog mDialog;
    /**
     * Style of the current mDialog; it starts at 0, the style the no-argument showLoadingDialog
     * asks for.
     */
    protected int mDialogStyleType;
    protected Unbinder mUnbinder;
    /**
     * Every entry is disposed, if needed, and the list cleared in onDestroy.
     */
    protected ArrayList<Disposable> mDisposableList = new ArrayList<>();
    private Disposable mDisposable;
    private boolean catchHomeKey = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置屏幕旋转状态(默认竖屏)
        if (-1 == getRequestedOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mApp = (App) getApplication();

        // 去除状态栏 占位View
        ViewGroup rootView = findViewById(android.R.id.content);
        View childView = rootView.getChildAt(0);
        // The first child is null until a content view exists, and then the step is skipped.
        if (childView != null) {
            childView.setFitsSystemWindows(true);
        }

        Resources res = super.getResources();
        Configuration config = new Configuration();
        // Default values, such as a font scale of 1, so system display settings do not change this
        // app's resources.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        mContext = this;
        mActivity = this;

        mResources = getResources();

        mDisposableList.add(mDisposable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 检验网络连接状态
        if (!Utils.isNetworkAvailable(mContext)) {
            showToast("网络连接失败, 请设置 Wifi");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mDisposableList.size(); i++) {
            Disposable _disposable = mDisposableList.get(i);
            // Null entries and ones already disposed are skipped.
            if (_disposable != null && !_disposable.isDisposed()) {
                _disposable.dispose();
            }
        }
        mDisposableList.clear();
        // Dismissed before the reference is dropped so the dialog window is closed with the
        // activity.
        dismissLoadingDialog();
        mDialog = null;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(0);
    }

    /**
     * Does nothing unless this screen is on top. For example, the first call with style 0 finds no
     * dialog, creates one with style 0 and shows it. A later call with style 1 builds a new dialog
     * of style 1 in its place, and a repeat call with the same style just shows the existing
     * dialog again.
     */
    public void showLoadingDialog(int styleType) {
        if (isTopActivity()) {
            if (mDialogStyleType == styleType && mDialog != null) {
                mDialog.show();
            } else {
                if (mDialogStyleType != styleType) {
                    mDialogStyleType = styleType;
                    mDialog = new LoadingDialog(mContext, styleType);
                }
                if (null == mDialog) {
                    mDialog = new LoadingDialog(mContext, mDialogStyleType);
                }
                mDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public void showTipsDialog(String msg) {
        TipsDialog.Builder tipsBuilder = new TipsDialog.Builder(mContext);
        tipsBuilder.setTitle("提示");
        tipsBuilder.setMessage(msg);
        tipsBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipsBuilder.create().show();
    }

    public boolean isShowLoadingDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    protected boolean isTopActivity() {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the top activity of the most recent task and treats this screen as on top when
        // that class name contains TAG.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains(TAG)) {
            isTop = true;
        }
        return isTop;
    }

    public static void intentLogin(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);

    }

    public static void backMainPage(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // Clearing the task and starting a new one leaves MainActivity as the only activity, so
        // back navigation does not return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void windowsColor(String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow();
        }
    }

    public ArrayList<Disposable> getDisposableList() {
        return mDisposableList;
    }

    /**
     * Tracked in the list so onDestroy disposes it; mDisposable keeps the most recent one.
     */
    public void setDisposable(Disposable disposable) {
        mDisposable = disposable;
        mDisposableList.add(disposable);
    }

    public Context getContext() {
        return mContext;
    }
}
