/*
 * Collects a renewal request from four text fields and sends it through AliTvSdk.repayFromServer
 * when the pay button is clicked. initUI looks up the fields and wires the button, and the result
 * of each request is shown only as a toast by DemoPayListener.
 */
package telnevex.test.pay;

import telnevex.define.TestToast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.tv.demo.testsdk.R;

import java.util.Arrays;

public class TestRenewalActivity extends Activity {

    EditText renewal_title, renewal_interval, renewal_price_list, renewal_desc;
    Button btn_pay;

    /**
     * Unlike the listener in TestPayActivity, this one only shows toasts and touches no focus
     * frame.
     */
    private DemoPayListener mPayListener = new DemoPayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telnevex_activity_renewal);
        initUI();
    }

    private void initUI() {
        renewal_title = (EditText) findViewById(R.id.renewal_title);
        renewal_interval = (EditText) findViewById(R.id.renewal_interval);
        renewal_price_list = (EditText) findViewById(R.id.renewal_price_list);
        renewal_desc = (EditText) findViewById(R.id.renewal_desc);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 价格列表以空格分隔
                String[] arr = renewal_price_list.getText().toString().split(" ");

                AliTvSdk.repayFromServer(
                        renewal_title.getText().toString(),
                        "" + System.currentTimeMillis() + (int)(Math.random()*100),
                        renewal_interval.getText().toString(),
                        Arrays.asList(arr),
                        renewal_desc.getText().toString(),
                        TestPayActivity.product4.mName,
                        "http://setbycp2", null,
                        mPayListener);

            }
        });

        // Gives the button focus so a remote's confirm key can trigger it without navigating
        // first.
        btn_pay.requestFocus();

    }

    /**
     * Each callback only reports the product name, or the error code and message, in a toast.
     */
    private  class DemoPayListener implements Listeners.IPayListener {
        @Override
        public void onSuccess(String productName, int price) {
            TestToast.show(productName+" 支付成功");
        }

        @Override
        public void onCancel(String productName, int price) {
            TestToast.show(productName+" 支付取消");
        }

        @Override
        public void onError(String productName, int price, String errMsg) {
            TestToast.show(productName+" 支付失败。" + errMsg);
        }

        @Override
        public void onError(String errCode, String errMsg) {
            TestToast.show(" 支付失败。" + errCode + ":" + errMsg);
        }
    }
}
