/*
 * Plain data holder that serves both as a gallery, with title, image count and browse count, and
 * as one picture in it. Implements Serializable, so whole objects can go into a Bundle or Intent
 * extra.
 */
package com.pellavio.model;

import java.io.Serializable;

/**
 * 图集或图集中的图片。scale 为宽高比，在客户端算出。
 */
public class PhotoModel implements Serializable {
    private String galleryId;
    private String galleryTitle;
    private String imageUrl;
    private int imageCount;
    private int browseCount;
    /**
     * Width over height: an 800 by 600 image gives 1.33. It stays 0 until the client sets it.
     */
    private float scale;

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getGalleryTitle() {
        return galleryTitle;
    }

    public void setGalleryTitle(String galleryTitle) {
        this.galleryTitle = galleryTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
