/*
 * Groups static helpers for device data, network state, string and ID-card checks, and values kept
 * in the private "Linwu" shared preferences: sort orders and cached home-page JSON. Each save
 * writes with apply(), so a get right after it already sees the new value.
 */
package com.pellavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 常用工具：设备、网络、字符串校验、身份证解析，以及存在偏好设置中的排序方式和首页离线数据。
 */
public class Utils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Linwu", Context.MODE_PRIVATE);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static boolean notBlank(String s) {
        // Whitespace-only strings count as blank, so isEmpty is true for null, "" and "   ".
        return s != null && s.trim().length() > 0;
    }

    public static boolean isEmpty(String s) {
        return !notBlank(s);
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字，第二位为 3-9。
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit, so spaces or a leading +86 fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证第 17 位为奇数是男 "1"，偶数是女 "2"。
     */
    public static String getGenderByIdCard(String idCard) {
        // Index 16 is the 17th character; 3 gives "1" and 4 gives "2"; the string must be at least
        // 17 characters long.
        return (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2";
    }

    /**
     * 18 位身份证第 7-14 位，返回 yyyy-MM-dd。
     */
    public static String getBirthByIdCard(String idCard) {
        // For characters 7–14 "19900101" the result is "1990-01-01"; the digits are not checked to
        // be a real date.
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /**
     * 秒级时间戳转 Date。
     */
    public static Date getDate(String seconds) {
        // Seconds are multiplied by 1000 for Date's milliseconds; "60" gives one minute past the
        // epoch, and non-numeric text throws NumberFormatException.
        return new Date(Long.parseLong(seconds) * 1000L);
    }

    /**
     * 图片地址以逗号连接。
     */
    public static String getAllImg(List<String> urls) {
        // An empty list gives "".
        return TextUtils.join(",", urls);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package is not found.
            return null;
        }
    }

    public static String getVersion(Context context) {
        // Reads versionName from getPackageInfo, which returns null when the package is not found.
        return getPackageInfo(context).versionName;
    }

    public static void delSDFile(String path) {
        File file = new File(path);
        // Directories and missing paths are left alone, and the result of delete is ignored.
        if (file.isFile()) {
            file.delete();
        }
    }

    // 音乐排序：CHAR / ASC / DESC / PLAY，默认 DESC
    public static void saveMusicSort(Context context, String sort) {
        prefs(context).edit().putString("musicSort", sort).apply();
    }

    public static String getMusicSort(Context context) {
        return prefs(context).getString("musicSort", "DESC");
    }

    // 视频浏览记录和收藏的排序按标签分别保存：ASC / DESC，默认 DESC
    public static String getBrowseSort(Context context, String tag) {
        // The tag is appended to the key, so each tag keeps its own order.
        return prefs(context).getString("browseSort" + tag, "DESC");
    }

    public static void saveBrowseSort(Context context, String tag, String sort) {
        prefs(context).edit().putString("browseSort" + tag, sort).apply();
    }

    public static String getCollectSort(Context context, String tag) {
        return prefs(context).getString("collectSort" + tag, "DESC");
    }

    public static void saveCollectSort(Context context, String tag, String sort) {
        prefs(context).edit().putString("collectSort" + tag, sort).apply();
    }

    // 首页离线数据（JSON），没有时为 ""
    public static String getMasterTalkList(Context context) {
        // Empty string, not null, when nothing has been cached, so callers check for "" before
        // parsing.
        return prefs(context).getString("masterTalkList", "");
    }

    public static void saveMasterTalkList(Context context, String json) {
        prefs(context).edit().putString("masterTalkList", json).apply();
    }

    public static String getHomeBannerList(Context context) {
        return prefs(context).getString("homeBannerList", "");
    }

    public static void saveHomeBannerList(Context context, String json) {
        prefs(context).edit().putString("homeBannerList", json).apply();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 列表已滚到底部（不能再向下滚动）。
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        // Direction 1 checks downward scrolling, so a list too short to scroll also counts as at
        // the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    public static void closeKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
