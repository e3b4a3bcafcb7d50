/*
 * Static entry point for the conference TCP link. It keeps four process-wide listener registries
 * and forwards connect, disconnect, status and send calls to the TcpManager singleton. The
 * registries are CopyOnWriteArrayLists, so listeners can be added or removed on any thread while
 * others iterate. tcpConnection reads host and port from app resources and connects on a
 * background thread, closing a live connection first.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket;

import android.content.Context;
import android.util.Log;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.TcpConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.VerificationCodeListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.AlarmTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;

import java.util.concurrent.CopyOnWriteArrayList;

public class TcpTools {
    /**
     * Visible to subclasses and the package, as is tcpConnectionListenerList. Adding the same
     * listener twice gives two entries, and each remove takes out only one of them.
     */
    protected static CopyOnWriteArrayList<ConnectionListener> connectionListenerList = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<ConferenceListener> conferenceListenerList = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<VerificationCodeListener> verificationCodeListener = new CopyOnWriteArrayList<>();
    protected static CopyOnWriteArrayList<TcpConnectionListener> tcpConnectionListenerList = new CopyOnWriteArrayList<>();

    public static void addConnectionListener(ConnectionListener cl) {
        connectionListenerList.add(cl);
    }

    public static void removeConnectionListenerList(ConnectionListener cl) {
        connectionListenerList.remove(cl);
    }

    /**
     * Clears only connection listeners; conference, verification-code and TCP connection listeners
     * stay registered.
     */
    public static void removeAllConnectionListenerList() {
        connectionListenerList.clear();
    }

    /**
     * Returns the live list; it is copied on each add or remove, so callers that iterate it while
     * listeners are added or removed walk the list as it was when they began.
     */
    public static CopyOnWriteArrayList<ConnectionListener> getConnectionListener() {
        return connectionListenerList;
    }

    public static void addConferenceListener(ConferenceListener cListener) {
        conferenceListenerList.add(cListener);
    }

    public static void removeConferenceListener(ConferenceListener cListener) {
        conferenceListenerList.remove(cListener);
    }

    public static CopyOnWriteArrayList<ConferenceListener> getConferenceListener() {
        return conferenceListenerList;
    }

    public static void addVerificationCodeListener(
            VerificationCodeListener vListener) {
        verificationCodeListener.add(vListener);
    }

    public static void removeVerificationCodeListener(
            VerificationCodeListener vListener) {
        verificationCodeListener.remove(vListener);
    }

    public static CopyOnWriteArrayList<VerificationCodeListener> getVerificationCodeListener() {
        return verificationCodeListener;
    }

    public static void addTcpConnectionListener(
            TcpConnectionListener tcpConnectionListener) {
        tcpConnectionListenerList.add(tcpConnectionListener);
    }

    public static void removeTcpConnectionListener(
            TcpConnectionListener tcpConnectionListener) {
        tcpConnectionListenerList.remove(tcpConnectionListener);
    }

    public static CopyOnWriteArrayList<TcpConnectionListener> getTcpConnectionListener() {
        return tcpConnectionListenerList;
    }

    /**
     * Asks the manager at call time; right after tcpConnection returns this may still be false,
     * since the connect runs on another thread.
     */
    public static boolean isConnected() {
        return TcpManager.getConnectionInstance().isConnection();
    }

    /**
     * Alarms are stopped before the socket is shut down, all on the caller's thread.
     */
    public static void tcpDisconnection(Context mContext) {
        AlarmTools.stopAll(mContext);
        TcpManager.getConnectionInstance().shutdown(false);
    }

    public static void tcpConnection(final Context mContext) {
        // The host string and port integer are joined with ":" and split again, so tcp[0] is the
        // host and tcp[1] is the port text that parseInt reads.
        final String tcps = mContext.getString(com.lanlevio.ujia.R.string.conference_host) + ":" + mContext.getResources().getInteger(com.lanlevio.ujia.R.integer.conference_port);
        final String[] tcp = tcps.split(":");
        // The work runs off the calling thread, so this method returns before any connection
        // exists.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // An existing connection is closed first, which also stops all alarms, so each
                // call ends in one fresh connection attempt.
                if (isConnected())
                    tcpDisconnection(mContext);
                TcpManager.getConnectionInstance().connection(tcp[0],
                        Integer.parseInt(tcp[1]));
                // Logged after connection() returns, not before it starts.
                Log.d("tcpConnection", "tcpConnecting:" + tcps);
            }
        }).start();
    }

    public static void sendPacket(BaseDataPacket packet) {
        TcpManager.getConnectionInstance().sendPacket(packet);

    }
}
