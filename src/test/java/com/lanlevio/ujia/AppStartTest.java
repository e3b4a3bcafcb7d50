/*
 * Checks where launching the app lands, under Robolectric with native graphics so the screenshots
 * hold real pixels: with no saved session it lands on the login number screen, and with a saved
 * session it lands on the main screen with its four tab buttons.
 */
package com.lanlevio.ujia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.RadioButton;

import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start (README: the start command): the launcher, then the screen it lands on, drawn into target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs before each test, so both tests get freshly started servers and cleared app statics.
     */
    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        Activity screen = TestSupport.startApp();
        assertTrue(screen instanceof LoginCheckNumberActivity);
        TestSupport.screenshot(screen, "login");
    }

    @Test
    public void savedLoginLandsOnMainWithFourTabs() throws Exception {
        // Writes the session into preferences before launch, so the start finds a logged-in user
        // and routes to MainActivity.
        TestSupport.saveLogin();
        Activity screen = TestSupport.startApp();
        assertTrue(screen instanceof MainActivity);
        for (int id : new int[]{R.id.rb_tab_phone, R.id.rb_tab_contacts, R.id.rb_tab_message, R.id.rb_tab_me}) {
            assertTrue(screen.findViewById(id) instanceof RadioButton);
        }
        TestSupport.screenshot(screen, "main");
    }
}
