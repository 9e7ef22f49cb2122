// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);
    void onCancel();
    void onError(FacebookException error);
}
