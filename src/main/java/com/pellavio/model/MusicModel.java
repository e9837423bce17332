/*
 * The Parcelable form of one audio item, with the same seventeen fields as MusicDownloadModel, so
 * it can travel between Android components in an Intent or Bundle. writeToParcel flattens the
 * fields in a fixed order, and the protected Parcel constructor reads them back in that same
 * order. CREATOR is the hook the platform calls to run that constructor.
 */
package com.pellavio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicModel implements Parcelable {
    /**
     * Declaration order differs from parcel order, so reordering these field declarations changes
     * nothing in the parcel.
     */
    private String praised;
    private int duration;
    private String kindName;
    private String audioId;
    private String audioPath;
    private String audioSize;
    private String audioTitle;
    private int browseCount;
    private int downloadCount;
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
     * Leaves every string null and every int 0. The Parcel constructor is a separate path, reached
     * through CREATOR.
     */
    public MusicModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds no field names, so this order is the format: twelve strings and five
        // ints. The ids and counters come first, then kindName, duration and praised last, even
        // though those are declared first. Null strings are written and read back as null.
        dest.writeString(this.audioId);
        dest.writeString(this.audioPath);
        dest.writeString(this.audioSize);
        dest.writeString(this.audioTitle);
        // Counters are written as ints, so each needs a readInt, never a readString, at the same
        // position.
        dest.writeInt(this.browseCount);
        dest.writeInt(this.downloadCount);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.kindId);
        dest.writeInt(this.praiseCount);
        dest.writeString(this.recommend);
        dest.writeInt(this.shareCount);
        dest.writeString(this.singer);
        dest.writeString(this.tagId);
        dest.writeString(this.kindName);
        dest.writeInt(this.duration);
        dest.writeString(this.praised);
    }

    /**
     * This must read in exactly the order writeToParcel writes. A mismatch shifts every later
     * value; for example, reading duration before kindName would take the int from the start of
     * kindName's string data.
     */
    protected MusicModel(Parcel in) {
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
        this.duration = in.readInt();
        this.praised = in.readString();
    }

    /**
     * The platform finds this public static field by the name CREATOR when unparceling, so it must
     * keep that name. newArray only allocates an array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<MusicModel> CREATOR = new Parcelable.Creator<MusicModel>() {
        @Override
        public MusicModel createFromParcel(Parcel source) {
            // Each call builds a new instance starting from the Parcel's current read position.
            return new MusicModel(source);
        }

        @Override
        public MusicModel[] newArray(int size) {
            return new MusicModel[size];
        }
    };
}
