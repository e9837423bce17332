// Stand-in internals shared by the Aliyun OSS and VOD upload stand-ins: the pellavio.api rewrite and a
// file request body that reports its progress.
package com.alibaba.sdk.android.oss.internal;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class Transfer {
    public interface Progress {
        void onProgress(long done, long total) throws IOException;
    }

    private Transfer() {
    }

    /** The URL with its scheme, host and port replaced by the system property pellavio.api when it is set. */
    public static HttpUrl rewrite(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String api = System.getProperty("pellavio.api");
        HttpUrl to = api == null ? null : HttpUrl.parse(api);
        return to == null ? parsed : parsed.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    public static RequestBody fileBody(final File file, final Progress progress) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length(), done = 0;
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.emit();
                        done += n;
                        if (progress != null) progress.onProgress(done, total);
                    }
                }
            }
        };
    }
}
