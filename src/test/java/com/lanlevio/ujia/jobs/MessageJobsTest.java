/*
 * Drives the app's messaging screens end to end under Robolectric. Each test starts from running
 * servers and a saved login, feeds incoming messages into IMManager through arrive, then clicks
 * through the conversation list, chat, contact card, pickers and settings, and checks both what
 * the screens show and what IMManager stored. The helpers share one pattern: row and tapRow poll a
 * ListView until the wanted item is present, the test clicks it, and TestSupport.next returns the
 * activity that click started. Because arrive can run before or after mainOn, tests cover both a
 * list loaded at startup and one updated live; pickers that finish are driven through destroy
 * before the test goes on.
 */
package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.ExtrasKey;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.service.ConnectionService;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.GroupChat;
import com.velleRia.data.db.SingleChat;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Messages, from the app's start, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {

    /**
     * Runs before every test, so each one begins with the servers started and a login saved;
     * mainOn then asserts the app opens straight onto MainActivity.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.saveLogin();
    }

    /**
     * Plain text message with no file path.
     */
    private static void arrive(String from, String nick, String text) {
        arrive(from, nick, MSGTYPE.MSG_DATA_TEXT, text, null);
    }

    /**
     * One-to-one message: wraps the fields in a fresh SingleChat.
     */
    private static void arrive(String from, String nick, MSGTYPE type, String content, String path) {
        arrive(new SingleChat(), from, nick, type, content, path);
    }

    /**
     * Target and sender get the same peer id, so the message files under the conversation keyed by
     * that id, which is how getConversation(TestSupport.USER2) finds it later. Passing a GroupChat
     * instead puts it in a group conversation. The application context is used so this works
     * before any activity exists, which the tests rely on when they call it before mainOn.
     */
    private static void arrive(ChatMessage msg, String from, String nick, MSGTYPE type, String content, String path) {
        msg.setTargetId(from);
        msg.setSenderId(from);
        msg.setNickName(nick);
        msg.setMsgType(type);
        msg.setContent(content);
        msg.setPath(path);
        IMManager.getInstance(MyApplication.getContext()).receiveMessage(msg);
    }

    /** The app from its start, on this tab; with company, the company list is loaded first (the contacts tab, as at login). */
    private static Activity mainOn(int tab, boolean company) throws Exception {
        Activity main = TestSupport.startApp();
        assertTrue(main instanceof MainActivity);
        if (company) {
            // Visiting the contacts tab and waiting for the Head Office row means the company list
            // is loaded before the requested tab opens; the group picker and the forward picker
            // look up Head Office and depend on this.
            main.findViewById(R.id.rb_tab_contacts).performClick();
            TestSupport.idle(100);
            row((ListView) main.findViewById(R.id.lv_contact), R.id.title, "Head Office");
        }
        // The tab argument is the id of a tab button, so clicking it switches tabs; the idle lets
        // the tab's list fill.
        main.findViewById(tab).performClick();
        TestSupport.idle(300);
        return main;
    }

    private static Activity messageTab() throws Exception {
        return mainOn(R.id.rb_tab_message, false);
    }

    @Test
    public void conversationListShowsUnreadCounts() throws Exception {
        Activity main = messageTab();
        // Two messages from one peer: the row previews the latest and counts 2, and the tab badge
        // also reads 2 because this is the only conversation.
        arrive(TestSupport.USER2, "Li Na", "Hello");
        arrive(TestSupport.USER2, "Li Na", "Are you there?");
        TestSupport.idle(300);
        View row = row((ListView) main.findViewById(R.id.list_im_conversation), R.id.conversation_name, "Li Na");
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.conversation_cout)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.conversations_cout)).getText().toString());
    }

    @Test
    public void openChatAndSendText() throws Exception {
        // Arrives before the app starts, so the conversation is already there when the list first
        // loads.
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity main = messageTab();
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        View row = row(list, R.id.conversation_name, "Li Na");
        // Position comes from the row view itself, so the click hits whichever position the row
        // occupies; the id argument is unused here and passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity chat = TestSupport.next(main);
        assertEquals("Li Na", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        send(chat, "Hi Li Na");
        // The chat list holds the received and the sent message in arrival order.
        assertEquals(Arrays.asList("Hello", "Hi Li Na"), shown(chat));
        row((ListView) chat.findViewById(R.id.list_im_chat), R.id.tv_im_msg_content, "Hi Li Na");
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_im_input)).getText().toString());
        chat.finish();
        TestSupport.idle(300);
        // Looked up again after the chat closes, since the list may have rebound its rows; the
        // preview now shows the sent text and the badge is empty once the conversation has been
        // read.
        row = row(list, R.id.conversation_name, "Li Na");
        assertEquals("Hi Li Na", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.conversations_cout)).getText().toString());
    }

    @Test
    public void searchConversations() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        arrive("13800000003", "Wang Fang", "Morning");
        arrive("13900000009", "Team (East)", "Hi");
        Activity main = messageTab();
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        // Clicking the first child of the list opens the search bar, as the visibility check below
        // confirms.
        list.getChildAt(0).performClick();
        TestSupport.idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_record_search).getVisibility());
        ((EditText) main.findViewById(R.id.edit_search)).setText("(");
        row((ListView) main.findViewById(R.id.list_search_result), R.id.conversation_name, "Team (East)");
        ((EditText) main.findViewById(R.id.edit_search)).setText("wang");
        TestSupport.idle(300);
        ListView result = (ListView) main.findViewById(R.id.list_search_result);
        // Only data rows are counted: header and footer views are subtracted from the adapter
        // count.
        assertEquals(1, result.getAdapter().getCount() - result.getHeaderViewsCount() - result.getFooterViewsCount());
        // With the list at its top, the first data row is at child index equal to the header
        // count; that value serves as both child index and position.
        int pos = result.getHeaderViewsCount();
        result.performItemClick(result.getChildAt(pos), pos, pos);
        Activity chat = TestSupport.next(main);
        assertEquals("Wang Fang", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
    }

    /** Taps the row of the list whose adapter item is the entity with this name (once the list holds it). */
    private static void tapRow(final ListView list, final String name) throws Exception {
        // A one-element array lets the lambda hand the found position back out.
        final int[] pos = {-1};
        TestSupport.idleUntil(() -> {
            // Scans adapter items rather than child views, so a row that is not yet laid out can
            // still be found; only CompanyContactEntity items are compared, and items of other
            // types are skipped.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CompanyContactEntity && name.equals(((CompanyContactEntity) item).getName())) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        // The item click needs no view here; the position doubles as the id.
        list.performItemClick(null, pos[0], pos[0]);
        TestSupport.idle(200);
    }

    @Test
    public void chatFromContactCard() throws Exception {
        // The company list is not preloaded here: the first tapRow on Head Office brings its
        // people into the adapter, where the second tapRow then finds Li Na.
        Activity main = mainOn(R.id.rb_tab_contacts, false);
        ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
        tapRow(contacts, "Head Office");
        tapRow(contacts, "Li Na");
        Activity card = TestSupport.next(main);
        // The card's message button opens the chat with that contact.
        card.findViewById(R.id.tv_message).performClick();
        Activity chat = TestSupport.next(card);
        assertEquals("Li Na", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        send(chat, "Lunch?");
        // A new chat shows only the one message just sent.
        assertEquals(Arrays.asList("Lunch?"), shown(chat));
        // The send created a conversation keyed by Li Na's id and titled with her name; its draft
        // field holds the last message text.
        ConversationInfo conv = IMManager.getInstance(chat).getConversation(TestSupport.USER2);
        assertEquals("Li Na", conv.getConversationTitle());
        assertEquals("Lunch?", conv.getDraftMsg());
    }

    /** The shown row of the list that holds a TextView with this id and text (waits until it is laid out). */
    private static View row(final ListView list, final int textId, final String text) throws Exception {
        // Holder array so the lambda can return the matching row.
        final View[] found = new View[1];
        TestSupport.idleUntil(() -> {
            // Only laid-out children are searched, so the row must be on screen; tests with many
            // rows set a taller screen qualifier for this reason.
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a view of this id, such as headers, give null and are skipped.
                TextView tv = (TextView) list.getChildAt(i).findViewById(textId);
                if (tv != null && text.equals(tv.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Phone tab, "more", "group chat": the picker in chat mode; ticks these people of Head Office and taps Done. */
    private static Activity pickGroup(String... names) throws Exception {
        // Passing true preloads the company list so Head Office appears in the picker.
        Activity main = mainOn(R.id.rb_tab_phone, true);
        main.findViewById(R.id.title_im_right).performClick();
        // The "more" button opens a popup window, reached through the application shadow's latest
        // popup.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_start_group_chat).performClick();
        Activity picker = TestSupport.next(main);
        ListView list = (ListView) picker.findViewById(R.id.lv_contact);
        // Tapping the company's text expands it so its people become rows.
        row(list, R.id.title, "Head Office").findViewById(R.id.ll_company_text).performClick();
        for (String name : names) {
            // Each name is ticked by its checkbox, with a short idle between ticks.
            row(list, R.id.title, name).findViewById(R.id.contact_checkbox).performClick();
            TestSupport.idle(100);
        }
        // Done starts the chat and finishes the picker, which destroy then asserts.
        picker.findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(300);
        Activity chat = TestSupport.next(picker);
        destroy(picker);
        return chat;
    }

    /** What the system does to a finished screen (Robolectric leaves it alive): its singleton fragment is then free again. */
    private static void destroy(Activity finished) {
        // Fails fast if the screen was not actually finishing, so only finished screens are torn
        // down.
        assertTrue(finished.isFinishing());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in the order the system uses.
        in.callActivityOnPause(finished);
        in.callActivityOnStop(finished);
        in.callActivityOnDestroy(finished);
    }

    @Test
    public void createGroupChat() throws Exception {
        Activity chat = pickGroup("Li Na", "Wang Fang");
        // The title joins the logged-in user, Zhang Wei, and the ticked names in tick order,
        // separated by commas with no spaces.
        assertEquals("Zhang Wei,Li Na,Wang Fang", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        send(chat, "Welcome");
        // get(0) is sound because this test creates exactly one discussion.
        ConversationInfo group = IMManager.getInstance(chat).getConversationList(CategoryId.DISCUSSION).get(0);
        // Member ids follow the same order as the names in the title.
        assertEquals(TestSupport.USER + ",13800000002,13800000003", group.getDiscussMemberList());
        assertEquals("Welcome", group.getDraftMsg());
    }

    /** Opens the chat's title-bar menu and taps the item at this index. */
    private static void menu(Activity chat, int which) throws Exception {
        // The title-bar button opens an AlertDialog list; callers use index 0 to add members, 1 to
        // remove them and 2 to rename.
        chat.findViewById(R.id.title_im_right).performClick();
        TestSupport.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        TestSupport.idle(100);
    }

    @Test
    public void groupMembersMentionAndRename() throws Exception {
        Activity chat = pickGroup("Li Na", "Wang Fang");
        IMManager im = IMManager.getInstance(chat);
        // The discussion id is kept for later membership and title lookups.
        String id = im.getConversationList(CategoryId.DISCUSSION).get(0).getTargetId();
        menu(chat, 1); // remove members
        Activity del = TestSupport.next(chat);
        assertFalse(del.findViewById(R.id.title_tv_right).isEnabled()); // nothing chosen yet
        // Clicking a member's row marks it chosen, which enables Done.
        row((ListView) del.findViewById(R.id.list_member), R.id.title, "Wang Fang").performClick();
        assertTrue(del.findViewById(R.id.title_tv_right).isEnabled());
        del.findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(300);
        assertTrue(del.isFinishing());
        assertEquals("删除群成员成功", ShadowToast.getTextOfLatestToast());
        // Wang Fang's id, 13800000003, is gone from the member list.
        assertEquals(TestSupport.USER + ",13800000002", im.getDiscussionInfo(id).getDiscussionMembers());
        menu(chat, 0); // add members: the picker in chat mode for this group
        Activity picker = TestSupport.next(chat);
        ListView list = (ListView) picker.findViewById(R.id.lv_contact);
        row(list, R.id.title, "Head Office").findViewById(R.id.ll_company_text).performClick();
        // Wang Fang is ticked again in the add-members picker.
        row(list, R.id.title, "Wang Fang").findViewById(R.id.contact_checkbox).performClick();
        picker.findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(300);
        destroy(picker);
        // The re-added member is appended at the end of the list.
        assertEquals(TestSupport.USER + ",13800000002,13800000003", im.getDiscussionInfo(id).getDiscussionMembers());
        EditText input = (EditText) chat.findViewById(R.id.edit_im_input);
        input.setText("@"); // mention: the member list opens
        Activity at = TestSupport.next(chat);
        ListView members = (ListView) at.findViewById(R.id.list_member);
        View liNa = row(members, R.id.title, "Li Na");
        members.performItemClick(liNa, members.getPositionForView(liNa), 0);
        // The member list's result is not delivered to the chat automatically, so its result code
        // and intent are handed back as the result of the intent that opened it.
        shadowOf(chat).receiveResult(at.getIntent(), shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        // The chosen name is added after the typed "@", followed by a space.
        assertEquals("@Li Na ", input.getText().toString());
        menu(chat, 2); // rename
        Activity rename = TestSupport.next(chat);
        // A long name with a comma checks that the whole text is kept.
        String name = "Quarterly planning, east and south regions";
        ((EditText) rename.findViewById(R.id.edit_discuss_name)).setText(name);
        rename.findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(300);
        assertEquals(name, ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        assertEquals(name, im.getConversation(id).getConversationTitle());
        destroy(rename);
        // The rename screen was torn down, so the chat is resumed before its menu is used again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat); // back on the chat
        menu(chat, 2); // the box holds the whole name, and Done waits for a change
        rename = TestSupport.next(chat);
        assertEquals(name, ((EditText) rename.findViewById(R.id.edit_discuss_name)).getText().toString());
        // Done stays disabled until the name differs from the current one.
        assertFalse(rename.findViewById(R.id.title_tv_right).isEnabled());
    }

    /** Message tab, then the chat with this peer (the row with this title). */
    private static Activity openChat(boolean company, String title) throws Exception {
        // The company flag goes to mainOn, which preloads the company list when it is true.
        Activity main = mainOn(R.id.rb_tab_message, company);
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        View r = row(list, R.id.conversation_name, title);
        list.performItemClick(r, list.getPositionForView(r), 0);
        return TestSupport.next(main);
    }

    private static void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.edit_im_input)).setText(text);
        chat.findViewById(R.id.tv_im_send).performClick();
        TestSupport.idle(200);
    }

    /** Long-presses the chat message with this text: the message menu, returned as its window's root view. */
    private static View longPress(Activity chat, String text) throws Exception {
        // The long press calls the list's listener directly with the row's position, which also
        // serves as the id.
        ListView list = (ListView) chat.findViewById(R.id.list_im_chat);
        View r = row(list, R.id.tv_im_msg_content, text);
        int pos = list.getPositionForView(r);
        list.getOnItemLongClickListener().onItemLongClick(list, r, pos, pos);
        TestSupport.idle(100);
        // Returning the latest dialog's decor view lets callers find the menu items by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Reads adapter items instead of views, so messages scrolled off screen are included; every
     * item must be a ChatMessage or the cast throws.
     */
    private static List<String> shown(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list_im_chat);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((ChatMessage) list.getAdapter().getItem(i)).getContent());
        }
        return texts;
    }

    @Test
    public void messageMenuCopyDeleteWithdraw() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity chat = openChat(false, "Li Na");
        send(chat, "Oops");
        View menu = longPress(chat, "Oops");
        // The user's own fresh message offers withdraw.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_withdraw).getVisibility());
        menu.findViewById(R.id.tv_copy).performClick();
        // Copy puts the message text on the clipboard and shows a toast.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("Oops", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu = longPress(chat, "Hello"); // not the user's own: no withdraw
        assertEquals(View.GONE, menu.findViewById(R.id.tv_withdraw).getVisibility());
        // Delete removes only the peer's message, leaving the user's one.
        menu.findViewById(R.id.tv_delete).performClick();
        TestSupport.idle(200);
        assertEquals(Arrays.asList("Oops"), shown(chat));
        // Withdrawing keeps the item but replaces its content with the withdraw notice.
        longPress(chat, "Oops").findViewById(R.id.tv_withdraw).performClick();
        TestSupport.idle(200);
        assertEquals(Arrays.asList("消息撤回"), shown(chat));
        // An offset of -3 * 60 * 1000 = -180000 ms stamps the next send three minutes in the past;
        // it is reset to 0 before the long press, so the menu measures age against the real clock
        // and hides withdraw.
        IMManager.getInstance(chat).setClockOffset(-3 * 60 * 1000); // sent three minutes ago
        send(chat, "Too late");
        IMManager.getInstance(chat).setClockOffset(0);
        assertEquals(View.GONE, longPress(chat, "Too late").findViewById(R.id.tv_withdraw).getVisibility());
    }

    /** Li Na's "Minutes attached" to forward, and this many other conversations chosen on the forward screen. */
    private static Activity forwardWithChosen(int chosen) throws Exception {
        // Peers are numbered 13900000001 up to 1390000000 followed by the count, named P1, P2 and
        // so on; callers pass at most 9, which keeps the ids 11 digits long.
        for (int i = 1; i <= chosen; i++) {
            arrive("1390000000" + i, "P" + i, "Hi " + i);
        }
        arrive(TestSupport.USER2, "Li Na", "Minutes attached");
        // The company list is preloaded for the contacts picker the tests open next.
        Activity chat = openChat(true, "Li Na");
        longPress(chat, "Minutes attached").findViewById(R.id.tv_transmit).performClick();
        Activity transmit = TestSupport.next(chat);
        ListView convs = (ListView) transmit.findViewById(R.id.list_conversion);
        assertFalse(transmit.findViewById(R.id.title_tv_right).isEnabled()); // nothing chosen yet
        for (int i = 1; i <= chosen; i++) {
            // Clicking a conversation's item area toggles whether it is chosen.
            row(convs, R.id.conversation_name, "P" + i).findViewById(R.id.rl_conversation_item).performClick();
        }
        // The Done label is R.string.done1 formatted with the chosen count as a string.
        assertEquals(transmit.getString(R.string.done1, "" + chosen), ((TextView) transmit.findViewById(R.id.title_tv_right)).getText().toString());
        assertTrue(transmit.findViewById(R.id.title_tv_right).isEnabled());
        return transmit;
    }

    @Test
    @Config(qualifiers = "h1200dp") // all ten conversations on screen
    public void forwardToAtMostNine() throws Exception {
        // Eight conversations are chosen; Wang Fang makes nine, and ticking Li Na as a tenth is
        // refused with the limit toast.
        Activity transmit = forwardWithChosen(8);
        transmit.findViewById(R.id.ll_company_contact).performClick(); // contacts in forward mode
        Activity picker = TestSupport.next(transmit);
        ListView list = (ListView) picker.findViewById(R.id.lv_contact);
        row(list, R.id.title, "Head Office").findViewById(R.id.ll_company_text).performClick();
        row(list, R.id.title, "Wang Fang").findViewById(R.id.contact_checkbox).performClick();
        row(list, R.id.title, "Li Na").findViewById(R.id.contact_checkbox).performClick(); // a tenth
        assertEquals(picker.getString(R.string.transmit_member_limit), ShadowToast.getTextOfLatestToast());
        // Done sends to the nine accepted targets and closes both the picker and the forward
        // screen.
        picker.findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(300);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing() && transmit.isFinishing());
        IMManager im = IMManager.getInstance(transmit);
        // The first and last chosen conversations and the picked contact each now carry the
        // forwarded text.
        for (String target : new String[]{"13900000001", "13900000008", "13800000003"}) {
            assertEquals("Minutes attached", im.getConversation(target).getDraftMsg());
        }
        // One message in Li Na's conversation shows the refused tenth tick sent her nothing.
        assertEquals(1, im.getLastestMessages(TestSupport.USER2, 0, 9).size());
    }

    @Test
    @Config(qualifiers = "h1400dp") // all the conversations on screen
    public void forwardToPhoneContactsCountsTheChosenConversations() throws Exception {
        // Sets up a phone contact with Li Na's name and USER2's number, so she appears in the
        // phone contact picker.
        ContactJobsTest.phoneContacts("Li Na", TestSupport.USER2);
        // Nine chosen conversations already fill the limit before the picker opens.
        Activity transmit = forwardWithChosen(9);
        transmit.findViewById(R.id.ll_personal_contact).performClick(); // phone contacts in forward mode
        Activity picker = TestSupport.next(transmit);
        View liNa = row((ListView) picker.findViewById(R.id.list_contact), R.id.title, "Li Na");
        // A click on the whole row is refused with the same limit toast.
        liNa.performClick(); // a tenth, by its row
        assertEquals(picker.getString(R.string.transmit_member_limit), ShadowToast.getTextOfLatestToast());
        // A click on the checkbox is refused too, so Done still reads 9.
        liNa.findViewById(R.id.contact_checkbox).performClick(); // by its box
        assertEquals(picker.getString(R.string.done1, "9"), ((TextView) picker.findViewById(R.id.title_tv_right)).getText().toString());
    }

    /** What a view draws. */
    private static Bitmap drawn(View v) {
        // The bitmap takes the view's current size, so the view must already be laid out: a zero
        // width or height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm;
    }

    @Test
    public void groupRowDrawsItsOwnHeader() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity main = messageTab();
        // A group message from "g1" arrives after the list is shown and takes the top row, the one
        // Li Na's conversation used to occupy.
        arrive(new GroupChat(), "g1", "Sales Team", MSGTYPE.MSG_DATA_TEXT, "Hi all", null); // on top, in Li Na's row
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        View group = row(list, R.id.conversation_name, "Sales Team").findViewById(R.id.conversation_head);
        View liNa = row(list, R.id.conversation_name, "Li Na").findViewById(R.id.conversation_head);
        // The heads must draw differently, so the group row draws its own avatar instead of
        // keeping Li Na's.
        assertFalse(drawn(group).sameAs(drawn(liNa)));
    }

    /** The notification the app shows now (the IM message one). */
    private static Notification notification() {
        // Asserting exactly one notification means later messages must update it rather than add a
        // second one.
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void notificationAndMessageSettings() throws Exception {
        // The connection service is started explicitly before the app is opened.
        TestSupport.startService(ConnectionService.class); // MyApplication starts it
        Activity main = mainOn(R.id.rb_tab_me, false);
        arrive(TestSupport.USER2, "Li Na", "See you at 3");
        TestSupport.idle(200);
        assertEquals("Li Na", shadowOf(notification()).getContentTitle());
        assertEquals("See you at 3", shadowOf(notification()).getContentText());
        main.findViewById(R.id.ll_user_setting).performClick();
        Activity settings = TestSupport.next(main);
        // Each switch stores 1 in its preference, as the reads below check.
        settings.findViewById(R.id.img_show_msg_detail_on_off).performClick(); // message detail off
        settings.findViewById(R.id.img_on_off).performClick(); // voice message autoplay off
        assertEquals(1, SharePrefUtil.getInt("yzx_show_msg_detail_setting", 0));
        assertEquals(1, SharePrefUtil.getInt("yzx_audio_msg_play_mode", 0));
        arrive(TestSupport.USER2, "Li Na", "Bring the slides");
        TestSupport.idle(200);
        // With detail turned off, the notification shows the generic new-message string instead of
        // the text.
        assertEquals(settings.getString(R.string.core_new_message), shadowOf(notification()).getContentText());
        settings.findViewById(R.id.img_show_msg_detail_on_off).performClick(); // on again
        // The read defaults to 1, so getting 0 proves the switch wrote the value back.
        assertEquals(0, SharePrefUtil.getInt("yzx_show_msg_detail_setting", 1));
    }

    @Test
    public void sendPictureAndVoice() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity chat = openChat(false, "Li Na");
        // A 40 by 30 solid red PNG, served as the content of the picked image URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        chat.findViewById(R.id.tv_im_picture).performClick(); // the system picker, which hands back this picture
        // The picture button starts an activity for a result; that intent is captured and answered
        // with RESULT_OK and the URI.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        View talk = chat.findViewById(R.id.tv_im_talk);
        // Press on the talk button, then three seconds of looper time, then release, records a
        // voice message labelled with 3 seconds.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // held for three seconds
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.idle(200);
        ListView list = (ListView) chat.findViewById(R.id.list_im_chat);
        // Child 0 is Hello, child 1 the picture and child 2 the voice message.
        View shown = list.getChildAt(1).findViewById(R.id.img_im_msg_picture);
        assertEquals(View.VISIBLE, shown.getVisibility());
        Bitmap drawn = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        // A red centre pixel means the real picture has loaded rather than a placeholder.
        TestSupport.idleUntil(() -> { // the row shows the picture itself, not the placeholder
            shown.draw(new Canvas(drawn));
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == Color.RED;
        }, 5000);
        row(list, R.id.tv_im_msg_content, "[语音:3秒]");
        // With the saved login id switched to USER2, the query by USER reads the conversation from
        // Li Na's side.
        SharePrefUtil.putString("yzx_login_userid", TestSupport.USER2); // what Li Na has received
        List<ChatMessage> got = IMManager.getInstance(chat).getLastestMessages(TestSupport.USER, 0, 9);
        assertEquals(MSGTYPE.MSG_DATA_IMAGE, got.get(0).getMsgType());
        // The stored image file holds exactly the PNG bytes that were picked.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(Paths.get(got.get(0).getPath())));
        assertEquals(MSGTYPE.MSG_DATA_VOICE, got.get(1).getMsgType());
        // A voice message's content is its length in seconds, here 3, and its path points to a
        // file that exists.
        assertEquals("3", got.get(1).getContent());
        assertTrue(new File(got.get(1).getPath()).exists());
    }

    @Test
    public void arrivingVoicePlaysByItselfOnlyWithTheSettingOn() throws Exception {
        // Collects the shadow of every MediaPlayer created, in creation order.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0)); // any file plays 5 s
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity chat = openChat(false, "Li Na");
        // A temp file gives the voice message a path that exists.
        String voice = File.createTempFile("voice", ".amr").getPath();
        arrive(TestSupport.USER2, "Li Na", MSGTYPE.MSG_DATA_VOICE, "5", voice);
        TestSupport.idle(200);
        // The first voice message started playing on arrival, with no tap.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Value 1 turns autoplay off for the next arrival.
        SharePrefUtil.putInt(ExtrasKey.EXTRA_AUDIO_MSG_PLAY_MODE, 1); // off
        arrive(TestSupport.USER2, "Li Na", MSGTYPE.MSG_DATA_VOICE, "4", voice);
        TestSupport.idle(200);
        // No second player was created, so nothing played by itself.
        assertEquals(1, players.size());
        ListView list = (ListView) chat.findViewById(R.id.list_im_chat);
        View r = row(list, R.id.tv_im_msg_content, "[语音:4秒]");
        list.performItemClick(r, list.getPositionForView(r), 0); // a tap plays it
        // The tap creates the second player and starts it.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void messageMenuWithdrawRefusedWhenLateAndDeleteEmptiesPreview() throws Exception {
        arrive(TestSupport.USER2, "Li Na", "Hello");
        Activity chat = openChat(false, "Li Na");
        // The received message is deleted first, so the sent one becomes the conversation's only
        // message.
        longPress(chat, "Hello").findViewById(R.id.tv_delete).performClick();
        send(chat, "Sent in haste");
        View menu = longPress(chat, "Sent in haste");
        // Moving the clock forward 180000 ms after the menu opened means withdraw is checked when
        // tapped, not when the menu was shown, and is refused.
        IMManager.getInstance(chat).setClockOffset(3 * 60 * 1000); // the menu left open for three minutes
        menu.findViewById(R.id.tv_withdraw).performClick();
        TestSupport.idle(200);
        assertEquals(chat.getString(R.string.im_withdraw_failed), ShadowToast.getTextOfLatestToast());
        // A refused withdraw leaves the message unchanged.
        assertEquals(Arrays.asList("Sent in haste"), shown(chat));
        longPress(chat, "Sent in haste").findViewById(R.id.tv_delete).performClick();
        TestSupport.idle(200);
        assertEquals(0, shown(chat).size());
        // Deleting the last message empties the conversation's draft preview.
        assertEquals("", IMManager.getInstance(chat).getConversation(TestSupport.USER2).getDraftMsg());
    }

    @Test
    public void unreadCountsCapAt99PlusAndClearOnOpening() throws Exception {
        // 100 unread messages, one more than 99.
        for (int i = 0; i < 100; i++) {
            arrive(TestSupport.USER2, "Li Na", "ping " + i);
        }
        Activity main = messageTab();
        ListView list = (ListView) main.findViewById(R.id.list_im_conversation);
        // Both the row and the tab badge cap at "99+".
        assertEquals("99+", ((TextView) row(list, R.id.conversation_name, "Li Na").findViewById(R.id.conversation_cout)).getText().toString());
        assertEquals("99+", ((TextView) main.findViewById(R.id.conversations_cout)).getText().toString());
        View r = row(list, R.id.conversation_name, "Li Na");
        list.performItemClick(r, list.getPositionForView(r), 0);
        // Opening the chat marks it read; it is finished straight away.
        TestSupport.next(main).finish();
        // Leaving the tab and returning reloads the list with the new counts.
        main.findViewById(R.id.rb_tab_me).performClick();
        TestSupport.idle(100);
        main.findViewById(R.id.rb_tab_message).performClick(); // back on the tab: reloaded
        TestSupport.idle(300);
        assertEquals("", ((TextView) row(list, R.id.conversation_name, "Li Na").findViewById(R.id.conversation_cout)).getText().toString());
        // With nothing unread, the tab badge's background is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.conversations_cout_bg).getVisibility());
    }

    @Test
    public void noChatWithOneself() throws Exception {
        Activity main = mainOn(R.id.rb_tab_contacts, true);
        ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
        tapRow(contacts, "Head Office");
        // Zhang Wei is the logged-in user, so his card must refuse to open a chat.
        tapRow(contacts, "Zhang Wei");
        Activity card = TestSupport.next(main);
        card.findViewById(R.id.tv_message).performClick();
        assertEquals("无法给自己发送消息", ShadowToast.getTextOfLatestToast());
        // No chat activity was started after the toast.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void groupAvatarShowsEachMembersPictureInACircle() throws Exception {
        // Red is Li Na's picture and green is Wang Fang's.
        int[] colors = {Color.RED, Color.GREEN};
        for (int i = 0; i < 2; i++) { // the pictures Li Na and Wang Fang have in the directory
            File f = File.createTempFile("head", ".png");
            Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bm.eraseColor(colors[i]);
            bm.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
            // Each picture path is saved under the member's id followed by the header key suffix.
            SharePrefUtil.putString((i == 0 ? TestSupport.USER2 : "13800000003") + "yzx_userheader", f.getPath());
        }
        // The discussion is created directly through IMManager before the app starts, so the list
        // loads it.
        IMManager.getInstance(MyApplication.getContext()).createDiscussionGroup("Team", Arrays.asList(TestSupport.USER2, "13800000003"));
        Activity main = messageTab();
        View head = row((ListView) main.findViewById(R.id.list_im_conversation), R.id.conversation_name, "Team").findViewById(R.id.conversation_head);
        int w = head.getWidth();
        Bitmap[] last = new Bitmap[1];
        // Pixels at (3w/4, w/4) and (3w/4, 3w/4) test the top right and bottom right quarters; w
        // is used for both axes, so the head must be square. With w = 48 these are (36, 12) and
        // (36, 36).
        TestSupport.idleUntil(() -> { // Zhang Wei's letters on the left, the two pictures on the right
            last[0] = drawn(head);
            return last[0].getPixel(w * 3 / 4, w / 4) == Color.RED && last[0].getPixel(w * 3 / 4, w * 3 / 4) == Color.GREEN;
        }, 5000);
        // The corner pixel at (1, 1) lies outside the circle and stays transparent.
        assertEquals(Color.TRANSPARENT, last[0].getPixel(1, 1)); // outside the circle
    }
}
