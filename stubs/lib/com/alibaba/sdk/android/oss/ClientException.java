// Stand-in for the Aliyun OSS SDK's ClientException: the upload did not reach the server.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
