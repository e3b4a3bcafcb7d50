/*
 * Builds and posts one notification for an incoming chat message. On Android 8.0 and later it
 * first registers a high-importance channel. It then takes the text from the detail setting and
 * the message type, and the title from the nickname or, failing that, the sender id. Tapping it
 * brings up MainActivity.
 */
package com.lanlevio.ujia.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;

/**
 * The notification, with sound and vibration, for a received IM message; tapping it opens the
 * app's main screen.
 */
public class NotificationTools {
    private static final String CHANNEL_ID = "ujia_message";
    /**
     * Every message is posted with this same id, so a new message replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    public static void showNotification(ChatMessage message, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed by the platform and does not reset
            // the importance the user chose, so doing it for each message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // yzx_show_msg_detail_setting 0 shows the text of a text message.
        String text = context.getString(R.string.core_new_message);
        // Any other setting value, or any message type other than text, keeps the generic
        // new-message string.
        if (SharePrefUtil.getInt("yzx_show_msg_detail_setting", 0) == 0 && message.getMsgType() == MSGTYPE.MSG_DATA_TEXT) {
            text = message.getContent();
        }
        // A null or empty nickname falls back to the sender id.
        String title = TextUtils.isEmpty(message.getNickName()) ? message.getSenderId() : message.getNickName();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the existing pending intent under the same request code.
        // An explicit mutability flag is required for apps targeting Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.mipmap.ic_launcher_ujia)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
