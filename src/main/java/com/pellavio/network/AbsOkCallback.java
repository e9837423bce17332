/*
 * Binds the secret key and Gson adapter straight through to JsonCallback's constructor.
 */
package com.pellavio.network;

import com.google.gson.TypeAdapter;

public abstract class AbsOkCallback<T> extends JsonCallback<T> {

    public AbsOkCallback(String secretKey, TypeAdapter typeAdapter) {
        super(secretKey, typeAdapter);
    }
}
