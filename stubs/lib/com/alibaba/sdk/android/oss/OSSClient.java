// Stand-in for the Aliyun OSS SDK's OSSClient: uploads to the backend replacement over plain HTTP.
// Contract with the server (stubs/server):
//   put:  PUT {endpoint}/oss/{bucketName}/{objectKey} with the file bytes (application/octet-stream);
//         a 2xx answer is success (optional headers ETag and x-oss-request-id are passed on), any other
//         status is a ServiceException carrying that status and the answer's body.
//   read: GET {endpoint}/oss/{bucketName}/{objectKey} serves the bytes (any query, e.g.
//         ?x-oss-process=..., ignored); this is the URL presignPublicObjectURL returns.
//   With the system property pellavio.api set (e.g. http://127.0.0.1:8089), its scheme, host and port
//   replace the endpoint's. Credentials are not sent. Callbacks run on the upload's own thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.Transfer;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSClient implements OSS {
    private static final OkHttpClient client = new OkHttpClient();
    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(() -> {
            File file = new File(request.getUploadFilePath());
            Request put = new Request.Builder().url(objectUrl(request.getBucketName(), request.getObjectKey()))
                    .put(Transfer.fileBody(file, (done, total) -> {
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, done, total);
                        }
                    })).build();
            try (Response response = client.newCall(put).execute()) {
                String requestId = response.header("x-oss-request-id", "");
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PutObjectResult(response.header("ETag", ""), requestId));
                } else {
                    callback.onFailure(request, null, new ServiceException(response.code(),
                            response.body().string(), requestId, put.url().host()));
                }
            } catch (IOException e) {
                callback.onFailure(request, new ClientException(e), null);
            }
        }).start();
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return objectUrl(bucketName, objectKey).toString();
    }

    private HttpUrl objectUrl(String bucketName, String objectKey) {
        return Transfer.rewrite(endpoint).newBuilder()
                .addPathSegment("oss").addPathSegment(bucketName).addPathSegments(objectKey).build();
    }
}
