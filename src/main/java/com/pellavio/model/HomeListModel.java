/*
 * Holds three separate lists of VideosBean entries, kept under matchVideos, performVideos and
 * teachVideos. There is no logic beyond getters and setters. Each list is null until set, and each
 * getter returns the stored list reference itself, so changes made through it show up here.
 */
package com.pellavio.model;

import java.util.List;

public class HomeListModel {
    /**
     * The three lists are independent, and no code here checks them for null, empty or duplicate
     * entries.
     */
    private List<VideosBean> matchVideos;
    private List<VideosBean> performVideos;
    private List<VideosBean> teachVideos;

    public List<VideosBean> getMatchVideos() {
        return matchVideos;
    }

    public void setMatchVideos(List<VideosBean> matchVideos) {
        this.matchVideos = matchVideos;
    }

    public List<VideosBean> getPerformVideos() {
        return performVideos;
    }

    public void setPerformVideos(List<VideosBean> performVideos) {
        this.performVideos = performVideos;
    }

    public List<VideosBean> getTeachVideos() {
        return teachVideos;
    }

    public void setTeachVideos(List<VideosBean> teachVideos) {
        this.teachVideos = teachVideos;
    }



    /**
     * This is a static nested class, so entries can be created and filled without any
     * HomeListModel instance. Every field is null or 0 until its setter runs.
     */
    public static class VideosBean {
        private String dancer;
        private String id;
        /**
         * imageUrl is kept as given; no format is checked.
         */
        private String imageUrl;
        private String kindId;
        /**
         * praiseCount and shareCount are the only numeric fields and default to 0. All ids,
         * including kindId and tagId, are kept as strings.
         */
        private int praiseCount;
        private String recommend;
        private int shareCount;
        private String tagId;
        /**
         * videoId is stored separately from id, and nothing in this class links the two.
         */
        private String videoId;
        private String videoSlogan;

        public String getDancer() {
            return dancer;
        }

        public void setDancer(String dancer) {
            this.dancer = dancer;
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

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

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
    }
}
