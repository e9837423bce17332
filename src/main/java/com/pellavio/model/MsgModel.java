package com.pellavio.model;

/**
 * 推送到 RxBus 的消息，type 为 "live" 时 liveId 为直播 id。
 */
public class MsgModel {
    private String type;
    private String liveId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
