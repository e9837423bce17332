/*
 * Plain data holder pairing a tag id with one dance kind's id and display name; all three are
 * strings with no checks and stay null until set.
 */
package com.pellavio.model;

/**
 * 标签下的舞种。
 */
public class CategorySubTagModel {
    private String tagId;
    private String kindId;
    private String kindName;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }
}
