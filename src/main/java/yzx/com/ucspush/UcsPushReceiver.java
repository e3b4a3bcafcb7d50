/*
 * Subclass of igexin's PushReceiver that passes every broadcast to the parent unchanged.
 */
package yzx.com.ucspush;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushReceiver;

public class UcsPushReceiver extends PushReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
