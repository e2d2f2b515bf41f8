package com.eltator.gamesdk.net.http;

/**
 * A request's answer, on the main thread. onNext gets the parsed answer whatever its errorCode;
 * onError gets transport and parse failures.
 */
public abstract class BaseCallback<T> {
    final Class<T> clazz;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onNext(T t);

    public abstract void onError(int code, String msg, String requestUrl, String requestParams);
}
