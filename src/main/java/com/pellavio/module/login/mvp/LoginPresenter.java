/*
 * Builds the login and profile requests. Each method puts its fields in an ArrayMap, turns it into
 * JSON with the base class's Gson, and posts it through the shared HTTP helper with the caller's
 * callback; the avatar upload instead sends the file along with a map.
 */
package com.pellavio.module.login.mvp;

import android.app.Activity;
import android.util.ArrayMap;

import com.pellavio.base.App;
import com.pellavio.base.BasePresenter;
import com.pellavio.model.UserModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;

import java.io.File;

public class LoginPresenter extends BasePresenter {

    public LoginPresenter(Activity mActivity) {
        super(mActivity);
    }

    //发送验证码
    public void getVaildCode(String phone, IOkCallback iOkCallback){

        ArrayMap<String, String> map = new ArrayMap<>();

        // The only field is the phone number, under the key "mobile".
        map.put("mobile", phone);

        String jsonObject = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/sms/validate/code", jsonObject, mActivity, iOkCallback);
    }

    //登录
    public void login(String phone, String vCode, IOkCallback iOkCallback){

        ArrayMap<String, String> map = new ArrayMap<>();

        map.put("mobile", phone);
        map.put("code", vCode);
        // The device's Android id is sent with the code under the key "IMEI".
        map.put("IMEI", Utils.getAndroidId(mActivity));

        String jsonObject = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/login/check", jsonObject, mActivity, iOkCallback);
    }

    //上传头像
    public void uploadAvatar(File file, IOkCallback iOkCallback){

        ArrayMap map = new ArrayMap<>();

        mGson.toJson(map);

        OkGoUtil.getInstance().postFile("https://api.videoapp.example/app/user/upload/image", map, file, mActivity, iOkCallback);
    }

    //修改用户信息
    public void updateUserInfo(UserModel userModel, IOkCallback iOkCallback){

        // Values are typed Object so each field keeps its own JSON type, and all seven fields are
        // sent whether changed or not.
        ArrayMap<String, Object> map = new ArrayMap<>();

        map.put("id", userModel.getId());
        map.put("userId", userModel.getUserId());
        // The key is "username" even though the getter is getUserName.
        map.put("username", userModel.getUserName());
        map.put("mobile", userModel.getMobile());
        map.put("sex", userModel.getSex());
        map.put("avatar", userModel.getAvatar());
        map.put("type", userModel.getType());

        String jsonObject = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/update/user", jsonObject, mActivity, iOkCallback);
    }

    //获取腾讯云IM签名
    public void getUserSig(IOkCallback iOkCallback){

        ArrayMap<String, String> map = new ArrayMap<>();

        // Takes the user id from the user model held by App rather than from a parameter.
        map.put("userId", App.getUserModel().getUserId());

        String jsonObject = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/tim/user/sig", jsonObject, mActivity, iOkCallback);
    }

}
