package com.lanlevio.ujia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.entity.LoginUserInfo;
import com.lanlevio.ujia.tools.LoginTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.squareup.okhttp.Request;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import standin.api.ApiServer;
import standin.conference.ConferenceServer;

/** Shared steps of the tests: the stand-in servers, the app's start, waiting on the main looper, screenshots. */
public final class TestSupport {
    /**
     * The tests log in with these accounts, and AccountJobsTest compares api.passwordOf against
     * these passwords.
     */
    public static final String USER = "13800000001", PASSWORD = "123456";
    public static final String USER2 = "13800000002", PASSWORD2 = "654321";

    public static ApiServer api;
    public static ConferenceServer conference;

    private TestSupport() {
    }

    /** Starts both stand-in servers afresh (seed data reloaded) and forgets what earlier tests left in static fields. */
    public static void startServers() throws Exception {
        // Runs before the new servers start, so listener lists left by an earlier test are already
        // empty when they begin.
        resetStatics();
        // Test classes with other Robolectric settings run in another class loader, with their own copy of these
        // fields: the servers are kept in the JVM's properties so that each start stops whatever ran before.
        for (String key : new String[]{"standin.api", "standin.conference"}) {
            // The object may come from another class loader, so it cannot be cast to ApiServer.
            // Calling stop through reflection works for either loader.
            Object running = System.getProperties().remove(key);
            if (running != null) running.getClass().getMethod("stop").invoke(running);
        }
        // The ports are fixed, so the previous servers must have been stopped above before these
        // two start.
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        conference = ConferenceServer.start(19000);
        // Stored only after both have started, so the next call finds and stops exactly these.
        System.getProperties().put("standin.api", api);
        System.getProperties().put("standin.conference", conference);
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after timeoutMs of real time. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The timeout is measured in real time, while the looper clock moves 50 ms per round. Each
        // round also sleeps at least 20 ms, so 5000 ms can advance the looper by up to about 12.5
        // s.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked before the timeout, so a condition met on the last round
            // still passes. Even a condition true from the start gets one 50 ms round first.
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The real sleep lets background threads, such as network replies, make progress
            // between looper rounds.
            Thread.sleep(20);
        }
    }

    /** Lets the main looper and the background threads run for a while. */
    public static void idle(long ms) throws Exception {
        // For example, idle(100) gives at most about 5 rounds, so up to 250 ms of looper time.
        // When ms is 0 or less, nothing runs at all.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Launches the manifest's launcher activity the way a tap on the app's icon does, and returns the screen it lands on. */
    public static Activity startApp() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match. If the manifest declares none, get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity launcher = start(launch);
        // Returns the screen the launcher started, not the launcher itself, so the launcher must
        // start something or next() fails.
        return next(launcher);
    }

    /** Starts the activity an intent names, through its whole creation. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name a component, otherwise getComponent() returns null and this throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Flushes the work posted during creation, so the returned activity has finished starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last (as the system would), or fails when there is none. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent. Starts made through the application context
        // are looked for on the application next.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing was started from " + from);
        return start(intent);
    }

    /** Logs USER into his first company through the app's own login call and saves the session as LoginActivity does. */
    public static void saveLogin() throws Exception {
        // Acts as a holder the callback can write to. null means no reply yet, and an error stores
        // "" so the wait below still ends.
        final String[] reply = new String[1];
        // Signs into the company with appid-acme. tokenRefreshSendsBackToLogin disables that
        // appid, and switchCompany expects to be in Acme already.
        LoginTools.loginUplus(USER, "appid-acme", "sid-acme", PASSWORD, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                reply[0] = "";
            }

            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        });
        idleUntil(() -> reply[0] != null, 10000);
        LoginUserInfo info = JSON.parseObject(reply[0], LoginUserInfo.class);
        SharePrefUtil.putString("yzx_login_username", USER);
        SharePrefUtil.putString("yzx_login_nickname", info.getName());
        SharePrefUtil.putString("yzx_login_userid", info.getUserid());
        SharePrefUtil.putString("yzx_login_token", info.getImToken());
        SharePrefUtil.putString("yzx_login_authToken", info.getAuthToken());
        SharePrefUtil.putString("yzx_login_timestamp", info.getTimestamp());
        SharePrefUtil.putString("yzx_extra_login_appid", info.getAppId());
        SharePrefUtil.putString("yzx_extra_login_sid", info.getSid());
        // Stored in seconds. tokenRefreshSendsBackToLogin backdates this value to make the session
        // look old.
        SharePrefUtil.putString("yzx_login_local_timestamp", System.currentTimeMillis() / 1000 + "");
        SharePrefUtil.putString("yzx_login_password", StringUtils.passwordHash(USER, PASSWORD));
        SharePrefUtil.putBoolean("yzx_is_login", true);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480×800 size gives every screenshot the same dimensions, whatever the device
        // settings are.
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bm));
        // The path is relative to the working directory, like target/classes below.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's singletons (fragments, managers) and the
     * stand-ins' listener lists would outlive the test that made them: set them back to nothing.
     */
    public static void resetStatics() throws Exception {
        // Only compiled main classes are scanned. Test classes are elsewhere, so the api and
        // conference fields here are never reset.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(p).toString();
                if (!name.endsWith(".class") || !(name.startsWith("com/") || name.startsWith("org/litepal"))) continue;
                Class<?> cls;
                try {
                    // initialize=false: a class that fails to load, for example because of a
                    // missing dependency, is skipped without running its static initializer.
                    cls = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            TestSupport.class.getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                // org/litepal classes pass the file filter but are dropped here, so none of their
                // fields are changed.
                if (!cls.getName().startsWith("com.")) continue;
                for (Field f : cls.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Primitive fields are kept, because they cannot be set to null.
                    if (!Modifier.isStatic(m) || f.getType().isPrimitive()) continue;
                    f.setAccessible(true);
                    // A field counts as a singleton when it has its own class's type, a Fragment
                    // type of either kind, or a Context type.
                    boolean singleton = f.getType() == cls || android.app.Fragment.class.isAssignableFrom(f.getType())
                            || android.support.v4.app.Fragment.class.isAssignableFrom(f.getType())
                            || android.content.Context.class.isAssignableFrom(f.getType());
                    // A field holding the Application is never cleared, even though its type is a
                    // Context.
                    if (f.get(null) instanceof android.app.Application) continue;
                    // Final fields cannot be set, so final singletons are left as they are.
                    if (singleton && !Modifier.isFinal(m)) {
                        f.set(null, null);
                    } else if (f.getName().toLowerCase().contains("listener")) {
                        Object v = f.get(null);
                        if (v instanceof Collection) ((Collection<?>) v).clear();
                        else if (v instanceof Map) ((Map<?, ?>) v).clear();
                        else if (!Modifier.isFinal(m) && !f.getType().isPrimitive()) f.set(null, null);
                    }
                }
            }
        }
    }

    /** Creates and starts the app's service of this class from the last startService that asked for it, as the system would. */
    public static <T extends android.app.Service> T startService(Class<T> cls) {
        // The last matching start wins. Intents without a component are ignored.
        Intent last = null;
        for (Intent intent : shadowOf(MyApplication.getInstance()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) last = intent;
        }
        if (last == null) throw new AssertionError(cls.getSimpleName() + " was never started");
        // Runs onCreate and then onStartCommand with flags 0 and startId 1. The service is never
        // bound.
        return Robolectric.buildService(cls, last).create().startCommand(0, 1).get();
    }

    /** The text a TextView (or EditText) of the activity shows. */
    public static String text(Activity a, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into an EditText of the activity. */
    public static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }
}
