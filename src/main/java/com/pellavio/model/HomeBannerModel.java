/*
 * Plain data holder for one home page banner: its image URL, the kind of item it points at, that
 * item's id and a display flag, with getters and setters only.
 */
package com.pellavio.model;

/**
 * 首页轮播图。type 为 video / live / article，sourceId 为对应的 id；recommend 为 1 时显示。
 */
public class HomeBannerModel {
    private String imageUrl;
    private String type;
    private String sourceId;
    /**
     * Stays 0 until set, and 0 is not 1, so such a banner counts as hidden.
     */
    private int recommend;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
