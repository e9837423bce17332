/*
 * Parses the same LzyResponse envelope as JsonCallback but returns the data field as raw text,
 * without decryption. It throws OkGoException when success is false.
 */
package com.pellavio.network;

import android.util.Log;

import cn.misatia.cimenlib.okgo.callback.AbsCallback;
import cn.misatia.cimenlib.okgo.request.BaseRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallbackNoEncrypt<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        Gson gson = new Gson();
        Type genType = getClass().getGenericSuperclass();
        // Throws ClassCastException unless the subclass is declared with a concrete type argument.
        // The type is overwritten right after.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        type = new TypeToken<LzyResponse<T>>() {
        }.getType();
// 解析数据
        LzyResponse<T> lzyResponse = Convert.fromJson(jsonReader, type);
        String str = gson.toJson(lzyResponse);
        LzyResponse lzyResponse1 = new LzyResponse();
        JSONObject jsonObject = new JSONObject(str);
        // success is a primitive field, so Gson always writes it and getString finds it. The
        // exception only carries success, so its code stays 0 and message null.
        lzyResponse1.success = Boolean.parseBoolean(jsonObject.getString("success"));
        if (!lzyResponse1.success) {
            Log.d("<-<-<-", "| \t" + jsonObject);
            throw new OkGoException(lzyResponse1);
        }
        response.close();
        String baseObject = "";
        if (jsonObject.has("data")) {
            // The data text is returned unchanged. A missing data key yields the empty string.
            baseObject = jsonObject.optString("data", "");
        }
        Log.d("<-<-<-", "| \t" + jsonObject);
        return (T) baseObject;
    }


    /**
     * Does nothing with the result and leaves the response open. Subclasses override it to use the
     * string.
     */
    @Override
    public void onSuccess(T t, Call call, Response response) {

    }

}
