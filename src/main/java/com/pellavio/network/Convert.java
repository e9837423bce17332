/*
 * Wraps one shared Gson instance that turns a streaming JsonReader into an object of any given
 * Type, generic types included.
 */
package com.pellavio.network;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/** Gson 解析 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
