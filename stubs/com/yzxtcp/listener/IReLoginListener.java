// Stand-in for the UCS TCP SDK's automatic re-login callback.
package com.yzxtcp.listener;

import com.yzxtcp.data.UcsReason;

public interface IReLoginListener {
    void onReLogin(UcsReason reason);
}
