/*
 * Contract for turning an OkHttp response into a value of type T.
 */
package cn.misatia.cimenlib.okgo.convert;

import okhttp3.Response;

/** 解析响应数据转换 */
public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
