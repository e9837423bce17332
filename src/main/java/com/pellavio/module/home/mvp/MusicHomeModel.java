/*
 * Plain holder for a music kind's name and image URL; both fields can be read and set freely and
 * are null until set.
 */
package com.pellavio.module.home.mvp;

/**
 * 音乐分类
 */
public class MusicHomeModel {
    private String kindName;
    private String imageUrl;

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
