// Stand-in for OkServer's DownloadManager: downloads over OkHttp into the target folder, keyed tasks kept in the app's files.
package com.lzy.okserver.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadManager {
    public static final int NONE = 0, WAITING = 1, DOWNLOADING = 2, PAUSE = 3, FINISH = 4, ERROR = 5;

    final Context context;
    private final File store;
    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String targetFolder;

    DownloadManager(Context context) {
        this.context = context;
        store = new File(context.getFilesDir(), "okserver_tasks");
        targetFolder = new File(context.getFilesDir(), "download").getPath();
        load();
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    public DownloadInfo getDownloadInfo(String taskKey) {
        for (DownloadInfo info : tasks) {
            if (info.taskKey.equals(taskKey)) return info;
        }
        return null;
    }

    /** Queues the download; a task that is queued, running or finished under this key is left as it is. */
    public void addTask(String taskKey, Serializable data, GetRequest request, DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            info = new DownloadInfo(taskKey, data);
            tasks.add(info);
        } else if (info.state == WAITING || info.state == DOWNLOADING || info.state == FINISH) {
            return;
        }
        info.request = request;
        info.listener = listener;
        info.state = WAITING;
        save();
        final DownloadInfo task = info;
        threadPool.getExecutor().execute(() -> download(task));
    }

    /** Stops the task, forgets it and deletes its file. */
    public void removeTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) return;
        tasks.remove(info);
        info.state = NONE;
        Call call = info.call;
        if (call != null) call.cancel();
        if (info.targetPath != null) new File(info.targetPath).delete();
        save();
    }

    private void download(final DownloadInfo info) {
        if (info.state != WAITING) return;
        info.state = DOWNLOADING;
        // Each run starts again from byte 0, and the output stream below overwrites any partial
        // file, unlike OkServer, which resumes an interrupted download from the length it had
        // saved.
        info.downloadLength = 0;
        List<String> segments = info.request.getUrl().pathSegments();
        // The file name comes only from the last URL path segment; OkServer first looks for a name
        // in the response's Content-Disposition header.
        String name = segments.get(segments.size() - 1);
        File file = new File(targetFolder, name.isEmpty() ? "download" : name);
        info.targetPath = file.getPath();
        Call call = OkGo.getOkHttpClient().newCall(info.request.getRequest());
        info.call = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            file.getParentFile().mkdirs();
            info.totalLength = response.body().contentLength();
            long shown = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    info.downloadLength += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - shown > 300) {
                        shown = now;
                        onMain(info, l -> l.onProgress(info));
                    }
                }
            }
            if (info.state != DOWNLOADING) return;
            info.totalLength = info.downloadLength;
            info.state = FINISH;
            save();
            onMain(info, l -> {
                l.onProgress(info);
                l.onFinish(info);
            });
        } catch (IOException e) {
            if (info.state != DOWNLOADING) return;
            info.state = ERROR;
            save();
            onMain(info, l -> l.onError(info, e.getMessage(), e));
        }
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    private static void onMain(DownloadInfo info, Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info.listener != null) event.on(info.listener);
        });
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!store.isFile()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            for (DownloadInfo info : (List<DownloadInfo>) in.readObject()) {
                // A task the last process did not finish stays paused until it is added again.
                if (info.state != FINISH) info.state = PAUSE;
                tasks.add(info);
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.w("DownloadManager", "task list not read", e);
        }
    }

    private synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(store))) {
            out.writeObject(new ArrayList<>(tasks));
        } catch (IOException e) {
            Log.w("DownloadManager", "task list not saved", e);
        }
    }
}
