package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.MainActivity;
import com.velleRia.IMManager;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.SingleChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Group F jobs (messages): from the app's start, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.saveLogin();
    }

    private static void arrive(String from, String nick, String text) {
        ChatMessage msg = new SingleChat();
        msg.setTargetId(from);
        msg.setSenderId(from);
        msg.setNickName(nick);
        msg.setContent(text);
        IMManager.getInstance(MyApplication.getContext()).receiveMessage(msg);
    }

    private static Activity messageTab() throws Exception {
        Activity main = TestSupport.startApp();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.rb_tab_message).performClick();
        TestSupport.idle(300);
        return main;
    }

    @Test
    public void job1_conversationListShowsUnreadCounts() throws Exception {
        Activity main = messageTab();
        arrive(TestSupport.USER2, "Li Na", "Hello");
        arrive(TestSupport.USER2, "Li Na", "Are you there?");
        TestSupport.idle(300);
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        TestSupport.screenshot(main, "f1");
        View row = list.getChildAt(1);
        assertEquals("Li Na", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.conversation_cout)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.conversations_cout)).getText().toString());
    }

    @Test
    public void job2_openChatAndSendText() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity main = messageTab();
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity chat = TestSupport.next(main);
        assertEquals("Li Na", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        ((EditText) chat.findViewById(R.id.edit_im_input)).setText("Hi Li Na");
        chat.findViewById(R.id.tv_im_send).performClick();
        TestSupport.idle(300);
        TestSupport.screenshot(chat, "f2");
        ListView msgs = (ListView) chat.findViewById(R.id.list_im_chat);
        assertEquals(2, msgs.getAdapter().getCount());
        assertEquals("Hi Li Na", ((TextView) msgs.getChildAt(1).findViewById(R.id.tv_im_msg_content)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_im_input)).getText().toString());
        chat.finish();
        TestSupport.idle(300);
        View row = list.getChildAt(1);
        assertEquals("Hi Li Na", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.conversations_cout)).getText().toString());
    }

    @Test
    public void job3_searchConversations() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        arrive("13800000003", "Wang Fang", "Morning");
        Activity main = messageTab();
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        list.getChildAt(0).performClick();
        TestSupport.idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_record_search).getVisibility());
        ((EditText) main.findViewById(R.id.edit_search)).setText("wang");
        TestSupport.idle(300);
        TestSupport.screenshot(main, "f3");
        ListView result = (ListView) main.findViewById(R.id.list_search_result);
        assertEquals(1, result.getAdapter().getCount() - result.getHeaderViewsCount() - result.getFooterViewsCount());
        int pos = result.getHeaderViewsCount();
        result.performItemClick(result.getChildAt(pos), pos, pos);
        Activity chat = TestSupport.next(main);
        assertEquals("Wang Fang", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
    }
}
