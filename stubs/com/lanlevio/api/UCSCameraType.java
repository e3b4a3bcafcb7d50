// Stand-in for the UCS calling SDK's camera selector.
package com.lanlevio.api;

public enum UCSCameraType {
    REMOTECAMERA
}
