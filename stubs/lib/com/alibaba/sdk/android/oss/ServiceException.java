// Stand-in for the Aliyun OSS SDK's ServiceException: the server refused the upload.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String rawMessage, requestId, hostId;

    public ServiceException(int statusCode, String rawMessage, String requestId, String hostId) {
        super("HTTP " + statusCode + ": " + rawMessage);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
        this.requestId = requestId;
        this.hostId = hostId;
    }

    /** The HTTP status, as text. */
    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
