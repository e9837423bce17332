/*
 * Holds only these two constants, in this order, with no fields.
 */
package com.pellavio.vod.view.tipsview;

/**
 * 播放器当前的错误状态
 */
public enum ErrorInfo {
    Normal, UnConnectInternet
}
