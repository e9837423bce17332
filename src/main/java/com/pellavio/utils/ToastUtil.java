/*
 * Shows short toasts through two static Toast objects, one for text and one for custom views. Each
 * is built once from the application context and then reused, so a new call replaces the content
 * of the toast already shown.
 */
package com.pellavio.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 反复吐司更新
 * Toast Utility that reuses a single toast, so repeated calls update the shown toast.
 */

public class ToastUtil {
    private static Toast mTextToast;
    private static Toast mViewToast;

    public static void showToast(Context context, String msg) {
        if (mTextToast == null) {
            mTextToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mTextToast.setText(msg);
        mTextToast.show();
    }

    public static void showToast(Context context, View view) {
        if (mViewToast == null) {
            mViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mViewToast.setView(view);
        mViewToast.show();
    }
}
