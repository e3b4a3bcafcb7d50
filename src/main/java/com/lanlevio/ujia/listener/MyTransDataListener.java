/*
 * Paired outcome callbacks. Both report an int code and a string payload to the listener.
 */
package com.lanlevio.ujia.listener;

public interface MyTransDataListener {
    void onSuccess(int code, String paramStr);
    void onError(int code, String paramStr);
}
