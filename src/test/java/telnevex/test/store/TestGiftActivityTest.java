/*
 * Robolectric tests of the gift page: gifts are listed in slots with unused slots hidden, a taken
 * gift is missing from the next listing, and taking the same gift twice fails.
 */
package telnevex.test.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tv.demo.testsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telnevex.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class TestGiftActivityTest {

    private static Activity openGiftPage(Activity main) {
        return AppDriver.press(main, R.id.tvQueryGifts);
    }

    private static String text(View slot, int id) {
        return ((TextView) slot.findViewById(id)).getText().toString();
    }

    @Test
    public void giftsAreListedAndOneIsTaken() {
        Activity main = AppDriver.start();
        Activity page = openGiftPage(main);
        View first = page.findViewById(R.id.firstView);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("点击领取coin_100", text(first, R.id.giftCPID));
        assertEquals("ID：501", text(first, R.id.giftID));
        assertEquals("点击领取vip_7days", text(page.findViewById(R.id.secondView), R.id.giftCPID));
        // Two gifts fill two slots, and the third slot is hidden rather than left empty.
        assertEquals(View.GONE, page.findViewById(R.id.thirdView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.focusframe).getVisibility());

        AppDriver.press(page, R.id.firstView);
        assertEquals("takeGiftList Success", AppDriver.lastToast());
        // The page is opened again from the main list, so it queries afresh: the taken gift 501 is
        // gone and 502 moves into the first slot.
        Activity again = openGiftPage(main);
        assertEquals("ID：502", text(again.findViewById(R.id.firstView), R.id.giftID));
        assertEquals(View.GONE, again.findViewById(R.id.secondView).getVisibility());
    }

    @Test
    public void takingAGiftTwiceFails() {
        Activity page = openGiftPage(AppDriver.start());
        AppDriver.press(page, R.id.secondView);
        // The first take removes the gift, so the second finds no such id and fails.
        AppDriver.press(page, R.id.secondView);
        assertTrue(AppDriver.lastToast().startsWith("takeGiftList error: "));
    }
}
