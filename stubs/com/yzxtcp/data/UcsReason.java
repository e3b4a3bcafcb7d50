// Stand-in for the UCS TCP SDK's UcsReason: a result code with an optional message (never null).
package com.yzxtcp.data;

public class UcsReason {
    private int reason;
    private String msg = "";

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }

    public UcsReason setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
        return this;
    }
}
