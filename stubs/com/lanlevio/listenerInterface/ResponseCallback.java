// Stand-in for the UCS calling SDK's HTTP result callback.
package com.lanlevio.listenerInterface;

public interface ResponseCallback {
    void onResult(int code, String result);
}
