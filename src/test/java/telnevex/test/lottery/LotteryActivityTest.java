/*
 * Robolectric tests of the lottery page, opened from the main list. The tests cover a signed-in
 * draw with its award tiles and result panel, the page closing when nobody is signed in, and the
 * error once the draws run out. The signed-in tests press sign-in first.
 */
package telnevex.test.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.demo.testsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telnevex.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Activity openSignedIn() {
        Activity main = AppDriver.start();
        AppDriver.press(main, R.id.btLogin);
        return AppDriver.press(main, R.id.btLottery);
    }

    @Test
    public void drawShowsResultWithOneDrawLess() {
        Activity page = openSignedIn();
        ViewGroup tiles = (ViewGroup) page.findViewById(R.id.contentLayout);
        // The event is expected to give two award tiles, filled from the event info the SDK
        // returns.
        assertEquals(2, tiles.getChildCount());
        assertEquals("一等奖", ((TextView) tiles.getChildAt(0).findViewById(R.id.prizeLevel)).getText().toString());
        assertEquals("50.0", ((TextView) tiles.getChildAt(1).findViewById(R.id.amount)).getText().toString());
        assertTrue(page.findViewById(R.id.button).isEnabled());

        AppDriver.press(page, R.id.button);
        String title = text(page, R.id.resultInfoTitle);
        // The draw is random, so either a win or a no-win title is accepted.
        assertTrue(title, title.startsWith("恭喜您获得") || title.startsWith("很抱歉，这次未中奖"));
        // After one draw the tips are expected to end with the counts 90 and then 1.
        assertTrue(text(page, R.id.amountTips).matches(".*:90 .*:1"));
        AppDriver.press(page, R.id.resluteButton);
        assertTrue(page.isFinishing());
    }

    @Test
    public void notSignedInClosesThePage() {
        Activity page = AppDriver.press(AppDriver.start(), R.id.btLottery);
        AppDriver.press(page, R.id.button);
        assertEquals("用户未登录", AppDriver.lastToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noDrawsLeftIsADrawError() {
        Activity page = openSignedIn();
        // Each successful draw takes one from the draws left, and the third press is expected to
        // find none and show the draw error.
        AppDriver.press(page, R.id.button);
        AppDriver.press(page, R.id.button);
        AppDriver.press(page, R.id.button);
        assertEquals("很抱歉，抽奖错误! Err:抽奖次数已用完", text(page, R.id.resultInfoTitle));
    }
}
