/*
 * Splits an int into four bytes, most significant first: 258 (0x00000102) becomes 0, 0, 1, 2.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools;

/**
 * Class Note: 字节工具类
 */
public class ByteTools {

    /**
     * int转4字节数组(大端)
     */
    public static byte[] int2Bytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);
        return b;
    }
}
