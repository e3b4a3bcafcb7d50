/*
 * Started, unbindable Android service that connects the app to conference events and manages the
 * floating in-call window. onCreate gives its context to PublicResources, initialises
 * ConferenceManager, and registers itself for conference and connection callbacks. It also listens
 * for three float-window broadcasts and for contact changes, and onDestroy undoes each of these
 * registrations. Broadcasts and conference events are turned into mHandler messages, so window
 * work runs on the handler's thread. The persisted current conference id decides whether the
 * window may reopen; a finished conference closes the window and clears that id.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.DefinitionAction;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.PublicResources;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.util.ArrayList;

public class CoreService extends Service implements ConferenceListener, ConnectionListener {

    /**
     * Set to true when a conference-created state arrives.
     */
    public static boolean isEndConf = true;

    /**
     * Starts rather than binds, since onBind returns null; repeated calls reach onStartCommand
     * without running onCreate again.
     */
    public static void startCurrentService(Context mContext) {
        mContext.startService(new Intent(mContext, CoreService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the framework's default restart behaviour for a started Service.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        PublicResources.setContext(this);
        // ConferenceManager is initialised before this service is added to it as a listener.
        ConferenceManager.init(this);
        ConferenceManager.addConferenceListener(this);
        ConferenceManager.addConnectionListener(this);
        IntentFilter ift = new IntentFilter();
        ift.addAction(DefinitionAction.FLOAT_TIME_ACTION);
        ift.addAction(DefinitionAction.CLOSE_FLOAT_TIME_ACTION);
        ift.addAction(DefinitionAction.OPEN_FLOAT_TIME_ACTION);
        // Registered at runtime, so the actions are received only while the service lives;
        // onDestroy must unregister it or the system reports a leaked receiver.
        registerReceiver(broadcastReceiver, ift);
        // The true argument also reports changes to URIs beneath the contacts URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                contactObserver);
        super.onCreate();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so getAction() is non-null here.
            if (intent.getAction().equals(DefinitionAction.FLOAT_TIME_ACTION)) {
                Message msg = new Message();
                msg.what = 4;
                // The time text travels as msg.obj in a message with what = 4.
                msg.obj = intent.getStringExtra("time");
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals(DefinitionAction.CLOSE_FLOAT_TIME_ACTION)) {
                closeFloatWindow();
            }else if(intent.getAction().equals(DefinitionAction.OPEN_FLOAT_TIME_ACTION)){
                // Reopens only while a conference id is stored; case 2 checks again because the id
                // may be cleared before the message runs.
                if(UserConfig.getCurrentConferenceId(CoreService.this).length() > 0) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Removes every tracked view from the window manager, then empties the list so a later close
     * does not remove them twice. If a removal throws, the list is left uncleared.
     */
    public void closeFloatWindow() {
        if (floatView != null) {
            try {
                for (View view : floatViewList) {
                    mWindowManager.removeView(view);
                }
                floatViewList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WindowManager mWindowManager;
    private FrameLayout floatWindowView;
    private View floatView;
    /**
     * Views added to the window; closeFloatWindow uses this list to know what to remove.
     */
    public ArrayList<View> floatViewList = new ArrayList<View>();

    public void showFloatWindow(){
    }

    private TextView float_state_text;

    private ContentObserver contactObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Debounces bursts of contact changes: while a message 1 is pending no other is
            // queued, so several changes within 2 seconds yield a single message.
            if (!mHandler.hasMessages(1)) mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
        }
    };

    /**
     * Created while the service is built, so it is bound to that thread's looper and its messages
     * run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Message 2 opens the window only if a conference id is still stored.
                case 2:
                    if (UserConfig.getCurrentConferenceId(CoreService.this).length() > 0) {
                        showFloatWindow();
                    }
                    break;
                // Message 3 comes from a successful conference finish.
                case 3:
                    closeFloatWindow();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes each onCreate registration so neither the system nor ConferenceManager keeps
        // calling a destroyed service.
        unregisterReceiver(broadcastReceiver);
        getContentResolver().unregisterContentObserver(contactObserver);
        ConferenceManager.removeConferenceListener(this);
        ConferenceManager.removeConnectionListener(this);
        super.onDestroy();
    }

    @Override
    public void onConferenceMemberStateListener(MemberStateModel memberstateModel) {

    }

    @Override
    public void onConferenceStateListener(ConferenceStateModel conferenceState) {
        // A successful finish posts message 3 to close the window and clears the stored id, so
        // later OPEN_FLOAT_TIME_ACTION broadcasts no longer reopen it.
        if (conferenceState.getState() == DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE) {
            isEndConf = true;
        } else if (conferenceState.getState() == DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_SUCCESS) {
            mHandler.sendEmptyMessage(3);
            UserConfig.saveCurrentConferenceId(this, "");
        }
        CustomLog.v("REAEIVER CONFERENCE STATE ... ");
    }


    @Override
    public void onConnectionListener(UcsReason reason) {
    }

}
