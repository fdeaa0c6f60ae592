/*
 * Prints a walk through the app by keeping a stack of open pages. Each id from the press property
 * is pressed on the page at the top. After each press, finishing pages are popped so output falls
 * back to the page below. The screen is printed only if it changed, and only toasts not already
 * printed are shown.
 */
package telnevex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start command (see README): launches the app, prints its screen and the toasts raised,
 * then presses the views named in -Dpress (ids, comma separated) one after another, printing a
 * page each time one opens or closes. No activity is destroyed, since the main list's onDestroy
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Deque<Activity> pages = new ArrayDeque<Activity>();
        pages.push(AppDriver.start());
        String screen = show(pages.peek(), "");
        int shown = printToasts(0);
        // An unset property splits into one empty name, which is skipped, so only the start page
        // and its toasts are printed.
        for (String name : System.getProperty("press", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            System.out.println("> press " + name);
            Activity pressed = pages.peek();
            Activity next = AppDriver.press(pressed,
                    pressed.getResources().getIdentifier(name, "id", pressed.getPackageName()));
            // press returns the same activity when no page opened, so identity decides whether to
            // push.
            if (next != pressed) {
                pages.push(next);
            }
            // Popping every finishing page keeps the top of the stack a live page before it is
            // printed or pressed.
            while (pages.peek().isFinishing()) {
                System.out.println("[" + pages.pop().getClass().getSimpleName() + " closed]");
            }
            screen = show(pages.peek(), screen);
            shown = printToasts(shown);
        }
    }

    /**
     * Prints the page when it differs from the one printed last.
     */
    private static String show(Activity activity, String last) {
        StringBuilder screen = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        print(activity.getWindow().getDecorView(), activity, screen);
        if (!screen.toString().equals(last)) {
            System.out.print(screen);
        }
        return screen.toString();
    }

    private static int printToasts(int shown) {
        List<String> toasts = AppDriver.toasts();
        // toasts() returns the whole log each time and shown counts those already printed: with 3
        // printed and 4 logged, only the fourth is printed.
        for (String toast : toasts.subList(shown, toasts.size())) {
            System.out.println("  toast: " + toast);
        }
        return toasts.size();
    }

    private static void print(View view, Activity activity, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views are named by their resource entry names, the same names -Dpress takes, and
        // unnamed views are left out.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            screen.append("  " + activity.getResources().getResourceEntryName(view.getId())
                    + ": " + ((TextView) view).getText() + "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity, screen);
            }
        }
    }
}
