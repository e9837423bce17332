/*
 * A serializable data holder for one entry: text content, a creation time, image URLs, a master id
 * and name, praise and share counters, an avater string and a list of UserModel objects. It only
 * stores values through getters and setters.
 */
package com.pellavio.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
 * removing a field stops older serialized copies from reading back.
 */
public class MasterTalkModel implements Serializable {
    private String content;
    /**
     * createDate is a long, and this class sets no unit for it.
     */
    private long createDate;
    private String imageUrls;
    private int masterId;
    private String masterName;
    private String masterTalkId;
    private int praiseCount;
    private String praised;
    private int shareCount;
    private String avater;

    /**
     * Serializing an instance also serializes this list, so the list and each UserModel in it must
     * be serializable.
     */
    private List<UserModel> users;

    /**
     * The field is named users, but the accessors are getUser and setUser. Tools that map
     * properties by accessor name see a property called 'user'.
     */
    public List<UserModel> getUser() {
        return users;
    }

    public void setUser(List<UserModel> user) {
        this.users = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getMasterTalkId() {
        return masterTalkId;
    }

    public void setMasterTalkId(String masterTalkId) {
        this.masterTalkId = masterTalkId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
