/*
 * Plain data holder for the signed-in user, with getter and setter pairs and no other logic. Being
 * Serializable, it is written out and read back whole, so its token and userSig travel with the
 * profile fields in any stored copy.
 */
package com.pellavio.model;

import java.io.Serializable;

/**
 * 当前用户。loginStatus 与 refreshing 只在客户端使用，随模型一起存入偏好设置。
 */
public class UserModel implements Serializable {
    /**
     * id and userId are separate fields, and nothing here keeps them equal, so each caller must
     * use the one its request expects.
     */
    private String id;
    private String userId;
    private String userName;
    private String mobile;
    private String sex;
    private String avatar;
    private String type;
    private String token;
    private String userSig;
    /**
     * false by default, so a freshly built model counts as logged out until setLoginStatus(true)
     * is called.
     */
    private boolean loginStatus;
    /**
     * Also false by default, and nothing here resets it, so whatever sets it has to clear it
     * again.
     */
    private boolean refreshing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
