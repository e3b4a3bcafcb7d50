// Stand-in for the UCS TCP SDK's request packet base; a subclass sends itself in onSendMessage().
package com.yzxtcp.tools.tcp.packet;

public abstract class IGGBaseRequest {
    public IGGBaseRequest() {
    }

    public abstract void onSendMessage();
}
