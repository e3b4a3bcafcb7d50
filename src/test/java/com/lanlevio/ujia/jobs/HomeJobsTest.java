package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.mydefineview.dialog.UpdateDialog;
import com.lanlevio.ujia.service.ConnectionService;
import com.lanlevio.ujia.service.UpdateVersionService;
import com.lanlevio.ujia.tools.UplusTools;
import com.squareup.okhttp.Request;
import com.velleRia.IMManager;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.SingleChat;
import com.yzxtcp.UCSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The home screen (tabs, unread badge, connection banner, update prompt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    /** Logged in (with the company directory loaded, as the login does), the app started from its icon, its call service running and signed in. */
    static MainActivity home() throws Exception {
        TestSupport.saveLogin();
        UplusTools.getCompanyContacts(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                UplusTools.parseCompanyContacts(response);
            }
        });
        TestSupport.idleUntil(() -> "Li Na".equals(UplusTools.getNameByNumber(TestSupport.USER2)), 5000);
        UCSManager.disconnect(); // a fresh process: the SDK holds no session yet
        TestSupport.startService(ConnectionService.class);
        MainActivity main = (MainActivity) TestSupport.startApp();
        TestSupport.idleUntil(UCSManager::isConnect, 5000);
        return main;
    }

    /** A text message from another user arrives. */
    private static void arrive(MainActivity main, String from, String nick) throws Exception {
        SingleChat msg = new SingleChat();
        msg.setTargetId(from);
        msg.setSenderId(from);
        msg.setNickName(nick);
        msg.setMsgType(MSGTYPE.MSG_DATA_TEXT);
        msg.setContent("hello");
        IMManager.getInstance(main).receiveMessage(msg);
        TestSupport.idle(50);
    }

    private static boolean shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void switchTabs() throws Exception {
        MainActivity main = home();
        assertTrue(shown(main, "PhoneRecordFragment"));
        main.findViewById(R.id.rb_tab_contacts).performClick();
        TestSupport.idle(200);
        assertTrue(shown(main, "ContactFragment"));
        assertFalse(shown(main, "PhoneRecordFragment"));
        main.findViewById(R.id.rb_tab_message).performClick();
        TestSupport.idle(200);
        assertTrue(shown(main, "MessageFragment"));
        main.findViewById(R.id.rb_tab_me).performClick();
        TestSupport.idle(200);
        assertTrue(shown(main, "MeFragment"));
        assertFalse(shown(main, "MessageFragment"));
        main.findViewById(R.id.rb_tab_phone).performClick();
        TestSupport.idle(200);
        assertTrue(shown(main, "PhoneRecordFragment"));
        TestSupport.screenshot(main, "tab_phone");
    }

    @Test
    public void unreadBadge() throws Exception {
        MainActivity main = home();
        TextView count = (TextView) main.findViewById(R.id.conversations_cout);
        assertEquals("", count.getText().toString());
        arrive(main, TestSupport.USER2, "Li Na");
        arrive(main, TestSupport.USER2, "Li Na");
        TestSupport.idleUntil(() -> "2".equals(count.getText().toString()), 3000);
        assertTrue(count.isShown());
        assertTrue(main.findViewById(R.id.conversations_cout_bg).isShown());
        TestSupport.screenshot(main, "badge");
    }

    @Test
    public void connectionBannerAndReconnect() throws Exception {
        MainActivity main = home();
        View banner = main.findViewById(R.id.ll_network);
        TextView text = (TextView) main.findViewById(R.id.sdk_status_text);
        UCSManager.setServiceUp(false);
        TestSupport.idleUntil(() -> banner.isShown(), 3000);
        assertEquals(main.getString(R.string.net_service_error), text.getText().toString());
        TestSupport.screenshot(main, "banner");
        UCSManager.setServiceUp(true);
        TestSupport.idle(300);
        assertTrue(banner.isShown());
        banner.performClick();
        assertEquals(main.getString(R.string.net_connecting), text.getText().toString());
        TestSupport.idleUntil(() -> !banner.isShown() && UCSManager.isConnect(), 3000);
    }

    @Test
    public void networkDropShowsBannerUntilItReturns() throws Exception {
        MainActivity main = home();
        View banner = main.findViewById(R.id.ll_network);
        UCSManager.setNetworkUp(false);
        TestSupport.idleUntil(() -> banner.isShown(), 3000);
        assertEquals(main.getString(R.string.net_error1), ((TextView) main.findViewById(R.id.sdk_status_text)).getText().toString());
        UCSManager.setNetworkUp(true);
        TestSupport.idleUntil(() -> !banner.isShown() && UCSManager.isConnect(), 3000);
    }

    @Test
    public void updatePromptDownloads() throws Exception {
        TestSupport.api.update().put("version", "9.9.9");
        MainActivity main = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("新版本9.9.9", ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_tv_sure).performClick();
        assertEquals("正在后台下载，请稍候...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        TestSupport.startService(UpdateVersionService.class);
        File apk = new File(main.getExternalFilesDir(null), "ujia-update.apk");
        TestSupport.idleUntil(apk::exists, 5000);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in update package"));
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        TestSupport.api.update().put("version", "9.9.9");
        TestSupport.api.update().put("isforce", "1");
        MainActivity main = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_tv_cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(UCSManager.isConnect());
    }

    @Test
    public void checkForUpdatesByHand() throws Exception {
        MainActivity main = home();
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.rb_tab_me).performClick();
        TestSupport.idle(200);
        main.findViewById(R.id.ll_user_setting).performClick();
        Activity settings = TestSupport.next(main);
        settings.findViewById(R.id.ll_check_update).performClick();
        Activity update = TestSupport.next(settings);
        TestSupport.idleUntil(() -> update.findViewById(R.id.ll_none_upgrade).isShown(), 5000);
        assertEquals("V1.0.0", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        assertFalse(update.findViewById(R.id.btn_commit).isShown());

        TestSupport.api.update().put("version", "1.0.1");
        settings.findViewById(R.id.ll_check_update).performClick();
        Activity again = TestSupport.next(settings);
        TestSupport.idleUntil(() -> again.findViewById(R.id.btn_commit).isShown(), 5000);
        assertEquals("新版本V1.0.1", ((TextView) again.findViewById(R.id.tv_device_version)).getText().toString());
        again.findViewById(R.id.btn_commit).performClick();
        assertEquals("正在后台下载，请稍候...", ShadowToast.getTextOfLatestToast());
        List<Intent> started = shadowOf(main.getApplication()).getAllStartedServices();
        Intent download = started.get(started.size() - 1);
        assertEquals(UpdateVersionService.class.getName(), download.getComponent().getClassName());
        assertEquals(TestSupport.api.update().getString("url"), download.getStringExtra("downloadUrl"));

        TestSupport.api.update().put("version", "1.1"); // parts of another width: still newer than 1.0.0
        settings.findViewById(R.id.ll_check_update).performClick();
        Activity third = TestSupport.next(settings);
        TestSupport.idleUntil(() -> third.findViewById(R.id.btn_commit).isShown(), 5000);
    }

    @Test
    public void pinningAChatPutsItFirstInTheMessagesTab() throws Exception {
        MainActivity main = home();
        arrive(main, TestSupport.USER2, "Li Na");
        arrive(main, "13800000004", "Liu Yang");
        main.findViewById(R.id.rb_tab_message).performClick();
        TestSupport.idle(200);
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        assertEquals("Liu Yang", title(list, 1));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // Li Na, under the search header
        Activity chat = TestSupport.next(main);
        chat.findViewById(R.id.title_im_right).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("置顶聊天", menu.getItems()[1].toString());
        menu.clickOnItem(1);
        assertEquals("Li Na", title(list, 1));
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.conversation_name)).getText().toString();
    }
}
