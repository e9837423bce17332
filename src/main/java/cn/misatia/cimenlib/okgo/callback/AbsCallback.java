package cn.misatia.cimenlib.okgo.callback;

import cn.misatia.cimenlib.okgo.convert.Converter;
import cn.misatia.cimenlib.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/** 请求回调: convertSuccess runs off the main thread, the other methods on it; onAfter follows onSuccess or onError. */
public abstract class AbsCallback<T> implements Converter<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came (no network, timeout). */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
