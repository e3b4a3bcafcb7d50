/*
 * Holds fixed storage names and the broadcast action strings used by the conference code.
 * initAction turns each action into a package-qualified name by prefixing the app's package name.
 * Its guard tests only REFRESH_CONTACTS_ACTION, but all seven actions are rewritten together, so a
 * second call changes nothing. Any action read before initAction runs is still the bare suffix,
 * such as "_refresh_contact".
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools;

import android.content.Context;

public class DefinitionAction {

    public static final String DATABASE_NAME = "yunzhixun_conference.db";
    public static final String PREFERENCE_NAME = "yunzhixun_conference.preference";
    public static final String TAG = "yunzhixun_conference";
    public static final int DB_VERSION = 1;

    public static String REFRESH_CONTACTS_ACTION = "_refresh_contact";              //开始会议

    public static String CLOSE_INVITING_ACTION = "_close_contact";                    //关闭邀请框页面

    public static String REFRESH_CONFERENCE_ACTION = "_conference_contact";        //更新会议列表

    public static String FLOAT_TIME_ACTION = "_floatview_time";                        //更新浮层会议时长

    public static String CLOSE_FLOAT_TIME_ACTION = "_close_floatview_time";        //关闭浮层

    public static String OPEN_FLOAT_TIME_ACTION = "_open_floatview_time";

    public static String SEND_IDENTIFICATION_ACTION = "_sendIdentificationDatapacket";

    public static void initAction(Context mContext) {
        String packageName = mContext.getPackageName();
        // For package "a.b", REFRESH_CONTACTS_ACTION becomes "a.b_refresh_contact" on the first
        // call. A later call finds that prefix and skips the whole block.
        if (!REFRESH_CONTACTS_ACTION.startsWith(packageName)) {
            REFRESH_CONTACTS_ACTION = packageName + REFRESH_CONTACTS_ACTION;
            REFRESH_CONFERENCE_ACTION = packageName + REFRESH_CONFERENCE_ACTION;
            FLOAT_TIME_ACTION = packageName + FLOAT_TIME_ACTION;
            CLOSE_FLOAT_TIME_ACTION = packageName + CLOSE_FLOAT_TIME_ACTION;
            OPEN_FLOAT_TIME_ACTION = packageName + OPEN_FLOAT_TIME_ACTION;
            SEND_IDENTIFICATION_ACTION = packageName + SEND_IDENTIFICATION_ACTION;
            CLOSE_INVITING_ACTION = packageName + CLOSE_INVITING_ACTION;
        }
    }

}
