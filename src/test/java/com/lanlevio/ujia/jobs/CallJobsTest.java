/*
 * Drives the app's call flows under Robolectric: keypad typing, HD, network and system calls,
 * ringing screens for incoming audio and video calls, in-call controls, and the Calls list built
 * from saved records. Each test starts the fake servers, seeds call history straight into LitePal
 * through history, opens the home screen and clicks real views. Where timers matter, advance moves
 * the main looper's clock. A call screen is checked, hung up, and then passed to destroy, so its
 * teardown has run before the saved record or the list is asserted.
 */
package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;
import static com.lanlevio.ujia.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.api.UCSCall;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.ConverseActivity;
import com.lanlevio.ujia.main.phone.VideoIncommingActivity;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.data.db.ConversationInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Calls (keypad, outgoing and incoming calls, the call screen, call records). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallJobsTest {

    @Before
    public void servers() throws Exception {
        // Runs before every test, so each test talks to freshly started fake servers.
        TestSupport.startServers();
    }

    /** Opens the keypad (tapping the Calls tab while it shows) and types the digits. */
    private static void type(MainActivity main, String digits) throws Exception {
        // The Calls tab is tapped only while the keypad is hidden, so a second type call in a row
        // does not tap it again.
        if (!main.findViewById(R.id.ll_keyboard_search).isShown()) {
            main.findViewById(R.id.rb_tab_phone).performClick();
        }
        View keypad = main.findViewById(R.id.ll_keyboard_search);
        // Each digit key is found by a view tag equal to the character. An empty string types
        // nothing but still opens the keypad.
        for (char c : digits.toCharArray()) {
            keypad.findViewWithTag(String.valueOf(c)).performClick();
        }
        // Lets the search started by the keys finish before callers read its results.
        TestSupport.idle(100);
    }

    /** Runs the main looper through this many seconds of its clock. */
    private static void advance(int seconds) {
        // Uses the paused looper's clock: every runnable posted with a delay inside this span
        // fires. A timer that reposts each second ticks once per second of the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A call already in the phone's call history (saved as the call screens save one). */
    private static void history(String name, String number, CallType type, long time) {
        // Fills the same fields a call screen stores. The current-user field joins the test user's
        // number with a fixed app id string, and the date is today's, taken from DateUtils.
        PhoneRecordEntity record = new PhoneRecordEntity();
        record.setName(name);
        record.setPhoneNumber(number);
        record.setCallType(type);
        record.setCallTime(time);
        record.setCurUserNumber(TestSupport.USER + "appid-acme");
        record.setUplusFriend(true);
        record.setDate(DateUtils.getYMDDate());
        record.save();
    }

    private static PhoneRecordEntity latest() {
        // Newest record by callTime. get(0) throws when no record is saved, and records that tie
        // on callTime come back in no defined order.
        return DataSupport.order("callTime desc").find(PhoneRecordEntity.class).get(0);
    }

    /** The row of the Calls list at this index, as the list binds it. */
    private static View row(MainActivity main, int index) {
        ListView list = (ListView) main.findViewById(R.id.list_phone_record);
        // Shifts the index past the list's header rows, so index 0 is the first record row. A null
        // convertView makes the adapter inflate a fresh row.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static int rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.list_phone_record);
        // Counts only the wrapped adapter, so header and footer rows are left out. The cast holds
        // only while the list has such rows, because only then is its adapter a
        // HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A call from Li Na coming in: its ringing screen. */
    private static Activity ring(MainActivity main, CallType type) throws Exception {
        // The call comes from the second test user with a display name. Its ringing activity is
        // taken as the next one the home screen starts.
        UCSCall.simulateIncomingCall(type, TestSupport.USER2, "Li Na");
        TestSupport.idle(100);
        return TestSupport.next(main);
    }

    /** The system ends a finished screen. */
    private static void destroy(Activity activity) throws Exception {
        // Fails the test if the screen did not finish itself. destroy is then driven by hand, so
        // work done in onDestroy shows in the checks that follow.
        assertTrue(activity.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        TestSupport.idle(100);
    }

    @Test
    public void keypadMatchesContacts() throws Exception {
        MainActivity main = HomeJobsTest.home();
        // Typed digits add up: the field holds 0000000 here, and the next type call appends 2 to
        // make 00000002, which narrows the three directory matches to one.
        type(main, "0000000");
        assertEquals("0000000", text(main, R.id.tv_keyboard_number));
        ListView results = (ListView) main.findViewById(R.id.list_keyboard_result);
        assertEquals(3, results.getAdapter().getCount()); // the directory: Zhang Wei, Li Na, Wang Fang
        type(main, "2");
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Li Na", ((TextView) row.findViewById(R.id.title)).getText().toString());
        TestSupport.screenshot(main, "keypad");
        // Picking a match fills in the number and shows the dial buttons. The HD button then opens
        // the call screen labelled 高清电话.
        results.performItemClick(row, 0, 0);
        assertTrue(main.findViewById(R.id.ll_dial_buttons).isShown());
        main.findViewById(R.id.tv_distinct_call).performClick();
        Activity call = TestSupport.next(main);
        assertEquals("Li Na", text(call, R.id.converse_name));
        assertEquals("高清电话", text(call, R.id.tv_call_type));
    }

    @Test
    public void hdAndNormalCallsFromKeypad() throws Exception {
        MainActivity main = HomeJobsTest.home();
        type(main, TestSupport.USER2);
        main.findViewById(R.id.tv_keypad_dial).performClick();
        main.findViewById(R.id.tv_distinct_call).performClick();
        Activity call = TestSupport.next(main);
        assertEquals("高清电话", text(call, R.id.tv_call_type));
        // Waits for the ringing status before hanging up. The single row seen afterwards shows
        // that the hung-up HD call was saved.
        TestSupport.idleUntil(() -> "对方振铃中...".equals(text(call, R.id.converse_information)), 3000);
        call.findViewById(R.id.audio_call_hangup).performClick();
        TestSupport.idle(300);
        destroy(call);
        assertEquals(1, rows(main));

        // With CALL_PHONE already granted, the normal call hands the number to the system dialer
        // as an ACTION_CALL intent with a tel: URI.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        type(main, "10086");
        main.findViewById(R.id.tv_keypad_dial).performClick();
        main.findViewById(R.id.tv_normal_call).performClick();
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void normalCallAsksForThePhonePermission() throws Exception {
        MainActivity main = HomeJobsTest.home();
        String[] perms = {Manifest.permission.CALL_PHONE};
        type(main, "10086");
        main.findViewById(R.id.tv_keypad_dial).performClick();
        main.findViewById(R.id.tv_normal_call).performClick();
        // Without the permission the app asks for it with request code 5. The test then plays the
        // system's answer by calling onRequestPermissionsResult itself.
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(5, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.error_call), ShadowToast.getTextOfLatestToast());
        // A denial must show the error toast and start no ACTION_CALL intent.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(main.getApplication()).getNextStartedActivity().getAction());

        type(main, "10086");
        main.findViewById(R.id.tv_keypad_dial).performClick();
        main.findViewById(R.id.tv_normal_call).performClick();
        // The grant goes into the shadow before the callback runs, so any permission check inside
        // the callback succeeds.
        shadowOf(main.getApplication()).grantPermissions(perms);
        main.onRequestPermissionsResult(5, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:10086", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());

        // Dialing with an empty number shows the 请输入号码 prompt instead of calling.
        type(main, "");
        main.findViewById(R.id.tv_keypad_dial).performClick();
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voipCallFallsBackToHdAfter20sWhenNothingRings() throws Exception {
        history("Li Na", TestSupport.USER2, CallType.DIRECT, 1000);
        MainActivity main = HomeJobsTest.home();
        // Tapping the phone icon on this DIRECT record opens a call labelled 网络电话.
        row(main, 0).findViewById(R.id.img_record_phone).performClick();
        Activity call = TestSupport.next(main);
        assertEquals("网络电话", text(call, R.id.tv_call_type));
        TestSupport.idleUntil(() -> "对方振铃中...".equals(text(call, R.id.converse_information)), 3000);
        // While the callee is online it rings, so 21 seconds pass with no switch.
        advance(21);
        assertEquals("网络电话", text(call, R.id.tv_call_type)); // it rang: no switch
        call.findViewById(R.id.audio_call_hangup).performClick();
        TestSupport.idle(300);
        destroy(call);

        // With the callee offline nothing rings. Timer ticks fall at 0, 1, 2 … seconds, so tick 20
        // lands at 19 s: after 18 s nothing has changed, and the next second switches the call.
        UCSCall.setOnline(TestSupport.USER2, false);
        row(main, 0).findViewById(R.id.img_record_phone).performClick();
        Activity call2 = TestSupport.next(main);
        advance(18);
        assertEquals("网络电话", text(call2, R.id.tv_call_type));
        advance(1); // the 20th tick of the dial timer (its first ran at once)
        assertEquals("正在转接高清电话", ShadowToast.getTextOfLatestToast());
        assertEquals("高清电话", text(call2, R.id.tv_call_type));
        TestSupport.idleUntil(() -> "对方振铃中...".equals(text(call2, R.id.converse_information)), 3000);
        // After the switch the screen stays open and rings again as an HD call.
        assertFalse(call2.isFinishing());
    }

    @Test
    public void videoCall() throws Exception {
        history("Li Na", TestSupport.USER2, CallType.VOIP, 1000);
        MainActivity main = HomeJobsTest.home();
        // The info icon opens the record's detail screen, whose video button opens the video call
        // screen.
        row(main, 0).findViewById(R.id.img_record_info).performClick();
        Activity detail = TestSupport.next(main);
        detail.findViewById(R.id.tv_video).performClick();
        Activity video = TestSupport.next(detail);
        assertEquals("Li Na", text(video, R.id.vcall_name));
        TestSupport.idleUntil(() -> "对方振铃中...".equals(text(video, R.id.vcall_info)), 3000);
        // Once the call is answered, the status line becomes an mm:ss timer, here 00:02 after two
        // advanced seconds.
        UCSCall.simulateRemoteAnswer();
        TestSupport.idle(100);
        advance(2);
        assertEquals("00:02", text(video, R.id.vcall_info));
        TestSupport.screenshot(video, "video_call");
        video.findViewById(R.id.vcall_hangup).performClick();
        TestSupport.idle(300);
        destroy(video);
        // Hanging up saves a VIDEO record. latest returns it because it has the newest callTime.
        assertEquals(CallType.VIDEO, latest().getCallType());
    }

    @Test
    public void incomingAudioAndVideoCalls() throws Exception {
        MainActivity main = HomeJobsTest.home();
        // An incoming VOIP call opens AudioConverseActivity in ringing mode, with the answer
        // button shown.
        Activity ring = ring(main, CallType.VOIP);
        assertTrue(ring instanceof AudioConverseActivity);
        assertEquals("Li Na", text(ring, R.id.converse_name));
        assertTrue(ring.findViewById(R.id.audio_call_answer).isShown());
        ring.findViewById(R.id.audio_call_answer).performClick();
        TestSupport.idle(100);
        // Answering swaps the answer button for end-call and shows the in-call layout.
        assertTrue(ring.findViewById(R.id.audio_call_endcall).isShown());
        assertTrue(ring.findViewById(R.id.id_layout_mps).isShown());
        ring.findViewById(R.id.audio_call_endcall).performClick();
        TestSupport.idle(300);
        destroy(ring);

        Activity reject = ring(main, CallType.VOIP);
        // Rejecting while it rings saves an incoming, unanswered record, read here as a missed
        // call.
        reject.findViewById(R.id.audio_call_hangup).performClick();
        TestSupport.idle(300);
        destroy(reject);
        PhoneRecordEntity missed = latest();
        assertTrue(missed.getIsInCall() && !missed.getIsAnswer());

        Activity videoRing = ring(main, CallType.VIDEO);
        assertTrue(videoRing instanceof VideoIncommingActivity);
        // On the video ringing screen, answering starts a separate video call activity, whose
        // status reads 00:01 after one second.
        videoRing.findViewById(R.id.audio_call_answer).performClick();
        Activity video = TestSupport.next(videoRing);
        TestSupport.idle(100);
        advance(1);
        assertEquals("00:01", text(video, R.id.vcall_info));
        video.findViewById(R.id.vcall_hangup).performClick();
        TestSupport.idle(300);
        destroy(video);
    }

    @Test
    public void inCallControls() throws Exception {
        MainActivity main = HomeJobsTest.home();
        type(main, TestSupport.USER2);
        main.findViewById(R.id.tv_keypad_dial).performClick();
        main.findViewById(R.id.tv_distinct_call).performClick();
        Activity call = TestSupport.next(main);
        TestSupport.idle(100);
        UCSCall.simulateRemoteAnswer();
        TestSupport.idle(100);
        assertTrue(call.findViewById(R.id.audio_call_endcall).isShown());
        // Mute and speaker state are read back from UCSCall rather than from the buttons.
        call.findViewById(R.id.converse_call_mute).performClick();
        assertTrue(UCSCall.isMicMute());
        call.findViewById(R.id.converse_call_speaker).performClick();
        assertTrue(UCSCall.isSpeakerphoneOn(call));
        advance(3);
        assertEquals("00:03", text(call, R.id.converse_call_time));
        TestSupport.screenshot(call, "in_call");
        // Pausing the call screen posts an ongoing notification under
        // ConverseActivity.NOTIFICATION_ID with the 正在通话中... text.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        Notification ongoing = shadowOf((NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ConverseActivity.NOTIFICATION_ID);
        assertEquals("正在通话中...", shadowOf(ongoing).getContentText().toString());
        call.findViewById(R.id.audio_call_endcall).performClick();
        TestSupport.idle(300);
        destroy(call);
        PhoneRecordEntity record = latest();
        // The duration is at least 3 because three seconds of the answered call were advanced.
        // Ending the call also unmutes the microphone.
        assertTrue(record.getIsAnswer() && record.getCallDuration() >= 3);
        assertFalse(UCSCall.isMicMute());
    }

    @Test
    public void callRecords() throws Exception {
        // Two records share one number and the third has another, so the list shows two rows:
        // records are grouped by number. Row 0 is the number whose newest record, at 3000, beats
        // 2000.
        history("Li Na", TestSupport.USER2, CallType.DIRECT, 1000);
        history("Li Na", TestSupport.USER2, CallType.VOIP, 3000);
        history("Liu Yang", "13800000004", CallType.DIRECT, 2000);
        MainActivity main = HomeJobsTest.home();
        assertEquals(2, rows(main));
        assertEquals("Li Na", ((TextView) row(main, 0).findViewById(R.id.tv_record_tittle)).getText().toString());
        TestSupport.screenshot(main, "records");

        ListView list = (ListView) main.findViewById(R.id.list_phone_record);
        // The value is written straight to preferences, skipping the settings screen that
        // chooseWhatARecordTapDoes goes through.
        SharePrefUtil.putInt("yzx_record_show_type", 1); // a tap calls back at once
        // Position 2 matches row 0 once the two header rows are counted. The newest record for
        // that number is VOIP, so the screen shows 网络电话.
        list.performItemClick(row(main, 0), 2, 0); // redial by the record's type
        Activity redial = TestSupport.next(main);
        assertEquals("网络电话", text(redial, R.id.tv_call_type));
        redial.findViewById(R.id.audio_call_hangup).performClick();
        TestSupport.idle(300);
        destroy(redial);

        // Opening search from this row shows the search field, whose text the test then sets
        // directly.
        list.getAdapter().getView(1, null, list).performClick(); // the search header
        ((EditText) main.findViewById(R.id.edit_search)).setText("Liu");
        TestSupport.idle(100);
        ListView found = (ListView) main.findViewById(R.id.list_search_result);
        assertEquals(1, ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount());
        // Cancel closes the search before the record list is used again.
        main.findViewById(R.id.tv_cancel).performClick();

        row(main, 0).findViewById(R.id.img_record_info).performClick();
        Activity detail = TestSupport.next(main);
        assertEquals(TestSupport.USER2, text(detail, R.id.tv_number));
        detail.findViewById(R.id.tv_distinct_call).performClick();
        Activity hd = TestSupport.next(detail);
        assertEquals("高清电话", text(hd, R.id.tv_call_type));

        // The long press opens a dialog whose first option deletes every record of that number.
        // Both saved rows for it go, leaving only the other caller's row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_tv1).performClick();
        TestSupport.idle(100);
        assertEquals(0, DataSupport.where("phoneNumber = ?", TestSupport.USER2).find(PhoneRecordEntity.class).size());
        assertEquals(1, rows(main));
    }

    @Test
    public void recordsSharingCallTimesAndASearchWithABracket() throws Exception {
        // Callers 10 to 42 are 33 numbers whose callTime cycles 0, 1000, 2000 by i mod 3, so many
        // rows tie on time. The two records below bring this to 35 numbers and 35 rows.
        for (int i = 10; i < 43; i++) history("Caller " + i, "139000000" + i, CallType.DIRECT, 1000 * (i % 3));
        history("Li Na (HQ)", TestSupport.USER2, CallType.VOIP, 1000);
        history("Weekly (HQ)", "88001", null, 2000); // a meeting record
        MainActivity main = HomeJobsTest.home();
        assertEquals(35, rows(main));
        ListView list = (ListView) main.findViewById(R.id.list_phone_record);
        list.getAdapter().getView(1, null, list).performClick(); // the search header
        ((EditText) main.findViewById(R.id.edit_search)).setText("(HQ");
        TestSupport.idle(100);
        ListView found = (ListView) main.findViewById(R.id.list_search_result);
        assertEquals("Weekly (HQ)", ((TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.tv_record_tittle)).getText().toString());
        assertEquals("Li Na (HQ)", ((TextView) found.getAdapter().getView(2, null, found).findViewById(R.id.tv_record_tittle)).getText().toString());
    }

    @Test
    public void videoRingAsksForTheCallLogAndItsSpeakerSwitchesTheSound() throws Exception {
        MainActivity main = HomeJobsTest.home();
        Activity ring = ring(main, CallType.VIDEO);
        String[] log = {Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG};
        // The ringing video screen asks for both call-log permissions. Granting them in the shadow
        // lets the hang-up path write to the system call log.
        assertTrue(Arrays.asList(shadowOf(ring).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(log)));
        shadowOf(main.getApplication()).grantPermissions(log); // the user allows it
        ring.findViewById(R.id.converse_call_speaker).performClick(); // off
        ring.findViewById(R.id.converse_call_speaker).performClick(); // on again
        assertTrue(UCSCall.isSpeakerphoneOn(ring));
        ring.findViewById(R.id.audio_call_hangup).performClick();
        // The longer idle leaves time for the call-log write before the first recorded insert is
        // checked against CallLog.Calls.CONTENT_URI.
        TestSupport.idle(600);
        destroy(ring);
        assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void chooseWhatARecordTapDoes() throws Exception {
        history("Li Na", TestSupport.USER2, CallType.VOIP, 3000);
        MainActivity main = HomeJobsTest.home();
        ListView list = (ListView) main.findViewById(R.id.list_phone_record);
        // With no setting saved, tapping a record opens the record card dialog instead of calling.
        list.performItemClick(row(main, 0), 2, 0); // the default: the record card
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Li Na", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The card's message button opens the chat for the record's number and dismisses the card.
        card.findViewById(R.id.tv_message).performClick();
        Activity chat = TestSupport.next(main);
        assertEquals(TestSupport.USER2, ((ConversationInfo) chat.getIntent().getSerializableExtra("conversation")).getTargetId());
        assertFalse(card.isShowing());
        list.getAdapter().getView(1, null, list).performClick(); // a search hit follows the setting too
        ((EditText) main.findViewById(R.id.edit_search)).setText("Li");
        TestSupport.idle(100);
        ListView found = (ListView) main.findViewById(R.id.list_search_result);
        // A search result follows the same setting, so it opens a new card dialog rather than
        // showing the earlier one.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 0);
        assertNotSame(card, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.tv_cancel).performClick();

        main.findViewById(R.id.rb_tab_me).performClick();
        TestSupport.idle(200);
        // The setting is changed from the Me tab, through user settings, on the record-tap screen.
        // Choosing call there stores 1 under yzx_record_show_type.
        main.findViewById(R.id.ll_user_setting).performClick();
        Activity settings = TestSupport.next(main);
        settings.findViewById(R.id.ll_record_setting).performClick();
        Activity mode = TestSupport.next(settings);
        assertTrue(mode.findViewById(R.id.img_card).isShown());
        mode.findViewById(R.id.ll_call).performClick();
        assertEquals(1, SharePrefUtil.getInt("yzx_record_show_type", 0));
        // Reopening the screen reads the stored value back: call is marked and card no longer is.
        settings.findViewById(R.id.ll_record_setting).performClick();
        Activity again = TestSupport.next(settings);
        assertTrue(again.findViewById(R.id.img_call).isShown());
        assertFalse(again.findViewById(R.id.img_card).isShown());

        main.findViewById(R.id.rb_tab_phone).performClick();
        // The same row now redials at once, as a 网络电话 call taken from the VOIP record.
        list.performItemClick(row(main, 0), 2, 0); // now: call back at once
        assertEquals("网络电话", text(TestSupport.next(main), R.id.tv_call_type));
    }
}
