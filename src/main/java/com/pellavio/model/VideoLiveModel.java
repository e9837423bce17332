/*
 * Holds one string, pullStream_url, behind a plain getter and setter; it is null until set.
 */
package com.pellavio.model;

public class VideoLiveModel {

    private String pullStream_url;

    public String getPullStream_url() {
        return pullStream_url;
    }

    public void setPullStream_url(String pullStream_url) {
        this.pullStream_url = pullStream_url;
    }
}
