/*
 * Gives OkGo callbacks a Gson TypeAdapter for their own generic argument, worked out by reflection
 * when the callback is built. A subclass supplies onSuccess, onError and onFinish. The static
 * helper resolves a generic superclass argument to a Class and falls back to Object.
 */
package com.pellavio.network;

import cn.misatia.cimenlib.okgo.callback.AbsCallback;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class IOkCallback<T> extends AbsCallback<T> {

    private TypeAdapter<T> mTypeAdapter;

    /**
     * Only works when the concrete subclass names T directly, such as new IOkCallback<Foo>() {}.
     * Otherwise getGenericSuperclass is not parameterized.
     */
    public IOkCallback() {
        Type type = getClass().getGenericSuperclass();
        Gson gson = new Gson();
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            mTypeAdapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(arguments[0]));
        } else {
            // Reached only when the direct superclass is not parameterized. The helper then makes
            // the same check and returns Object.class, so the adapter is Gson's Object adapter.
            mTypeAdapter = gson.getAdapter(getSuperClassGenricType(getClass(), 0));
        }
    }

    public TypeAdapter<T> getTypeAdapter() {
        return mTypeAdapter;
    }

    @Override
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * Any failure returns Object.class rather than throwing. That covers a raw superclass, an
     * index outside the argument range, a type variable or wildcard, and a raw type that cannot be
     * loaded.
     */
    public static Class getSuperClassGenricType(final Class clazz, final int index) throws IndexOutOfBoundsException {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            if (params[index] instanceof ParameterizedType) {
                try {
                    // Loads the raw type by the string form of its Type.
                    return Class.forName(((ParameterizedType) params[index]).getRawType().toString());
                } catch (ClassNotFoundException e) {
                    return Object.class;
                }
            }
            return Object.class;
        }
        return (Class) params[index];
    }

    @Override
    public abstract void onError(Call call, Response response, Exception e);

    public abstract void onFinish();

    /**
     * Reads nothing from the response body and yields null.
     */
    @Override
    public T convertSuccess(Response response) throws Exception {

        return null;
    }
}
