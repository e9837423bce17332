/*
 * Keeps one process-wide OkHttpClient and a Handler on the main looper, both built by init. get
 * and post hand out request builders, and BaseRequest.execute later reads the client to run each
 * call and the handler to deliver its callbacks. Both statics stay null until init runs, so it has
 * to come before any request.
 */
package cn.misatia.cimenlib.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.misatia.cimenlib.okgo.request.GetRequest;
import cn.misatia.cimenlib.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 网络请求入口: holds the one OkHttpClient of the app and the main-thread handler for callbacks. */
public class OkGo {

    private static OkHttpClient sClient;
    private static Handler sHandler;

    public static void init(Application app) {
        sHandler = new Handler(Looper.getMainLooper());
        sClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                // -Dpellavio.api=http://host:port sends every request to that backend, path and query kept
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The property is read again for every request, so it can change while the app
                    // runs; when its value does not parse as a URL, the request goes out
                    // unchanged.
                    HttpUrl api = HttpUrl.parse(System.getProperty("pellavio.api", ""));
                    if (api == null) {
                        return chain.proceed(request);
                    }
                    // For example, an https request to port 443 with an http override on port 8080
                    // goes out as http on 8080. An override that gives no port takes its scheme's
                    // default, 80 for http.
                    HttpUrl url = request.url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return sClient;
    }

    public static Handler getDelivery() {
        return sHandler;
    }
}
