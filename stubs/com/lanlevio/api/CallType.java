// Stand-in for the UCS calling SDK's CallType. The ordinal is stored in call records and is the
// callType string of an incoming call ("0" audio, "1" video, "2" direct).
package com.lanlevio.api;

public enum CallType {
    VOIP, VIDEO, DIRECT
}
