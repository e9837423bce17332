/*
 * Holds the server envelope fields that the callbacks parse: success flag, code, message, prompt
 * and a generic data payload.
 */
package com.pellavio.network;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public T data;
    public boolean success;
    public int code;
    public String message;
    public String prompt;
    /**
     * Has no accessor, so it is read only through toString and Gson serialization.
     */
    private boolean privacy;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "data=" + data +
                ", success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", prompt='" + prompt + '\'' +
                ", privacy='" + privacy + '\'' +
                '}';
    }
}
