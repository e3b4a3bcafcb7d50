// Stand-in for the softphone media engine's UGoManager: keeps the loudspeaker state (no audio device).
package com.gl.softphone;

public class UGoManager {
    private static final UGoManager instance = new UGoManager();
    private boolean loudSpeaker;

    public static UGoManager getInstance() {
        return instance;
    }

    public int pub_UGoSetLoudSpeakerStatus(boolean enable) {
        loudSpeaker = enable;
        return 0;
    }
}
