/*
 * Robolectric tests of the pay page and the renewal page opened from it. They check each product's
 * price label and the toast each of the four pay entries gives while billing answers unpaid. They
 * also check a paid answer once the test switches billing to paid, and that the renewal form's
 * fields reach the pay call.
 */
package telnevex.test.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.de.aligame.api.AliTvSdk;
import com.tv.demo.testsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telnevex.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class TestPayActivityTest {
    /**
     * Pay entries in the order pressed; entry i is expected to toast the name in NAMES[i]. NAMES
     * and PRICES have a fifth slot, for the renewal product, that is checked only by its price.
     */
    private static final int[] ITEMS = {R.id.firstView, R.id.secondView, R.id.thirdView, R.id.forthView};
    private static final int[] NAMES = {R.id.productName0, R.id.productName1, R.id.productName2,
            R.id.productName3, R.id.productName4};
    private static final int[] PRICES = {R.id.productPrice0, R.id.productPrice1, R.id.productPrice2,
            R.id.productPrice3, R.id.productPrice4};

    private static Activity openPayPage() {
        return AppDriver.press(AppDriver.start(), R.id.btBuyProduct);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void fourPayFormsAnswerUnpaidAndTurnFrameBackOn() {
        Activity page = openPayPage();
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals("兑换价:0.01元", text(page, PRICES[i]));
        }
        View frame = page.findViewById(R.id.focusframe);
        for (int i = 0; i < ITEMS.length; i++) {
            // Hiding the focus frame before each press shows that paying turns it back on.
            frame.setVisibility(View.INVISIBLE);
            AppDriver.press(page, ITEMS[i]);
            assertEquals(text(page, NAMES[i]) + " 支付失败。未付款(计费替身不收款)", AppDriver.lastToast());
            assertEquals(View.VISIBLE, frame.getVisibility());
        }
    }

    @Test
    public void paidWhenTestSwitchesBillingToPaid() {
        Activity page = openPayPage();
        // Billing is paid only inside the try; the finally block restores unpaid, so later tests
        // in the same JVM still see unpaid answers.
        AliTvSdk.setPaidForTests(true);
        try {
            AppDriver.press(page, R.id.forthView);
        } finally {
            AliTvSdk.setPaidForTests(false);
        }
        assertEquals(TestPayActivity.product3.mName + " 支付成功", AppDriver.lastToast());
    }

    @Test
    public void renewalSendsTheTypedFields() {
        Activity pay = openPayPage();
        Activity renewal = AppDriver.press(pay, R.id.fiveView);
        assertTrue(renewal instanceof TestRenewalActivity);
        assertTrue(pay.isFinishing());
        assertEquals("1 1 1", text(renewal, R.id.renewal_price_list));
        AppDriver.press(renewal, R.id.btn_pay);
        assertEquals(TestPayActivity.product4.mName + " 支付失败。未付款(计费替身不收款)", AppDriver.lastToast());
    }

    @Test
    public void doubledSpaceInPriceListGivesTheErrorToast() {
        Activity renewal = AppDriver.press(openPayPage(), R.id.fiveView);
        ((EditText) renewal.findViewById(R.id.renewal_price_list)).setText("1  1");
        AppDriver.press(renewal, R.id.btn_pay);
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith(" 支付失败。2001:"));
    }
}
