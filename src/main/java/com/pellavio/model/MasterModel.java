/*
 * Plain data holder for one teacher's profile: avatar image reference, name and short
 * introduction, each a string that stays null until set, exposed through getter and setter pairs
 * with no other logic.
 */
package com.pellavio.model;

/**
 * 名师资料。
 */
public class MasterModel {
    private String avatar;
    private String masterName;
    private String briefIntroduction;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }
}
