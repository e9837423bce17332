/*
 * Wraps an OkHttp Request.Builder that subclasses finish in generateRequest, and runs the built
 * request asynchronously on OkGo's client. execute calls onBefore on the caller's thread. On
 * OkHttp's thread it then checks the status and converts the body, and posts onSuccess or onError
 * to the main-thread handler, each followed by onAfter in a finally.
 */
package cn.misatia.cimenlib.okgo.request;

import cn.misatia.cimenlib.okgo.OkGo;
import cn.misatia.cimenlib.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** 请求的基类: url and headers; execute runs it on OkGo's client and answers on the main thread. */
public abstract class BaseRequest {

    protected final Request.Builder builder;

    BaseRequest(String url) {
        builder = new Request.Builder().url(url);
    }

    public BaseRequest headers(String key, String value) {
        builder.header(key, value);
        return this;
    }

    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkGo.getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any code outside 200 to 299, for example 404, becomes an exception here, so
                    // it reaches onError with the response still attached.
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("服务器数据异常: " + response.code());
                    }
                    // Conversion runs on OkHttp's background thread, and an exception it throws
                    // goes to onError like a bad status.
                    T t = callback.convertSuccess(response);
                    OkGo.getDelivery().post(() -> {
                        try {
                            callback.onSuccess(t, call, response);
                        } finally {
                            callback.onAfter(t, null);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, response, e);
                }
            }
        });
    }

    /**
     * Shared by network failures, where response is null, and by bad or unconvertible responses;
     * onAfter always gets a null result here.
     */
    private static <T> void sendError(AbsCallback<T> callback, Call call, Response response, Exception e) {
        OkGo.getDelivery().post(() -> {
            try {
                callback.onError(call, response, e);
            } finally {
                callback.onAfter(null, e);
            }
        });
    }
}
