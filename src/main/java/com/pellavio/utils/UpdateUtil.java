/*
 * Checks for a newer app version. It fetches a JSON description over HTTP, parses it with the
 * app's shared Gson into an UpdateModel and compares its version with the installed one. When the
 * fetched version is newer, it shows a centered popup whose button opens the update's address. The
 * check runs asynchronously, and network errors or bad data end silently with no popup.
 */
package com.pellavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.misatia.cimenlib.okgo.OkGo;
import cn.misatia.cimenlib.okgo.callback.StringCallback;

import com.google.gson.Gson;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UpdateModel;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateUtil {
    private static String TAG = "UpdateUtil";
    /**
     * Fetched again from App on every check before the request is sent, so the callback uses the
     * current shared instance.
     */
    private static Gson mGson;

    private UpdateUtil() {
    }

    public static void check(Activity context) {
        check(context, false);
    }


    public static void check(Activity mContext, boolean showToast) {
        mGson = App.getmGson();

        OkGo.get("https://updates.example/update.json")
                .execute(new StringCallback() {
                    // Any exception from parsing, comparing versions or showing the popup is
                    // swallowed, so a malformed or non-numeric response shows nothing.
                    public void onSuccess(String data, Call call, Response response) {
                        try {
                            UpdateModel updateModel = mGson.fromJson(data, UpdateModel.class);
                            if (updateModel != null && isUpdate(updateModel)) {
                                showUpdateDialog(mContext, updateModel);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * The dot-separated parts are compared one by one as integers, a missing part counting as 0:
     * against "1.1.1", "1.2" and "1.1.10" are newer, "1.1" and "1.0.9" are not. A version that is
     * non-numeric or null throws here.
     */
    private static boolean isUpdate(UpdateModel softUpdateItem) {

        int installedPart = 0;
        // Installed version, split at the dots
        String[] versionName = "1.1.1".split("\\.");
        if (softUpdateItem != null) {
            String[] version = softUpdateItem.getAndroidVersion().split("\\.");
            for (int i = 0; i < Math.max(versionName.length, version.length); i++) {
                installedPart = i < versionName.length ? Integer.parseInt(versionName[i]) : 0;
                int newPart = i < version.length ? Integer.parseInt(version[i]) : 0;
                // The first differing part decides; equal versions run through the whole loop and
                // return false.
                if (newPart != installedPart) {
                    return newPart > installedPart;
                }
            }
        }

        return false;
    }

    private static void showUpdateDialog(final Activity mContext, final UpdateModel updateModel) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        TextView titleTxt = view.findViewById(R.id.title_txt);
        titleTxt.setText("发现新版本 V" + updateModel.getAndroidVersion());
        TextView txtMsg = view.findViewById(R.id.msg);
        txtMsg.setText(updateModel.getNote());
        TextView txtSoft = view.findViewById(R.id.soft_btn);
        // The last argument makes the popup focusable, and together with outside touches enabled,
        // a tap outside the popup dismisses it.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        txtSoft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismisses the popup, then asks the system to view the update's address through
                // an ACTION_VIEW intent started from the given activity.
                window.dismiss();
                Intent intent = new Intent();
                intent.setData(Uri.parse(updateModel.getUrl()));
                intent.setAction(Intent.ACTION_VIEW);
                mContext.startActivity(intent);
            }
        });
        window.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 17, 17);
    }
}
