// Stand-in for OkServer's DownloadThreadPool: the executor that runs the downloads.
package com.lzy.okserver.download;

import com.lzy.okserver.task.ExecutorWithListener;

public class DownloadThreadPool {
    private final ExecutorWithListener executor = new ExecutorWithListener();

    public ExecutorWithListener getExecutor() {
        return executor;
    }

    /** How many downloads run at once. */
    public void setCorePoolSize(int size) {
        executor.setCorePoolSize(size);
    }
}
