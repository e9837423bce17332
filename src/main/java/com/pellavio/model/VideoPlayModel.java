/*
 * Holds the data for playing one video or live stream: like and share counts, the pull stream URL,
 * title, a set of access credentials, live room fields, share text and images, and a nested
 * VideoVo with the video's own details. Every method is a plain getter or setter with no checks,
 * so nulls and any string values pass through unchanged. Two accessor pairs, getVideoVO/setVideoVO
 * and getVideoVo/setVideoVo, read and write the same videoVO field.
 */
package com.pellavio.model;

/**
 * 视频播放
 */
public class VideoPlayModel {
    /**
     * Kept as a String, not a boolean; this class gives it no fixed set of values and never
     * compares it.
     */
    private String praised;
    /**
     * Set through either setVideoVO or setVideoVo; both write this one field, so the later call
     * wins, and it stays null until one of them runs.
     */
    private VideoVo videoVO;
    /**
     * Defaults to 0 when never set; it is separate from videoVO's own praiseCount, and nothing
     * here keeps the two in step.
     */
    private int praiseCount;
    private int shareCount;
    private String pullStreamUrl;
    private String title;
    /**
     * accessKeyId, accessKeySecret and securityToken are held as plain strings and returned as
     * they are by their getters; nothing in this class clears them after use.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Live fields: watchLimit "LIMIT_MEMBER" is members only, remarks is the notice, roomId the
     * chat group.
     */
    private String watchLimit;
    private String remarks;
    private String roomId;
    private String liveId;
    /**
     * shareTitle, shareUrl and shareImageUrl are separate from title and imageUrl; setting one
     * does not fill the other.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareImageUrl;
    private String imageUrl;

    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public VideoVo getVideoVO() {
        return videoVO;
    }

    public void setVideoVO(VideoVo videoVO) {
        this.videoVO = videoVO;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getPullStreamUrl() {
        return pullStreamUrl;
    }

    public void setPullStreamUrl(String pullStreamUrl) {
        this.pullStreamUrl = pullStreamUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getWatchLimit() {
        return watchLimit;
    }

    public void setWatchLimit(String watchLimit) {
        this.watchLimit = watchLimit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Same field as getVideoVO; both spellings return the one stored object.
     */
    public VideoVo getVideoVo() {
        return videoVO;
    }

    public void setVideoVo(VideoVo videoVo) {
        this.videoVO = videoVo;
    }

    /**
     * Per-video details nested in the play data. Several fields share names with the outer class
     * (imageUrl, praiseCount, praised, shareCount) but are stored apart, so a count changed here
     * does not show in VideoPlayModel's own getters.
     */
    public static class VideoVo{
        private int commentCount;
        private int downloadCount;
        private String dancer;
        private String id;
        private String imageUrl;
        private String kindId;
        private int praiseCount;
        private String praised;
        /**
         * recommend is a String here, while VideoSearchModel stores it as an int, so moving a
         * value between the two needs a conversion.
         */
        private String recommend;
        private int shareCount;
        private String tagId;
        /**
         * videoId and id are distinct fields; neither is derived from the other here.
         */
        private String videoId;
        private String videoSlogan;
        /**
         * videoTabs is one String; this class does not split or parse it.
         */
        private String videoTabs;

        public int getCommentCount() {
            return commentCount;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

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

        public String getPraised() {
            return praised;
        }

        public void setPraised(String praised) {
            this.praised = praised;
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

        public String getVideoTabs() {
            return videoTabs;
        }

        public void setVideoTabs(String videoTabs) {
            this.videoTabs = videoTabs;
        }
    }
}
