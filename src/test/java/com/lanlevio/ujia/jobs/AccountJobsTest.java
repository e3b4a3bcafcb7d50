/*
 * Walks the app's account and session flows the way a user taps through them under Robolectric:
 * number and SMS code, company choice, password login, password reset, being pushed out by another
 * login or by a refused token, switching company, logging out, push wake-up and the register
 * screens. setUp restarts the servers before every test, so seeded users, codes and passwords
 * start unchanged. Helpers turn gestures into clicks and typing. opened and next follow the intent
 * a screen started into the next activity, and idle or idleUntil run the main looper until replies
 * from background threads have reached the UI, the preferences or the API server's records.
 */
package com.lanlevio.ujia.jobs;

import static com.lanlevio.ujia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.CoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.SendPingReceiver;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.TcpCoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.me.activity.AboutUsActivity;
import com.lanlevio.ujia.main.me.activity.UserSettingActivity;
import com.lanlevio.ujia.main.otherpage.AgreementActivity;
import com.lanlevio.ujia.main.otherpage.ForgetPasswordCheckCompanyActivity;
import com.lanlevio.ujia.main.otherpage.ForgetPasswordCheckNumberActivity;
import com.lanlevio.ujia.main.otherpage.ForgetPasswordConfirmActivity;
import com.lanlevio.ujia.main.otherpage.LoadingActivity;
import com.lanlevio.ujia.main.otherpage.LoginActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckCompanyActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.main.otherpage.LoginOutActivity;
import com.lanlevio.ujia.main.otherpage.RegisterStep1Activity;
import com.lanlevio.ujia.main.otherpage.RegisterStep2Activity;
import com.lanlevio.ujia.service.ConnectionService;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.yzxtcp.UCSManager;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import yzx.com.ucspush.DemoIntentService;
import yzx.com.ucspush.UcsPushService;

/**
 * Account and session, each from the app's start as a user taps through, against the stand-in servers. A fresh
 * install reaching the login and a saved login reaching the main screen are in AppStartTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Six characters, inside the 6 to 12 range the reset screen accepts, and different from
     * PASSWORD, so api.passwordOf can show whether the server stored the new one.
     */
    private static final String NEW_PASSWORD = "abc789";

    @Before
    public void setUp() throws Exception {
        // Restarting the servers also clears the app's static singletons and listener lists, so
        // nothing from an earlier test survives in the shared class loader.
        startServers();
        // Drops any IM connection left behind, so UCSManager.isConnect checks in a test reflect
        // only the connection that test makes.
        UCSManager.disconnect();
        // These permissions are granted on the application's shadow up front, so the permission
        // checks these flows reach find them granted and no system prompt gets in the way.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
    }

    // ---- steps a user takes ----

    private static void tap(View v) throws Exception {
        // performClick calls the listener even on a disabled view, so this assertion stops a test
        // from pressing what a user could not.
        assertTrue("tapped a disabled view", v.isEnabled());
        v.performClick();
        // Runs the main looper and background threads for 100 ms, so work posted by the click is
        // done before the next step reads the screen.
        idle(100);
    }

    private static void tap(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    /** Types the number, asks for a code and types the code the stand-in sent (or the given one), then Next. */
    private static void numberStep(Activity screen, String number, String wrongCode) throws Exception {
        // The code held before asking lets the wait below tell a freshly sent code from an older
        // one for the same number. A null before also works, since any new code is unequal to
        // null.
        String before = api.authCodeOf(number);
        type(screen, R.id.login_usernumber, number);
        // a code asked for before: its countdown runs out first, as the button waits for it
        if (!screen.findViewById(R.id.tv_gain_code).isEnabled()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(screen, R.id.tv_gain_code);
        idleUntil(() -> api.authCodeOf(number) != null && !api.authCodeOf(number).equals(before), 5000);
        // A non-null wrongCode replaces the code that was sent, which is how the wrong-code case
        // reaches the server.
        type(screen, R.id.login_code, wrongCode != null ? wrongCode : api.authCodeOf(number));
        tap(screen, R.id.tv_next_step);
        // Leaves time for Next's request to go out before the caller starts waiting on its
        // outcome.
        idle(300);
    }

    /** The screen the given one opens (waiting for the reply that opens it). */
    private static Activity opened(Activity from, long ms) throws Exception {
        // Peeks at both the activity's and the application's started intents without taking them,
        // so next still finds the intent and starts the screen it names; fails if neither appears
        // within ms.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(MyApplication.getInstance()).peekNextStartedActivity() != null, ms);
        return next(from);
    }

    /** Taps the list row showing this text. */
    private static void tapRow(Activity a, String rowText) throws Exception {
        // Rows are built from the adapter with no convert view and matched on tv_company_name, so
        // a row is found whether or not the list has been laid out on screen.
        ListView list = a.findViewById(R.id.list_company);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText.equals(((TextView) row.findViewById(R.id.tv_company_name)).getText().toString())) {
                // Passes the index as both position and id to the list's item-click listener.
                list.performItemClick(row, i, i);
                idle(100);
                return;
            }
        }
        fail("no row " + rowText);
    }

    /** Password (the agreement is ticked already), Login. */
    private static void passwordStep(Activity login, String password) throws Exception {
        type(login, R.id.login_password, password);
        tap(login, R.id.tv_login);
    }

    /** What the system does for the app: the network's sticky broadcast, and the conference services it asked for run. */
    private static void systemRunsConferenceServices() throws Exception {
        // Sent sticky, so receivers that register later for connectivity changes still receive it.
        MyApplication.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // startService rebuilds the service from the app's last startService intent for that class
        // and throws if the app never asked for it.
        startService(CoreService.class);
        startService(TcpCoreService.class);
        // Waits up to 10 s of real time for the conference TCP link to come up.
        idleUntil(TcpTools::isConnected, 10000);
    }

    /** From the main screen's Me tab to a screen it lists. */
    private static Activity fromMe(Activity main, int row) throws Exception {
        // Opens the Me tab first so the tapped row is the one on that tab; the row's screen is
        // started from main, so next(main) picks it up.
        tap(main, R.id.rb_tab_me);
        tap(main, row);
        return next(main);
    }

    private static void tapDialogButton(int id) throws Exception {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    // ---- the tests ----

    @Test
    public void numberAndSmsCodeOpenTheCompanyChoice() throws Exception {
        Activity screen = startApp();
        type(screen, R.id.login_usernumber, USER);
        tap(screen, R.id.tv_gain_code);
        // The label reading 59s shows the countdown began after the code request; the next line
        // checks that the button stays disabled while it runs.
        idleUntil(() -> text(screen, R.id.tv_gain_code).equals("59s"), 5000);
        assertFalse(screen.findViewById(R.id.tv_gain_code).isEnabled());
        type(screen, R.id.login_code, api.authCodeOf(USER));
        tap(screen, R.id.tv_next_step);
        Activity company = opened(screen, 5000);
        assertTrue(company instanceof LoginCheckCompanyActivity);
        // USER has two companies in the seed data, Acme Trading and Beta Logistics, the rows later
        // tests tap.
        assertEquals(2, ((ListView) company.findViewById(R.id.list_company)).getAdapter().getCount());
    }

    @Test
    public void numberStepRefusesEmptyMalformedUnknownAndWrongCode() throws Exception {
        Activity screen = startApp();
        // With both fields empty, neither the code button nor Next can be pressed.
        assertFalse(screen.findViewById(R.id.tv_gain_code).isEnabled());
        assertFalse(screen.findViewById(R.id.tv_next_step).isEnabled());
        // An 11-digit number starting with 12 is refused on the device: the wrong-number toast
        // shows and no company-list request reaches the server.
        type(screen, R.id.login_usernumber, "12000000000");
        type(screen, R.id.login_code, "123456");
        tap(screen, R.id.tv_next_step);
        assertEquals(screen.getString(R.string.edit_right_number), ShadowToast.getTextOfLatestToast());
        assertNull(api.lastRequest("/api/loginCompanyList"));
        // A well-formed number the server does not know: a code is still issued, and Next then
        // brings the server's unknown-user toast.
        numberStep(screen, "13900000009", null);
        idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // USER with a five-digit code that is not the one sent, so the server answers with its
        // wrong-or-expired code toast.
        numberStep(screen, USER, "12345");
        idleUntil(() -> "验证码错误或过期".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // None of the three refusals started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void severalCompaniesAreChosenOneIsSkipped() throws Exception {
        Activity screen = startApp();
        numberStep(screen, USER, null);
        Activity company = opened(screen, 5000);
        // USER has several companies, so the list appears; choosing Beta Logistics starts
        // LoginActivity carrying that company's appid.
        tapRow(company, "Beta Logistics");
        // Taken without starting it, so that its target and extras can be checked.
        Intent toLogin = shadowOf(company).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("appid-beta", toLogin.getStringExtra("yzx_extra_login_appid"));
        // The number screen is reused for USER2, who has one company, so the choice is skipped and
        // the login screen opens directly.
        numberStep(screen, USER2, null);
        assertTrue(opened(screen, 5000) instanceof LoginActivity);
    }

    @Test
    public void passwordAndAgreementLogIntoMain() throws Exception {
        // The system's side is played first: the connectivity broadcast, both conference services
        // and a TCP link already up.
        systemRunsConferenceServices();
        Activity screen = startApp();
        numberStep(screen, USER, null);
        Activity company = opened(screen, 5000);
        tapRow(company, "Beta Logistics");
        Activity login = next(company);
        // The agreement starts ticked, so this tap unticks it; with the password typed, Login
        // stays disabled until the second tap ticks it again.
        tap(login, R.id.checkbox);
        type(login, R.id.login_password, PASSWORD);
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        tap(login, R.id.checkbox);
        tap(login, R.id.tv_login);
        assertTrue(opened(login, 15000) instanceof MainActivity);
        // The session saved the appid of the company chosen in the list.
        assertEquals("appid-beta", SharePrefUtil.getString("yzx_extra_login_appid", ""));
        // The session is marked logged in and the IM connection is up.
        assertTrue(SharePrefUtil.getBoolen("yzx_is_login", false) && UCSManager.isConnect());
        // The conference server's first session belongs to USER.
        assertEquals(USER, conference.getSessions().values().iterator().next());
        // Company contacts are stored through LitePal after login; waiting for Liu Yang shows that
        // the contact sync finished.
        idleUntil(() -> names(DataSupport.findAll(CompanyContactEntity.class)).contains("Liu Yang"), 5000);
        // The number, company and login screens have all finished, so Back from main cannot return
        // to them.
        assertTrue(screen.isFinishing() && company.isFinishing() && login.isFinishing());
    }

    /**
     * Collects contact names so the wait above can check membership.
     */
    private static java.util.List<String> names(java.util.List<CompanyContactEntity> contacts) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (CompanyContactEntity c : contacts) names.add(c.getName());
        return names;
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity screen = startApp();
        // USER2 has one company, so the number step opens the login screen directly.
        numberStep(screen, USER2, null);
        Activity login = opened(screen, 5000);
        passwordStep(login, "wrong1");
        idleUntil(() -> login.getString(R.string.error_password).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the refusal, no session was saved and no screen was started.
        assertFalse(SharePrefUtil.getBoolen("yzx_is_login", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyAndLegalNoticesFromLoginAndAbout() throws Exception {
        Activity screen = startApp();
        numberStep(screen, USER2, null);
        Activity login = opened(screen, 5000);
        tap(login, R.id.tv_privacy_policy);
        Activity privacy = next(login);
        assertEquals("隐私政策", text(privacy, R.id.title_tv_middle));
        // The privacy page loads its HTML from the API server's own base URL.
        assertEquals(api.baseUrl() + "/uploadPhoto/privacyPolicy.html",
                shadowOf((WebView) privacy.findViewById(R.id.user_arguement)).getLastLoadedUrl());
        tap(login, R.id.tv_legal_notices);
        Activity legal = next(login);
        assertEquals("法律声明", text(legal, R.id.title_tv_middle));
        assertTrue(shadowOf((WebView) legal.findViewById(R.id.user_arguement)).getLastLoadedUrl().endsWith("legalNotices.html"));

        // A saved session makes the next start land on main, whose Me tab leads to About us.
        saveLogin();
        Activity about = fromMe(startApp(), R.id.ll_about_us);
        assertTrue(about instanceof AboutUsActivity);
        tap(about, R.id.tv_agreement);
        Activity fromAbout = next(about);
        assertTrue(fromAbout instanceof AgreementActivity);
        assertNotNull(shadowOf((WebView) fromAbout.findViewById(R.id.user_arguement)).getLastLoadedUrl());
        // The agreement page received a URL, so the toast for a missing load address never
        // appeared.
        assertNotEquals("没有获取到加载地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        Activity screen = startApp();
        tap(screen, R.id.tv_forget_password);
        Activity forget = next(screen);
        assertTrue(forget instanceof ForgetPasswordCheckNumberActivity);
        numberStep(forget, USER, null);
        Activity company = opened(forget, 5000);
        assertTrue(company instanceof ForgetPasswordCheckCompanyActivity);
        tapRow(company, "Acme Trading");
        Activity confirm = next(company);
        assertTrue(confirm instanceof ForgetPasswordConfirmActivity);
        type(confirm, R.id.login_password, NEW_PASSWORD);
        type(confirm, R.id.login_password_confirm, NEW_PASSWORD);
        tap(confirm, R.id.tv_confirm);
        idleUntil(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        tap(confirm, R.id.tv_confirm); // a second tap: the server refuses (the code is used up), and says so
        idleUntil(() -> "密码重置失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the successful reset, the number and company screens have finished.
        assertTrue(forget.isFinishing() && company.isFinishing());
        // The confirm screen then opens the login number screen within 2 s.
        Activity again = opened(confirm, 2000);
        assertTrue(again instanceof LoginCheckNumberActivity);
        assertEquals(NEW_PASSWORD, api.passwordOf(USER));

        // The second half logs in with the new password, so the conference side is set up as in
        // the plain login test.
        systemRunsConferenceServices();
        numberStep(again, USER, null);
        Activity company2 = opened(again, 5000);
        tapRow(company2, "Acme Trading");
        Activity login = next(company2);
        passwordStep(login, NEW_PASSWORD);
        assertTrue(opened(login, 15000) instanceof MainActivity);
    }

    @Test
    public void newPasswordMustMatchAndHave6To12Characters() throws Exception {
        Activity screen = startApp();
        tap(screen, R.id.tv_forget_password);
        Activity forget = next(screen);
        numberStep(forget, USER2, null);
        // USER2 has one company, so the reset goes straight from the number step to the confirm
        // screen.
        Activity confirm = opened(forget, 5000);
        type(confirm, R.id.login_password, NEW_PASSWORD);
        type(confirm, R.id.login_password_confirm, NEW_PASSWORD + "x");
        tap(confirm, R.id.tv_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // abc12 has five characters, one below the 6 to 12 range, and matches its confirmation, so
        // only the length rule refuses it.
        type(confirm, R.id.login_password, "abc12");
        type(confirm, R.id.login_password_confirm, "abc12");
        tap(confirm, R.id.tv_confirm);
        assertEquals(confirm.getString(R.string.edit_right_password1), ShadowToast.getTextOfLatestToast());
        // After the wait, the server still holds the seeded password and no reset request was ever
        // sent, so both refusals stayed on the device.
        idle(300);
        assertEquals(PASSWORD2, api.passwordOf(USER2));
        assertNull(api.lastRequest("/api/forgetPassword"));
    }

    @Test
    public void loggedInElsewhereThenLoginAgain() throws Exception {
        saveLogin();
        Activity main = startApp();
        startService(ConnectionService.class);
        idleUntil(UCSManager::isConnect, 5000);
        // The IM layer reports this account as logged in elsewhere, and the app answers by
        // starting LoginOutActivity from main.
        UCSManager.kickOut();
        idle(200);
        Activity out = next(main);
        assertTrue(out instanceof LoginOutActivity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已经在别的地方登录！", shadowOf(alert).getMessage().toString());
        // The negative button is the one that leads back to login.
        tap(alert.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(next(out) instanceof LoginCheckNumberActivity);
        assertFalse(SharePrefUtil.getBoolen("yzx_is_login", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tokenRefreshSendsBackToLogin() throws Exception {
        saveLogin();
        // With USER's company disabled on the server, starting with the saved session gives the
        // disabled-company toast and a return to the number screen.
        api.setCompanyEnabled("appid-acme", false);
        Activity main = startApp();
        idleUntil(() -> "企业已经停用，请联系管理员".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(next(main) instanceof LoginCheckNumberActivity);
        assertTrue(main.isFinishing());

        api.setCompanyEnabled("appid-acme", true);
        systemRunsConferenceServices();
        saveLogin();
        String token = SharePrefUtil.getString("yzx_login_authToken", "");
        Activity main2 = startApp();
        // A changed authToken in preferences shows that the start refreshed the token.
        idleUntil(() -> !token.equals(SharePrefUtil.getString("yzx_login_authToken", "")), 5000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main2.getSystemService(Context.ALARM_SERVICE));
        // Waits up to 10 s until an alarm aimed at SendPingReceiver is scheduled.
        idleUntil(() -> pingAlarm(alarms) != null, 10000);
        // Moves the saved local login time back 6 × 3600 = 21600 seconds and revokes USER's tokens
        // on the server, so the ping fired next meets a refused token.
        SharePrefUtil.putString("yzx_login_local_timestamp", System.currentTimeMillis() / 1000 - 6 * 3600 + "");
        api.revokeTokens(USER);
        // Fires the alarm's PendingIntent by hand instead of waiting for its time.
        pingAlarm(alarms).operation.send();
        idleUntil(() -> "认证失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(next(main2) instanceof LoginCheckNumberActivity);
        assertTrue(main2.isFinishing());
        // The authentication failure also cleared the saved IM token.
        assertEquals("", SharePrefUtil.getString("yzx_login_token", ""));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets SendPingReceiver, or null, so
     * idleUntil can poll for it; alarms with no component are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm pingAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ComponentName to = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (to != null && to.getClassName().equals(SendPingReceiver.class.getName())) return alarm;
        }
        return null;
    }

    @Test
    public void switchCompany() throws Exception {
        systemRunsConferenceServices();
        saveLogin();
        Activity main = startApp();
        Activity setting = fromMe(main, R.id.ll_user_setting);
        assertTrue(setting instanceof UserSettingActivity);
        tap(setting, R.id.ll_check_company);
        Activity company = opened(setting, 5000);
        assertEquals("切换企业", text(company, R.id.title_tv_middle));
        tapRow(company, "Acme Trading");
        // Tapping the company already in use only gives the already-entered toast.
        assertEquals("您已经进入此企业", ShadowToast.getTextOfLatestToast());
        tapRow(company, "Beta Logistics");
        assertEquals("进入企业“Beta Logistics”？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString());
        // Confirming finishes main and the settings screen and opens login for the new company.
        tapDialogButton(R.id.dialog_tv_sure);
        assertTrue(main.isFinishing() && setting.isFinishing());
        Activity login = next(company);
        passwordStep(login, PASSWORD);
        assertTrue(opened(login, 15000) instanceof MainActivity);
        assertEquals("appid-beta", SharePrefUtil.getString("yzx_extra_login_appid", ""));
        assertTrue(company.isFinishing());
    }

    @Test
    public void logOut() throws Exception {
        Activity main = HomeJobsTest.home(); // signed in, the cloud connected
        Activity setting = fromMe(main, R.id.ll_user_setting);
        tap(setting, R.id.tv_exit_login);
        tapDialogButton(R.id.dialog_tv_sure);
        Activity login = next(setting);
        assertTrue(login instanceof LoginCheckNumberActivity);
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertEquals("", SharePrefUtil.getString("yzx_login_token", ""));
        assertFalse(UCSManager.isConnect());
        // The defaults of true make this check fail unless both flags were written as false, not
        // merely left missing.
        assertFalse(SharePrefUtil.getBoolen("yzx_is_login", true) || SharePrefUtil.getBoolen("yzx_login_auto", true));
        // The number field comes back filled with the last user's number.
        assertEquals(USER, text(login, R.id.login_usernumber));
        // With the session gone, a fresh start lands on the login number screen.
        assertTrue(startApp() instanceof LoginCheckNumberActivity);
    }

    @Test
    public void pushWakesALoggedInUsersApp() throws Exception {
        // Started with no saved session; the push and connection services are then created as the
        // system would create them.
        startApp();
        startService(UcsPushService.class);
        startService(ConnectionService.class);
        startService(ConnectionService.GrayInnerService.class);
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        // One task with a launcher at both its top and its base, so the app looks as if it is in
        // the background.
        home.topActivity = home.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(home));
        while (shadowOf(MyApplication.getInstance()).getNextStartedActivity() != null) ;
        assertTrue(PushManager.getInstance().deliverMessage(DemoIntentService.class, "wake".getBytes()));
        idle(100);
        // Without a login, the push starts nothing.
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());

        saveLogin();
        PushManager.getInstance().deliverMessage(DemoIntentService.class, "wake".getBytes());
        idle(100);
        // Once the user is logged in, the same push starts LoadingActivity, which goes on to main.
        Activity loading = start(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
        assertTrue(loading instanceof LoadingActivity);
        assertTrue(next(loading) instanceof MainActivity);

        shadowOf((ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList()); // no task at all: the push still wakes the app
        PushManager.getInstance().deliverMessage(DemoIntentService.class, "wake".getBytes());
        idle(100);
        assertTrue(start(shadowOf(MyApplication.getInstance()).getNextStartedActivity()) instanceof LoadingActivity);
    }

    @Test
    public void registerScreensOpenAndCheckTheirFields() throws Exception {
        Intent intent1 = new Intent(MyApplication.getInstance(), RegisterStep1Activity.class);
        Intent intent2 = new Intent(MyApplication.getInstance(), RegisterStep2Activity.class);
        // Both register screens are declared in the manifest and resolve.
        assertNotNull(MyApplication.getInstance().getPackageManager().resolveActivity(intent1, 0));
        assertNotNull(MyApplication.getInstance().getPackageManager().resolveActivity(intent2, 0));
        Activity step1 = start(intent1);
        // Commit starts disabled while the address is empty.
        assertFalse(step1.findViewById(R.id.btn_commit).isEnabled());
        type(step1, R.id.register_username, "not-an-email");
        tap(step1, R.id.btn_commit);
        assertEquals(View.VISIBLE, step1.findViewById(R.id.tv_error_email).getVisibility());
        type(step1, R.id.register_username, "zhang@example.com");
        tap(step1, R.id.btn_commit);
        // A valid address hides the error as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, step1.findViewById(R.id.tv_error_email).getVisibility());

        Activity step2 = start(intent2);
        type(step2, R.id.register_number, "12000000000");
        tap(step2, R.id.tv_gain_code);
        assertEquals(step2.getString(R.string.edit_right_number), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.register_auth_code, "123456");
        type(step2, R.id.register_password, "abc!def");
        type(step2, R.id.register_password2, "abc!def");
        // The passwords match but contain a symbol, so the character rule refuses them first.
        tap(step2, R.id.btn_commit);
        assertEquals(step2.getString(R.string.edit_right_password2), ShadowToast.getTextOfLatestToast());
        // Only the first field changes, so the two now differ and the mismatch toast shows.
        type(step2, R.id.register_password, "abc123");
        tap(step2, R.id.btn_commit);
        assertEquals(step2.getString(R.string.edit_match_password), ShadowToast.getTextOfLatestToast());
        tap(step2, R.id.ll_agreement);
        assertTrue(next(step2) instanceof AgreementActivity);
        assertNotEquals("没有获取到加载地址", ShadowToast.getTextOfLatestToast());
        // None of the checks on either screen sent a code request to the server.
        assertNull(api.lastRequest("/api/authCode"));
    }
}
