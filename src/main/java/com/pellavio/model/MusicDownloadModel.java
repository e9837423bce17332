/*
 * A serializable data holder for one audio item: ids, title, singer, path, size, duration, kind,
 * tag and counters. It has the same seventeen fields as MusicModel and MusicPlayModel, but nothing
 * here converts between them. It has no logic beyond getters and setters.
 */
package com.pellavio.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Changing the
 * fields makes earlier serialized copies unreadable.
 */
public class MusicDownloadModel implements Serializable{

    /**
     * praised is a string, not a boolean, and no set of values for it is enforced here.
     */
    private String praised;
    /**
     * duration is an int with no unit set by this class, while audioSize is a string.
     */
    private int duration;
    private String kindName;
    private String audioId;
    private String audioPath;
    private String audioSize;
    private String audioTitle;
    /**
     * browseCount, downloadCount, praiseCount and shareCount are ints that start at 0. They are
     * not checked for negatives or overflow.
     */
    private int browseCount;
    private int downloadCount;
    /**
     * id, audioId, kindId and tagId are separate string fields, and none is derived from another.
     */
    private String id;
    private String imageUrl;
    private String kindId;
    private int praiseCount;
    private String recommend;
    private int shareCount;
    private String singer;
    private String tagId;

    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * audioPath is stored as given. No check is made that it names a readable file or URL.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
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

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
