// Stand-in for the UCS calling SDK's call-state callback (driven by UCSCall).
package com.lanlevio.listenerInterface;

import com.lanlevio.api.UCSCameraType;
import com.yzxtcp.data.UcsReason;

public interface CallStateListener {
    void onDialFailed(String callId, UcsReason reason);

    void onIncomingCall(String callId, String callType, String phone, String nickName, String userData);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onConnecting(String callId);

    void onNetWorkState(int state, String videoMsg);

    void onDTMF(int dtmf);

    void onCameraCapture(String filePath);

    void onRemoteCameraMode(UCSCameraType type);

    void singlePass(int amplitude);

    void onDecryptStream(byte[] in, byte[] out, int len, int[] outLen);

    void onEncryptStream(byte[] in, byte[] out, int len, int[] outLen);

    void initPlayout(int sampleRate, int bytesPerSample, int channels);

    void initRecording(int sampleRate, int bytesPerSample, int channels);

    int readRecordingData(byte[] data, int len);

    int writePlayoutData(byte[] data, int len);

    void onTransPreviewImg(String callId, byte[] img, int i);
}
