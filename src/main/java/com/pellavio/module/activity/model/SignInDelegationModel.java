/*
 * Carries one representative's enrollment data as received. It covers who signs up, as a person or
 * a delegation, with contact, identity, emergency, leader, mailing and address fields, plus the
 * activity's name, times and status, the current time and the entry deadline. Only idCardTypeDes
 * can be set, so a screen can supply its own display text for the certificate type while the rest
 * stays read-only. Because it is Serializable, the whole record can be passed between screens in
 * an Intent.
 */
package com.pellavio.module.activity.model;

import java.io.Serializable;

/**
 * 报名代表（个人 PERSON 或代表队 DELEGATION）及其活动信息。
 */
public class SignInDelegationModel implements Serializable {
    private int representId;
    private int activityId;
    private String representType;  //PERSON / DELEGATION
    private String representName;
    private String telephone;
    /**
     * Uses the same 1 and 2 coding as MemberModel.sex.
     */
    private int sex;  //1男 2女
    private String birth;
    /**
     * Uses the same name-plus-code form as MemberModel's nation field.
     */
    private String country;  //名称(代码)
    private String idCardType;
    private String idCardTypeDes;
    private String idCardCode;
    private String idCardUrl;
    private String locationProvince;
    private String urgentName;
    private String urgentMobile;
    private String leaderName;  //带队老师
    private String contactWays;  //邮箱
    private String remarks;
    private String mailName;
    private String mailMobile;
    private String mailProvince;
    private String mailAddress;
    private String activityName;
    private int activityStartTime;
    private int activityEndTime;
    private String provincesAddress;
    private String detailAddress;
    private int activityStatus;
    /**
     * nowTime and entrantEndTime arrive together in the record as ints, so a caller can compare
     * them without reading the device clock.
     */
    private int nowTime;
    private int entrantEndTime;

    public int getRepresentId() {
        return representId;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getRepresentType() {
        return representType;
    }

    public String getRepresentName() {
        return representName;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getCountry() {
        return country;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public String getIdCardTypeDes() {
        return idCardTypeDes;
    }

    /**
     * This is the only setter. It replaces the certificate type's display text and leaves
     * idCardType, the code, unchanged.
     */
    public void setIdCardTypeDes(String idCardTypeDes) {
        this.idCardTypeDes = idCardTypeDes;
    }

    public String getIdCardCode() {
        return idCardCode;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public String getUrgentMobile() {
        return urgentMobile;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getContactWays() {
        return contactWays;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMailName() {
        return mailName;
    }

    public String getMailMobile() {
        return mailMobile;
    }

    public String getMailProvince() {
        return mailProvince;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getActivityStartTime() {
        return activityStartTime;
    }

    public int getActivityEndTime() {
        return activityEndTime;
    }

    public String getProvincesAddress() {
        return provincesAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getNowTime() {
        return nowTime;
    }

    public int getEntrantEndTime() {
        return entrantEndTime;
    }
}
