/*
 * Runs the app under Robolectric the way a tester would. launch resolves the package's launcher
 * intent, and press clicks a view and follows any activity that the click started; both build
 * pages through open. Every step drains the main looper, so posted work such as a web page closing
 * has already run when the caller looks. The toast readers return every matching log line, in the
 * order it was logged.
 */
package telnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would: starts the manifest's launcher activity, presses views and
 * opens the pages they start. Toast texts are read from the log line the toast handler writes.
 */
public class AppDriver {
    private static final String TOAST_LOG = "handle message. obj=";

    public static ActivityController<? extends Activity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    public static Activity start() {
        return launch().get();
    }

    public static Activity press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null intent means the click opened no page, so the same activity comes back; callers
        // compare by identity to tell whether a page opened.
        return next == null ? activity : open(next).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> toasts() {
        idle();
        List<String> texts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            // Only lines with the prefix count, and the text is what follows it: "handle message.
            // obj=onWebOpen" gives "onWebOpen".
            if (item.msg.startsWith(TOAST_LOG)) {
                texts.add(item.msg.substring(TOAST_LOG.length()));
            }
        }
        return texts;
    }

    public static String lastToast() {
        List<String> texts = toasts();
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            // The class is loaded from the intent's component, so the intent must name one; setup
            // then takes the page through create, start and resume before the looper is drained.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
