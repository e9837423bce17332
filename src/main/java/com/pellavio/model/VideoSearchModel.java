/*
 * Holds one video search result with fields that match VideoPlayModel.VideoVo by name, and has
 * only plain getters and setters without checks. It has no commentCount, downloadCount or praised,
 * and stores recommend as an int where VideoVo holds a String, so copying a VideoVo into it needs
 * a conversion for that field.
 */
package com.pellavio.model;

/**
 * 描述：视频搜索model
 */
public class VideoSearchModel {
    private String dancer;
    private String id;
    private String imageUrl;
    private String kindId;
    /**
     * praiseCount, recommend and shareCount are ints and default to 0 when never set, so a missing
     * value cannot be told apart from a real 0.
     */
    private int praiseCount;
    private int recommend;
    private int shareCount;
    /**
     * tagId and kindId are kept as strings and are not checked against each other here.
     */
    private String tagId;
    private String videoId;
    private String videoSlogan;
    private String videoTabs;

    public String getDancer() {
        return dancer;
    }

    public void setDancer(String dancer) {
        this.dancer = dancer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoSlogan() {
        return videoSlogan;
    }

    public void setVideoSlogan(String videoSlogan) {
        this.videoSlogan = videoSlogan;
    }

    public String getVideoTabs() {
        return videoTabs;
    }

    public void setVideoTabs(String videoTabs) {
        this.videoTabs = videoTabs;
    }
}
