// Stand-in for the Aliyun VOD upload SDK's VODSVideoUploadClientImpl: uploads the video (and its cover) to the
// backend replacement over plain HTTP.
// Contract with the server (stubs/server):
//   POST {endpoint}/vod/upload, multipart form: "file" = the video; when the cover file exists also
//   "image" = the cover; "title", "desc", "cateId" when set. Answer: JSON {"videoId": "..."}, optionally with
//   "imageUrl" (the stored cover's URL, handed to onUploadSucceed; null without it). Any other status fails.
//   The endpoint is https://vod.cn-shanghai.aliyuncs.com; with the system property pellavio.api set, its
//   scheme, host and port replace the endpoint's. Credentials are not sent.
// Callbacks run on the upload's own thread; pause() holds the transfer until resume(), release() cancels it.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.internal.Transfer;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static final String ENDPOINT = "https://vod.cn-shanghai.aliyuncs.com";
    private final Object lock = new Object();
    private boolean paused, released;
    private volatile Call call;

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(() -> upload(info, callback)).start();
    }

    private void upload(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        VodHttpClientConfig config = info.getVodHttpClientConfig();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS).build();
        File video = new File(info.getVideoPath());
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", video.getName(), Transfer.fileBody(video, (done, total) -> {
                    hold();
                    callback.onUploadProgress(done, total);
                }));
        File cover = info.getImagePath() == null ? null : new File(info.getImagePath());
        if (cover != null && cover.isFile()) form.addFormDataPart("image", cover.getName(), Transfer.fileBody(cover, null));
        SvideoInfo svideo = info.getSvideoInfo();
        if (svideo != null) {
            if (svideo.getTitle() != null) form.addFormDataPart("title", svideo.getTitle());
            if (svideo.getDesc() != null) form.addFormDataPart("desc", svideo.getDesc());
            if (svideo.getCateId() != null) form.addFormDataPart("cateId", svideo.getCateId().toString());
        }
        Request request = new Request.Builder().url(Transfer.rewrite(ENDPOINT + "/vod/upload")).post(form.build()).build();
        for (int attempt = 0; ; attempt++) {
            call = client.newCall(request);
            String body;
            try (Response response = call.execute()) {
                body = response.body().string();
                if (!response.isSuccessful()) {
                    callback.onUploadFailed(String.valueOf(response.code()), body);
                    return;
                }
            } catch (IOException e) {
                if (released) return;
                if (attempt >= config.getMaxRetryCount()) {
                    callback.onUploadFailed("UploadError", String.valueOf(e.getMessage()));
                    return;
                }
                callback.onUploadRetry("UploadError", String.valueOf(e.getMessage()));
                callback.onUploadRetryResume();
                continue;
            }
            String videoId, imageUrl;
            try {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                videoId = json.get("videoId").getAsString();
                JsonElement image = json.get("imageUrl");
                imageUrl = image == null || image.isJsonNull() ? null : image.getAsString();
            } catch (RuntimeException e) {
                callback.onUploadFailed("InvalidResponse", body);
                return;
            }
            callback.onUploadSucceed(videoId, imageUrl);
            return;
        }
    }

    private void hold() throws IOException {
        synchronized (lock) {
            while (paused && !released) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }
    }

    /** The backend replacement takes no token, so there is nothing to renew. */
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    @Override
    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
        Call current = call;
        if (current != null) current.cancel();
    }
}
