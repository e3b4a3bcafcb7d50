// Stand-in for the UCS calling SDK's connection callback.
package com.lanlevio.listenerInterface;

import com.yzxtcp.data.UcsReason;

public interface ConnectionListener {
    void onConnectionFailed(UcsReason reason);

    void onConnectionSuccessful();
}
