/*
 * A plain data holder with the same seventeen audio fields as MusicModel. It is filled through
 * setters or through a protected constructor that reads a Parcel. It does not implement
 * Parcelable, so the platform cannot rebuild it from a Parcel on its own, and nothing in the class
 * writes one.
 */
package com.pellavio.model;

import android.os.Parcel;

/**
 * Instances are neither Parcelable nor Serializable, so passing one between components needs its
 * fields copied into another form.
 */
public class MusicPlayModel {
    private String praised;
    /**
     * duration is an int and audioSize is a string; this class gives neither a unit.
     */
    private int duration;
    private String kindName;
    private String audioId;
    private String audioPath;
    private String audioSize;
    private String audioTitle;
    private int browseCount;
    private int downloadCount;
    /**
     * id and audioId are separate strings, and nothing here derives one from the other.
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

    /**
     * Leaves every string null and every int 0.
     */
    public MusicPlayModel() {
    }

    /**
     * Reads twelve strings and five ints in the same order that MusicModel.writeToParcel writes
     * them, so a Parcel written by a MusicModel lines up field for field. Changing either order
     * alone would shift every later value. The constructor is protected, so only this package or a
     * subclass can call it.
     */
    protected MusicPlayModel(Parcel in) {
        // The Parcel's read position advances with each call, so these lines cannot be reordered.
        this.audioId = in.readString();
        this.audioPath = in.readString();
        this.audioSize = in.readString();
        this.audioTitle = in.readString();
        this.browseCount = in.readInt();
        this.downloadCount = in.readInt();
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.kindId = in.readString();
        this.praiseCount = in.readInt();
        this.recommend = in.readString();
        this.shareCount = in.readInt();
        this.singer = in.readString();
        this.tagId = in.readString();
        this.kindName = in.readString();
        // duration is read as an int between the kindName and praised strings, which matches the
        // write side.
        this.duration = in.readInt();
        this.praised = in.readString();
    }

}
