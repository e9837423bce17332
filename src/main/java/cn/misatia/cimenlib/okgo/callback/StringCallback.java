/*
 * Reads the whole body as a String through StringConvert and closes the response on OkHttp's
 * thread, before onSuccess is posted.
 */
package cn.misatia.cimenlib.okgo.callback;

import cn.misatia.cimenlib.okgo.convert.StringConvert;

import okhttp3.Response;

/** 返回字符串类型的数据 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = StringConvert.create().convertSuccess(response);
        response.close();
        return s;
    }
}
