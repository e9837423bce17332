// Stand-in for OkServer's DownloadInfo: one download task (state, progress, target file, caller data).
package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

import okhttp3.Call;

public class DownloadInfo implements Serializable {
    final String taskKey;
    final Serializable data;
    String targetPath;
    volatile int state;
    long totalLength;
    long downloadLength;
    transient GetRequest request;
    transient DownloadListener listener;
    transient volatile Call call;

    DownloadInfo(String taskKey, Serializable data) {
        this.taskKey = taskKey;
        this.data = data;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public Serializable getData() {
        return data;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** One of DownloadManager.NONE .. ERROR. */
    public int getState() {
        return state;
    }

    /** 0..1, or 0 while the length is unknown. */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
