/*
 * Serializable data holder for invite details: an invite code, a user name, an applet QR code URL,
 * two optional Boolean flags and two int counters. Being Serializable, an instance can travel
 * through an Intent extra or a Bundle. The accessors only read and write the fields.
 */
package com.pellavio.model;

import java.io.Serializable;

public class InviteFriendsModel implements Serializable {

    /**
     * awardFlag : false
     * convertFlag : true
     * hasInviteUserTimes : 1
     * inviteUserTimes : 20
     */

    private String inviteCode;
    private String userName;
    private String appletQrCodeUrl;
    /**
     * These two flags are boxed Booleans, so they stay null until set. Unboxing getAwardFlag() or
     * getConvertFlag() into a boolean while they are null throws NullPointerException.
     */
    private Boolean awardFlag;
    private Boolean convertFlag;
    /**
     * Both counters are primitive ints and read 0 when never set. The sample in the field comment
     * pairs 1 here with 20 in inviteUserTimes.
     */
    private int hasInviteUserTimes;
    private int inviteUserTimes;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppletQrCodeUrl() {
        return appletQrCodeUrl;
    }

    public void setAppletQrCodeUrl(String appletQrCodeUrl) {
        this.appletQrCodeUrl = appletQrCodeUrl;
    }

    public Boolean getAwardFlag() {
        return awardFlag;
    }

    public void setAwardFlag(Boolean awardFlag) {
        this.awardFlag = awardFlag;
    }

    public Boolean getConvertFlag() {
        return convertFlag;
    }

    public void setConvertFlag(Boolean convertFlag) {
        this.convertFlag = convertFlag;
    }

    public int getHasInviteUserTimes() {
        return hasInviteUserTimes;
    }

    public void setHasInviteUserTimes(int hasInviteUserTimes) {
        this.hasInviteUserTimes = hasInviteUserTimes;
    }

    public int getInviteUserTimes() {
        return inviteUserTimes;
    }

    public void setInviteUserTimes(int inviteUserTimes) {
        this.inviteUserTimes = inviteUserTimes;
    }
}
