/*
 * Robolectric tests that drive the main list through AppDriver and check the toasts it logs, the
 * SDK's sign-in state and whether the process was killed. Most tests start the app and press one
 * or two entries. The exit test also drives the main page's lifecycle itself and traps
 * System.exit.
 */
package telnevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Process;

import com.de.aligame.api.AliTvSdk;
import com.tv.demo.testsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import telnevex.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class SDKTestActivityTest {

    @Test
    public void startInitsSdkThenOpensStartPage() {
        AppDriver.start();
        // Start-up logs three toasts in order: init finishing, the start page opening, and that
        // page closing once its posted close has run.
        assertEquals(Arrays.asList("init aliTvSdk ok. get auth = false",
                "init openWebviewOnStart onWebOpen", "init openWebviewOnStart onWebClose"), AppDriver.toasts());
        assertTrue(ShadowToast.showedToast("init aliTvSdk ok. get auth = false"));
    }

    @Test
    public void loginSignsInOnceThroughTheAccountListener() {
        Activity main = AppDriver.start();
        AppDriver.press(main, R.id.btLogin);
        assertEquals("login ok. get auth = true", AppDriver.lastToast());
        // The second press finds the user already authorised, so no second login happens.
        AppDriver.press(main, R.id.btLogin);
        assertEquals("已登录，无需重复登录", AppDriver.lastToast());
    }

    @Test
    public void userInfoNeedsSignIn() {
        Activity main = AppDriver.start();
        AppDriver.press(main, R.id.getUsertInfo);
        assertEquals("用户未登录", AppDriver.lastToast());
        AppDriver.press(main, R.id.btLogin);
        AppDriver.press(main, R.id.getUsertInfo);
        assertEquals("userId：10001 nick：tvtester", AppDriver.lastToast());
    }

    @Test
    public void uuidStaysTheSame() {
        Activity main = AppDriver.start();
        AppDriver.press(main, R.id.getUUID);
        String first = AppDriver.lastToast();
        AppDriver.press(main, R.id.getUUID);
        // A UUID string is 36 hex digits and hyphens; the second press must return the same one.
        assertTrue(first.matches("uuid：[0-9a-f-]{36}"));
        assertEquals(first, AppDriver.lastToast());
    }

    @Test
    public void sdkVersionIsShown() {
        AppDriver.press(AppDriver.start(), R.id.getSDKVersion);
        assertEquals("SDK版本号：" + AliTvSdk.getSdkVersion(), AppDriver.lastToast());
    }

    @Test
    public void qrUrlComesFromSettings() {
        AppDriver.press(AppDriver.start(), R.id.getQRUrl);
        assertEquals("QRUrl：http://localhost/qr/10001", AppDriver.lastToast());
    }

    @Test
    public void customerPageOpensAndCloses() {
        AppDriver.press(AppDriver.start(), R.id.btOpenWeb);
        List<String> toasts = AppDriver.toasts();
        // The first three toasts come from start-up, so the customer page's open and close are the
        // entries from index 3 on.
        assertEquals(Arrays.asList("onWebOpen", "onWebClose"), toasts.subList(3, toasts.size()));
    }

    @Test
    public void exitOpensExitPageDestroysSdkAndEndsProcess() {
        ActivityController<? extends Activity> main = AppDriver.launch();
        AppDriver.press(main.get(), R.id.btLogin);
        // An array, so the anonymous SecurityManager can record the status given to System.exit.
        final int[] exitStatus = {0};
        // This manager allows everything except exit, which it records and turns into a
        // SecurityException, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.pause().stop().destroy();
            // The exit page is open: the SDK and the process wait for it to close.
            assertTrue(AliTvSdk.Account.isAuth());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            // Draining the looper lets the exit page close; the assertions below expect that close
            // to end sign-in, kill the process and call exit with -1.
            AppDriver.idle();
        } finally {
            // Cleared in finally, so a failed assertion cannot leave exit blocked for later tests.
            System.setSecurityManager(null);
        }
        List<String> toasts = AppDriver.toasts();
        assertEquals(Arrays.asList("onWebOpen", "onWebClose"), toasts.subList(toasts.size() - 2, toasts.size()));
        assertFalse(AliTvSdk.Account.isAuth());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(-1, exitStatus[0]);
    }
}
