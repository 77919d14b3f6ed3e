/*
 * Generic callback with one success path carrying a result and two failure paths.
 */
package com.tordafen.shservice.callback;

public interface SHListener<T> {
    void onSuccess(T t);

    void onFaild();

    void onTimeout();

}
