package com.pellavio.vod.view.download;

/**
 * 视频下载数据（本应用未开启视频下载）
 */
public class DownloadDataProvider {
}
