package com.pellavio.network;

/** 接口工具 */
public class UrlApi {

    /** No key or cipher exists in the app: the backend sends data as plain JSON, returned as sent. */
    public static String decryptResult(String data, String secret) {
        return data;
    }
}
