/*
 * Collects either a JSON string or form fields and files, and turns them into the POST body only
 * when execute asks for the request. A JSON string, once set, takes precedence, and the fields and
 * files are then left out of the body.
 */
package cn.misatia.cimenlib.okgo.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Post请求: a JSON body (upJson), else a multipart form of the params and files. */
public class PostRequest extends BaseRequest {

    private String json;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * Keys and values pass through String.valueOf, so a null value is sent as the text "null". A
     * repeated key keeps its first position but takes the last value.
     */
    public PostRequest params(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return this;
    }

    public PostRequest params(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    protected Request generateRequest() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        } else {
            // Fields come before files, each in insertion order. With no fields and no files,
            // MultipartBody's build throws, so a post needs JSON or at least one part.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Each file becomes a part named by its key, with the file's own name as the
                // filename and a generic binary type.
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        }
        return builder.post(body).build();
    }
}
