package com.pellavio.utils;

/**
 * Logging helper; logging is disabled, so these methods do nothing.
 */
public class LogUtil {

    /**
     * The bodies are empty, so every message is discarded.
     */
    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

}
