// Stand-in for the IM SDK's message type (com.velleRia): text plus the types the app switches on.
package com.velleRia.data;

public enum MSGTYPE {
    MSG_DATA_TEXT, MSG_DATA_IMAGE, MSG_DATA_VOICE, MSG_DATA_LOCALMAP, MSG_DATA_CUSTOMMSG, MSG_WITHDRAWAL
}
