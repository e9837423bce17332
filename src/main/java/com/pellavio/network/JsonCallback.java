/*
 * Turns an OkGo response into a string result. It parses the body as an LzyResponse envelope,
 * checks its success flag and decrypts the data field with the secret key. A failed envelope
 * becomes an OkGoException carrying success, prompt, message and code. Then onSuccess routes a
 * null or Exception result to onError.
 */
package com.pellavio.network;

import android.util.Log;

import cn.misatia.cimenlib.okgo.callback.AbsCallback;
import cn.misatia.cimenlib.okgo.request.BaseRequest;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private TypeAdapter<T> typeAdapter;
    private String secret;

    /**
     * The secret key is kept only to decrypt the data field in convertSuccess. The adapter is
     * stored only for getTypeAdapter.
     */
    public JsonCallback(String secretKey, TypeAdapter typeAdapter) {
        this.secret = secretKey;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        Gson gson = new Gson();
        Type genType = getClass().getGenericSuperclass();
        // Throws ClassCastException unless the subclass is declared with a concrete type argument.
        // The value read here is replaced two lines later.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        type = new TypeToken<LzyResponse<T>>() {
        }.getType();
// 解析数据
        LzyResponse<T> lzyResponse = Convert.fromJson(jsonReader, type);
        // Re-serializes the envelope so org.json can read fields by name. Gson drops null fields
        // by default, so a null data leaves no "data" key.
        String str = gson.toJson(lzyResponse);
        LzyResponse lzyResponse1 = new LzyResponse();
        JSONObject jsonObject = new JSONObject(str);
        // A missing success key gives "" and so false, which makes the request fail.
        lzyResponse1.success = Boolean.parseBoolean(jsonObject.optString("success"));
        lzyResponse1.prompt = jsonObject.optString("prompt", "NORMAL");
        lzyResponse1.message = jsonObject.optString("message");
        lzyResponse1.code = jsonObject.optInt("code");
        // Throwing here skips response.close() below.
        if (!lzyResponse1.success) {
            Log.d("<-<-<-", "| \t" + jsonObject);
            throw new OkGoException(lzyResponse1);
        }
        response.close();
        String baseObject = "";
        if (jsonObject.has("data")) {
            // With no data key the result stays the empty string.
            baseObject = UrlApi.decryptResult(jsonObject.optString("data", ""), secret);
        }
        Log.d("<-<-<-", "| \t" + jsonObject);
        // The value is always a String whatever T is, so callers must treat T as String.
        return (T) baseObject;
    }


    @Override
    public void onSuccess(T t, Call call, Response response) {
        // For example, a null from conversion becomes onError with a generic failure message.
        if (t == null) {
            onError(call, response, new Exception("网络请求失败"));
            return;
        }
        if (t instanceof Exception) {
            onError(call, response, (Exception) t);
        } else {
            response.close();
        }
    }


    public TypeAdapter<T> getTypeAdapter() {
        return typeAdapter;
    }
}
