/*
 * Finishes the shared builder, with its URL and headers, as a GET with no body.
 */
package cn.misatia.cimenlib.okgo.request;

import okhttp3.Request;

/** Get请求 */
public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return builder.get().build();
    }
}
