/*
 * Reads the whole OkHttp response body as one String, and create() hands out a single shared
 * instance.
 */
package cn.misatia.cimenlib.okgo.convert;

import okhttp3.Response;

/** 响应数据转换成 String */
public class StringConvert implements Converter<String> {

    public static StringConvert create() {
        return ConvertHolder.convert;
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }

    /**
     * The holder class is loaded on the first create() call, so the shared instance is built
     * lazily and only once.
     */
    private static class ConvertHolder {

        private static StringConvert convert = new StringConvert();
    }
}
