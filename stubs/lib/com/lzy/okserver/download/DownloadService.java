// Stand-in for OkServer's DownloadService: hands out the download manager of the app that OkGo.init was given.
package com.lzy.okserver.download;

import android.content.Context;

import com.lzy.okgo.OkGo;

public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager() {
        Context context = OkGo.getContext();
        if (context == null) throw new IllegalStateException("OkGo.init(app) must run first");
        if (manager == null || manager.context != context) manager = new DownloadManager(context);
        return manager;
    }
}
