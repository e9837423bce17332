/*
 * AliyunVodPlayerView starts in Small, and its screen button toggles between the two modes.
 */
package com.pellavio.vod.widget;

/**
 * 播放器的屏幕模式：小屏或全屏
 */
public enum AliyunScreenMode {
    Small, Full
}
