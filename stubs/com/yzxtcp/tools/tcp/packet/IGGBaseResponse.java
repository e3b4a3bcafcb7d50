// Stand-in for the UCS TCP SDK's response packet base; a subclass handles itself in onMsgResponse().
package com.yzxtcp.tools.tcp.packet;

public abstract class IGGBaseResponse {
    public IGGBaseResponse() {
    }

    public abstract void onMsgResponse();
}
