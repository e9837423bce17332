/*
 * Application class that sets up process-wide state at startup. It starts the networking and SDK
 * clients, builds one lenient Gson, opens the "Linwu" preferences and restores the cached device
 * and user models from JSON stored there. It then prepares the image and database folders and
 * registers crash reporting that attaches the current user's details. Other code reads this state
 * through static getters. The model setters write the new value back to preferences at once, and
 * the database helper is only built when it is first requested.
 */
package com.pellavio.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alibaba.sdk.android.oss.OSS;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellavio.R;
import com.pellavio.common.Constant;
import com.pellavio.db.DBHelper;
import com.pellavio.model.DeviceModel;
import com.pellavio.model.UserModel;
import com.pellavio.network.OkGoUtil;
import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class App extends Application {
    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static App instances;

    /**
     * Stays null until getDBHelper or createDB runs while external storage is mounted.
     */
    public static DBHelper dbHelper;

    private static DeviceModel sDeviceModel;

    private static UserModel sUserModel;

    private static SharedPreferences mSharedPreferences;

    private static Gson mGson;

    /**
     * The OSS client of the last upload screen that got STS credentials.
     */
    private OSS mOSS;

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;

        ViewTarget.setTagId(R.id.tag_glide);

        MobSDK.init(this);
        OkGoUtil.init(this);
        OkGo.init(this);
        // Must be built before loadDevice and loadUser, which parse with it; screens and
        // presenters also take this same instance through getmGson.
        mGson = new GsonBuilder().setLenient().create();

        // Opened before the load calls below, because they read from it.
        mSharedPreferences = getSharedPreferences("Linwu", Context.MODE_PRIVATE);
        loadDevice();
        loadUser();

        // Sets Constant.DBPATH, which createDB later joins with the database file name.
        createAppPath();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Runs when a crash is handled, so it reports whichever user model is current at
                // that moment.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("username", sUserModel.getUserName());
                map.put("mobile", sUserModel.getMobile());
                map.put("userId", sUserModel.getUserId() + "");
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                // No extra binary data is attached to crash reports.
                return null;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Builds the helper only when external storage is mounted, otherwise dbHelper stays null; the
     * file name becomes DBPATH plus "linwu.sqlite", and the tables are initialised before they are
     * updated.
     */
    public void createDB() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DBHelper.DB_NAME = Constant.DBPATH + "linwu.sqlite";
            dbHelper = new DBHelper(this);
            dbHelper.initTable();
            dbHelper.updateTable();
        }
    }

    /**
     * Creates the helper lazily on first use; it can still return null if storage was not mounted
     * at that time.
     */
    public DBHelper getDBHelper() {
        if (dbHelper == null) {
            createDB();
        }
        return dbHelper;
    }

    public static App getInstances() {
        return instances;
    }

    public OSS getOSS() {
        return mOSS;
    }

    public void setOSS(OSS oss) {
        mOSS = oss;
    }

    /**
     * 创建APP 图片 DB存放路径
     */
    private void createAppPath() {
        Constant.APPPATH = getPackageName();
        // For a package named "com.example" this gives "<external storage
        // root>/com.example/images/"; mkdirs also creates any missing parent folders.
        Constant.IMAGEBASEPATH = Environment.getExternalStorageDirectory().getPath() + "/" + Constant.APPPATH + "/images/";
        File takeImage_Path = new File(Constant.IMAGEBASEPATH);
        if (!takeImage_Path.exists()) {
            takeImage_Path.mkdirs();
        }
        File file = getExternalFilesDir("/db/");
        // Without external storage the app's private folder holds it.
        if (file == null) {
            file = getDir("db", Context.MODE_PRIVATE);
        }
        // The trailing "/" lets createDB append the file name directly.
        Constant.DBPATH = file.getPath() + "/";
    }

    /**
     * Serialises the current user model to JSON under "userModel"; commit writes synchronously
     * before returning.
     */
    public static void saveUser() {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String json = mGson.toJson(sUserModel);
        mEditor.putString("userModel", json);
        mEditor.commit();
    }

    public static void loadUser() {
        String json = mSharedPreferences.getString("userModel", "");
        // An empty stored string means nothing was saved yet, so a fresh UserModel is used instead
        // of parsing.
        sUserModel = "".equals(json) ? new UserModel() : mGson.fromJson(json, UserModel.class);
    }

    public static void saveDevice() {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String json = mGson.toJson(sDeviceModel);
        mEditor.putString("deviceModel", json);
        mEditor.commit();
    }

    public static void loadDevice() {
        String json = mSharedPreferences.getString("deviceModel", "");
        // Same rule as loadUser, under the "deviceModel" key.
        sDeviceModel = "".equals(json) ? new DeviceModel() : mGson.fromJson(json, DeviceModel.class);
    }

    public static DeviceModel getDeviceModel() {
        return sDeviceModel;
    }

    public static void setDeviceModel(DeviceModel deviceModel) {
        sDeviceModel = deviceModel;
        // Each set persists immediately, so the stored copy matches the in-memory model.
        saveDevice();
    }

    public static UserModel getUserModel() {
        return sUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        sUserModel = userModel;
        saveUser();
    }

    public static SharedPreferences getmSharedPreferences() {
        return mSharedPreferences;
    }

    public static void setmSharedPreferences(SharedPreferences mSharedPreferences) {
        App.mSharedPreferences = mSharedPreferences;
    }

    public static Gson getmGson() {
        return mGson;
    }

    public static void setmGson(Gson mGson) {
        // Replacing Gson affects later save and load calls, but screens and presenters that are
        // already constructed keep the instance they copied.
        App.mGson = mGson;
    }
}
