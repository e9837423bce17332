// Stand-in for OkGo 2.x GetRequest: a GET with headers and query parameters.
package com.lzy.okgo.request;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest {
    private final HttpUrl.Builder url;
    private final Headers.Builder headers = new Headers.Builder();

    public GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest headers(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public GetRequest params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public HttpUrl getUrl() {
        return url.build();
    }

    public Request getRequest() {
        return new Request.Builder().url(url.build()).headers(headers.build()).build();
    }
}
