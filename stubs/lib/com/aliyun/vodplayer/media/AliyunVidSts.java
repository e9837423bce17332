// Stand-in for the Aliyun VOD player's AliyunVidSts: a video id to play (credentials and quality are taken and not used).
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid, title;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuality(String quality) {
    }
}
