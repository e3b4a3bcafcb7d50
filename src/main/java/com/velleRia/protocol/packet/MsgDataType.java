package com.velleRia.protocol.packet;

/**
 * Message types carried in the iType field of the IM packets.
 */
public enum MsgDataType {
    /**
     * getValue() returns 10002, the number carried in iType for this type.
     */
    MM_DATA_WITHDRAWAL(10002);

    private final int value;

    MsgDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
