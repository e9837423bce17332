/*
 * Plain data holder for the published app version: a version string, a release note and a download
 * URL. androidVersion is plain text, so any comparison with the installed version is left to the
 * caller.
 */
package com.pellavio.model;

/**
 * update.json 的版本信息。
 */
public class UpdateModel {
    private String androidVersion;
    private String note;
    private String url;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
