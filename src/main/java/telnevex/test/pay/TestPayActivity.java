/*
 * Shows a page of five test products and starts a different AliTvSdk payment call for each of the
 * first four, while the fifth opens the renewal page. onCreate lays out the page, fills names and
 * prices from the static Product entries in initViews, then attaches one click handler per row.
 * Every pay call reports back to the shared DemoPayListener, which shows a toast and posts a
 * message to mHandler. The handler turns the focus frame animation back on after onPause has
 * turned it off.
 */
package telnevex.test.pay;

import telnevex.define.TestToast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.ui.view.AliSmartViewFocusFrame;
import com.tv.demo.testsdk.R;

/**
 * 测试支付相关操作的页面。
 */
public class TestPayActivity extends Activity {
    /**
     * Log tag taken from the class name, used by the lifecycle logs.
     */
    final String TAG = TestPayActivity.class.getSimpleName();
    /**
     * One listener instance serves all four pay rows, so every result is handled the same way
     * whichever item was bought.
     */
    private DemoPayListener mPayListener = new DemoPayListener();

    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;
    private LinearLayout forthView;
    private LinearLayout fiveView;

	private Context mContext;

    AliSmartViewFocusFrame smartView;

    /**
     * Holds one item: its display name, its price in yuan as a double, and an optional subject id;
     * a null subject id goes with the call overloads that take none.
     */
    static class Product {
        public Product(String name, double price, String subjectId) {
            mName = name;
            mPrice = price;
            mSubjectId = subjectId;
        }
        public String mName = null;
        public double mPrice = 0.0;
        public String mSubjectId = null;
    }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;
		setContentView(R.layout.telnevex_coins_exchange_page);

        // Must run before the click listeners below are attached, because it is what assigns
        // firstView through fiveView; the row fields are null until then.
        initViews();

		// 设置第一个支付项的点击事件。
		firstView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The price is turned into fen by multiplying by 100 and sent as a string: 0.01 *
				// 100.0 gives 1.0, so the SDK receives "1.0".
				doPay(product0.mName, ""+product0.mPrice*100.0, mPayListener);
			}	
		});
		
		// 设置第二个支付项的点击事件。
		secondView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the first row but through the overload that also passes the subject id
				// "111".
				doPay(product1.mName, product1.mSubjectId, ""+product1.mPrice*100.0, mPayListener);
			}	
		});

        // 设置第三个支付项的点击事件。
        thirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is the current time in milliseconds as text, so two clicks only get
                // the same id if they land in the same millisecond.
                doPayFromServer(product2.mName, ""+product2.mPrice*100.0, ""+ System.currentTimeMillis(),"http://setbycp2", mPayListener);
            }
        });

        // 设置第四个支付项的点击事件。
        forthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server-side payment that also passes product3's subject id, after the order id
                // and extra info.
                doPayFromServer(product3.mName, ""+product3.mPrice*100.0, ""+ System.currentTimeMillis(),"http://setbycp2", product3.mSubjectId, mPayListener);
            }
        });

        // 设置第五个支付项的点击事件(续费)。点击后，跳转到续费页面。
        fiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, TestRenewalActivity.class));
                // Finishing this page means going back from the renewal page does not return here.
                finish();
            }
        });


	}

    /**
     * Price labels are built as prefix + price + tail, for example "兑换价:0.01元".
     */
    static String prefix = "兑换价:";
    static String tail = "元";
    static Product product0 = new Product("梦幻西游神马坐骑(单机支付无激励)", 0.01, null);
    static Product product1 = new Product("魔兽世界点卡(单机支付有积分激励)", 0.01, "111");
    static Product product2 = new Product("天龙八部萧峰内力加成(带服务端支付无激励)", 0.01, null);
    static Product product3 = new Product("地下城勇士双枪(带服务端支付有实物激励)", 0.01, "222");
    /**
     * Public because TestRenewalActivity reads its name as the product name of its renewal
     * request.
     */
    public static Product product4 = new Product("天龙八部萧峰内力加成(续订)", 0.01, null);

    private void initViews() {
        firstView = (LinearLayout) findViewById(R.id.firstView);
        TextView productName0 = (TextView) firstView.findViewById(R.id.productName0);
        productName0.setText(product0.mName);
        TextView productPrice0 = (TextView) firstView.findViewById(R.id.productPrice0);
        productPrice0.setText(prefix+product0.mPrice+tail);

        secondView = (LinearLayout) findViewById(R.id.secondView);
        TextView productName1 = (TextView) secondView.findViewById(R.id.productName1);
        productName1.setText(product1.mName);
        TextView productPrice1 = (TextView) secondView.findViewById(R.id.productPrice1);
        productPrice1.setText(prefix+product1.mPrice+tail);

        thirdView = (LinearLayout) findViewById(R.id.thirdView);
        TextView productName2 = (TextView) thirdView.findViewById(R.id.productName2);
        productName2.setText(product2.mName);
        TextView productPrice2 = (TextView) thirdView.findViewById(R.id.productPrice2);
        productPrice2.setText(prefix+product2.mPrice+tail);

        forthView = (LinearLayout) findViewById(R.id.forthView);
        TextView productName3 = (TextView) forthView.findViewById(R.id.productName3);
        productName3.setText(product3.mName);
        TextView productPrice3 = (TextView) forthView.findViewById(R.id.productPrice3);
        productPrice3.setText(prefix+product3.mPrice+tail);

        fiveView = (LinearLayout) findViewById(R.id.fiveView);
        TextView productName4 = (TextView) fiveView.findViewById(R.id.productName4);
        productName4.setText(product4.mName);
        TextView productPrice4 = (TextView) fiveView.findViewById(R.id.productPrice4);
        productPrice4.setText(prefix+product4.mPrice+tail);

        // The focus frame whose animation onPause stops and the pay callbacks restart.
        smartView = (AliSmartViewFocusFrame) findViewById(R.id.focusframe);

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause(){
        Log.d(TAG, "onPause");
        // The animation stays off after this; onResume does not restart it, only a pay callback
        // does, through setAnimOn.
        smartView.setAnimOn(false);
        super.onPause();
    }

    private void doPay(String productName, String price, Listeners.IPayListener payListener) {
        AliTvSdk.pay(productName, price, payListener);
    }

    private void doPay(String productName, String subjectId, String price, Listeners.IPayListener payListener) {
        AliTvSdk.pay(productName, subjectId, price, payListener);
    }

    private void doPayFromServer(String productName, String price, String cpOrderId, String cpExternInfo, Listeners.IPayListener payListener) {
        AliTvSdk.payFromServer(productName, price, cpOrderId, cpExternInfo, payListener);
    }

    private void doPayFromServer(String productName, String price, String cpOrderId,
                              String cpExternInfo, String subjectId, Listeners.IPayListener payListener) {
        AliTvSdk.payFromServer(productName, price, cpOrderId, cpExternInfo, subjectId, payListener);
    }

    /**
     * Every callback shows a toast with the product name or error text and then restarts the focus
     * frame animation, whatever the outcome.
     */
    private class DemoPayListener implements Listeners.IPayListener {
        @Override
        public void onSuccess(String productName, int price) {
            TestToast.show(productName+" 支付成功");
            setAnimOn();
        }

        @Override
        public void onCancel(String productName, int price) {
            TestToast.show(productName+" 支付取消");
            setAnimOn();
        }

        @Override
        public void onError(String productName, int price, String errMsg) {
            TestToast.show(productName+" 支付失败。" + errMsg);
            setAnimOn();
        }

        @Override
        public void onError(String errCode, String errMsg) {
            TestToast.show(" 支付失败。" + errCode + ":" + errMsg);
            setAnimOn();
        }
    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's Looper and
     * handleMessage runs on the UI thread; only what == 1 is acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg){
            if(msg.what == 1){
                smartView.setAnimOn(true);
            }
        }
    };

    private void setAnimOn(){
        // Posts message 1 instead of calling smartView directly, so the view is touched on the
        // handler's thread whichever thread the callback came from.
        mHandler.sendMessage(mHandler.obtainMessage(1));
    }
}
