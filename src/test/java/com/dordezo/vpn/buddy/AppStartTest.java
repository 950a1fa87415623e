/*
 * Starts the app through AppDriver against a backend that is started on a free port before each
 * test and stopped after it. The first activity must be SignInActivity, the e-mail field must
 * appear within a bound of 5, and the Next button must show with it.
 */
package com.dordezo.vpn.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordezo.backend.BackendServer;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.auth.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend take any free port.
        server = AppDriver.startBackend(0);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void startsToTheSignInScreenWithTheEmailStep() throws Exception {
        AppDriver app = new AppDriver().launch();
        assertEquals(SignInActivity.class, app.activity().getClass());
        assertTrue(app.until(() -> app.shows("sign_in_email_et"), 5));
        assertTrue(app.shows("sign_in_btn_next"));
    }
}
