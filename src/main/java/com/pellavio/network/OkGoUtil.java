/*
 * Each public request method builds a cimenlib OkGo request and passes it to send, which adds the
 * login token and runs it with one callback. That callback parses the envelope on the response
 * thread, unwraps data or turns a failed envelope into an OkGoException, and then forwards the
 * result to the caller's IOkCallback. init hands the Application to OkGo, and the class is used
 * through its single INSTANCE.
 */
package com.pellavio.network;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.misatia.cimenlib.okgo.OkGo;
import cn.misatia.cimenlib.okgo.callback.AbsCallback;
import cn.misatia.cimenlib.okgo.request.BaseRequest;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Sends the app's requests through cimenlib's OkGo. Reads the envelope {success, code, message, prompt, data},
 * hands data to the callback through its type adapter, or shows the server's message and calls onError; then
 * onFinish, once. The loading dialog is the caller's.
 */
public final class OkGoUtil {

    private static final String TAG = "OkGoUtil";
    /**
     * data is read as a raw JsonElement, so the envelope is parsed the same way for every request;
     * the callback's own type adapter converts it to T afterwards.
     */
    private static final Type ENVELOPE = new TypeToken<LzyResponse<JsonElement>>() {
    }.getType();
    private static final OkGoUtil INSTANCE = new OkGoUtil();

    private OkGoUtil() {
    }

    public static OkGoUtil getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        OkGo.init(app);
    }

    public <T> void post(String url, String json, Activity activity, IOkCallback<T> callback) {
        send(OkGo.post(url).upJson(json), activity, callback);
    }

    public <T> void get(String url, Activity activity, IOkCallback<T> callback) {
        send(OkGo.get(url), activity, callback);
    }

    public <T> void postFile(String url, Map params, File file, Activity activity, IOkCallback<T> callback) {
        send(OkGo.post(url).params(params).params("file", file), activity, callback);
    }

    private <T> void send(BaseRequest request, final Activity activity, final IOkCallback<T> callback) {
        // The session travels as a "token" header once the user has logged in.
        UserModel user = App.getUserModel();
        // No header is added for a guest or for a user whose token is null or empty.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            request.headers("token", user.getToken());
        }
        request.execute(new AbsCallback<T>() {
            @Override
            public T convertSuccess(Response response) throws Exception {
                LzyResponse<JsonElement> envelope = Convert.fromJson(new JsonReader(response.body().charStream()), ENVELOPE);
                // The body has been read into the envelope at this point, so the response can be
                // closed before data is converted.
                response.close();
                if (!envelope.success) {
                    // Throwing here sends the request down the onError path, which then shows the
                    // envelope's message instead of the generic text.
                    throw new OkGoException(envelope);
                }
                JsonElement data = envelope.data;
                // A missing data field or a JSON null both give null to onSuccess, so callers must
                // accept a null result.
                return data == null || data.isJsonNull() ? null : callback.getTypeAdapter().fromJsonTree(data);
            }

            @Override
            public void onSuccess(T t, Call call, Response response) {
                try {
                    // A RuntimeException from the caller's handler is logged with the URL and goes
                    // no further.
                    callback.onSuccess(t, call, response);
                } catch (RuntimeException e) {
                    Log.e(TAG, "onSuccess " + call.request().url(), e);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.w(TAG, call.request().url() + ": " + e);
                // Only a failed envelope carries a server message; network and parse errors, or an
                // empty message, show the generic text.
                String message = e instanceof OkGoException ? ((OkGoException) e).getLzyResponse().message : null;
                ToastUtil.showToast(activity, TextUtils.isEmpty(message) ? "网络请求失败" : message);
                if (response == null) {
                    response = new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1)
                            .code(0).message(String.valueOf(e.getMessage())).build();
                }
                callback.onError(call, response, e);
            }

            @Override
            public void onAfter(T t, Exception e) {
                callback.onFinish();
            }
        });
    }
}
