/*
 * Plain data holder for one video under a category: its id, slogan text, cover image URL and
 * viewing limit. Each field has a getter and setter pair with no checks, and any field not set
 * stays null.
 */
package com.pellavio.model;

/**
 * 分类下的视频。watchLimit 为 "LIMIT_MEMBER" 时仅会员可看。
 */
public class CategoryModel {
    private String videoId;
    private String videoSlogan;
    private String imageUrl;
    private String watchLimit;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWatchLimit() {
        return watchLimit;
    }

    public void setWatchLimit(String watchLimit) {
        this.watchLimit = watchLimit;
    }
}
