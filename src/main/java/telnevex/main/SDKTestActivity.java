/*
 * Main test screen of the demo. On create it binds nine clickable labels, then initialises the TV
 * SDK with the app key, the secret and a TestAccount, and opens the start web page once init
 * finishes. Each click runs one SDK call or starts another test screen, and focus changes paint
 * the focused label red. A static handler and a static context let TestToast, from any class, show
 * results as long toasts over this activity. On destroy the exit web page opens, and when it
 * closes the SDK is destroyed and the process is killed.
 */
package telnevex.main;

import telnevex.define.TestConstants;
import telnevex.define.TestToast;
import telnevex.test.account.TestAccount;
import telnevex.test.lottery.LotteryActivity;
import telnevex.test.pay.TestPayActivity;
import telnevex.test.store.TestGiftActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.StringUtils;
import com.tv.demo.testsdk.R;

import java.util.HashMap;

/************SDK Test功能列表**************
 * 1.init初始化，openWebviewOnStart生命周期回调
 * 2.账户信息获取
 * 3.购买商品，openWebview功能回调
 * 4.抽奖功能
 * 5.openWebviewOnExit 生命周期回调
 */

public class SDKTestActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{

	private static final String TAG = "test";
	/**
	 * Static so the static handler can build toasts. It is reassigned to each newly created
	 * instance, so it refers to the last one created.
	 */
	public static Context mContext = null;
	private TextView tvLogin;
	private TextView tvBuyProduct;
	private TextView tvLottery;
	private TextView btOpenWeb;
	private TextView btGetQRUrl;
	private TextView tvQueryGifts;
	private TextView getUUID;
	private TextView getUserInfo;
	private TextView getSDKVersion;

	/**
	 * mContext is assigned before initTvSDK because the init callbacks post toasts, and the
	 * handler uses mContext to build them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telnevex_activity_main);
		mContext = this;
		initTestActivity();
		initTvSDK(mContext);
	}

	/**
	 * super.onDestroy runs first, then the SDK exit page is requested. The process only ends from
	 * onWebClose, so it keeps running until that page reports closing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empty parameter map, so no extra values are passed to the exit page.
		HashMap<String, String> params = new HashMap<String, String>();
		AliTvSdk.Web.openWebviewOnExit(new Listeners.IWebListener() {
			@Override
			public void onWebOpen() {
				TestToast.show("onWebOpen");
			}

			@Override
			public void onWebClose() {
				TestToast.show("onWebClose");
				// Only once the exit page has closed: the SDK is destroyed and the process ends.
				AliTvSdk.destroy();
				// Runs synchronously on the calling thread and ends the process
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(-1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).run();
			}

		}, params);
	}

	/**
	 * Logging is switched on before init so that the init call itself is logged. A new TestAccount
	 * is handed to init as its last argument.
	 */
	public void initTvSDK(Context context) {
		AliTvSdk.logSwitch(true);
		String appkey = TestConstants.APPKEY;
		String appSecret = TestConstants.APP_SECRET;
		AliTvSdk.init(context, appkey, appSecret, new Listeners.IInitListener() {
			@Override
			public void onInitFinish() {
				// Reports whether the account is already authorised as soon as init completes.
				TestToast.show("init aliTvSdk ok. get auth = " + AliTvSdk.Account.isAuth());
				Log.d(TAG, "onInitFinish");
				// The start web page is requested only after init succeeds, with null in place of
				// the parameter map.
				AliTvSdk.Web.openWebviewOnStart(new Listeners.IWebListener() {
					@Override
					public void onWebOpen() {
						TestToast.show("init openWebviewOnStart onWebOpen");
					}

					@Override
					public void onWebClose() {
						TestToast.show("init openWebviewOnStart onWebClose");
					}

				}, null);
			}
			@Override
			public void onInitError(String errorMsg) {
				// On init failure only the error text is shown, and the start page is not opened.
				TestToast.show(errorMsg);
			}
		},new TestAccount());
	}

	/**
	 * ------------TestActivity UI事件处理------------
	 */

	private void initTestActivity() {
		// Each id must exist in the inflated layout; otherwise findViewById gives null and the
		// matching setListener call throws.
		tvLogin = (TextView) findViewById(R.id.btLogin);
		tvBuyProduct = (TextView) findViewById(R.id.btBuyProduct);
		tvLottery = (TextView) findViewById(R.id.btLottery);
		btOpenWeb = (TextView) findViewById(R.id.btOpenWeb);
		btGetQRUrl = (TextView) findViewById(R.id.getQRUrl);
		tvQueryGifts = (TextView) findViewById(R.id.tvQueryGifts);
		getUUID = (TextView) findViewById(R.id.getUUID);
		getUserInfo = (TextView) findViewById(R.id.getUsertInfo);
		getSDKVersion = (TextView) findViewById(R.id.getSDKVersion);

		setListener(tvLogin);
		setListener(tvBuyProduct);
		setListener(tvLottery);
		setListener(btOpenWeb);
		setListener(btGetQRUrl);
		setListener(tvQueryGifts);
		setListener(getUUID);
		setListener(getUserInfo);
		setListener(getSDKVersion);

		// Sets the starting focus for D-pad navigation, and the focus listener then paints that
		// label red.
		tvLogin.requestFocus();
	}

	/**
	 * One activity instance serves as both click and focus listener for every label, and onClick
	 * tells them apart by view id.
	 */
	private void setListener(TextView view) {
		view.setOnClickListener(this);
		view.setOnFocusChangeListener(this);
	}

	/**
	 * -------------UI var and function------------
	 */
	public static final int MSG_SHOW_TOAST = 1;
	/**
	 * Created when the class is first loaded, on that thread's looper, and receives every toast
	 * request from TestToast. msg.obj must be a String, or the cast fails before the try block.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			String errorStr;
			switch (msg.what) {
				case MSG_SHOW_TOAST:
					errorStr = (String) msg.obj;
					Log.d(TAG, "handle message. obj=" + msg.obj);
					// Toast errors are caught and printed, so one failed toast does not stop the
					// handler.
					try {
						Toast.makeText(mContext, errorStr, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the focused label gets the red background, so exactly one label looks selected at a
		// time.
		if (hasFocus) {
			v.setBackgroundColor(Color.parseColor("#D10000"));
		} else {
			// Fully transparent, which clears the highlight.
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btLogin:
				TestAccount.checkAuthAndLogin();
				break;
			case R.id.btBuyProduct:
				Intent payIntent = new Intent(this, TestPayActivity.class);
				// Started as a new task, unlike the lottery and gift screens, which open in the
				// current task.
				payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(payIntent);
				break;
			case R.id.btLottery:
				intent = new Intent();
				intent.setClass(this, LotteryActivity.class);
				startActivity(intent);
				break;
			case R.id.btOpenWeb:
				HashMap<String, String> params = new HashMap<String, String>();
				// Opens the customer web page with an empty parameter map. The returned flag is
				// only used for logging.
				boolean opened = AliTvSdk.Web.openWebviewOnCustomer(new Listeners.IWebListener() {
					@Override
					public void onWebOpen() {
						TestToast.show("onWebOpen");
					}

					@Override
					public void onWebClose() {
						TestToast.show("onWebClose");
					}

				}, params);
				if (opened) {
					Log.d(TAG, "openWebviewOnRunning closed!");
				}
				break;
			case R.id.getQRUrl:
				String url = AliTvSdk.Web.getQRUrl();
				// Covers both a null and an empty URL from the SDK.
				if (StringUtils.isEmpty(url)) {
					TestToast.show("从服务端未取到Url，或者服务端没有配置");
				} else {
					TestToast.show("QRUrl：" + url);
				}
				break;
			case R.id.tvQueryGifts:
				Intent giftIntent = new Intent(this, TestGiftActivity.class);
				startActivity(giftIntent);
				break;
			case R.id.getUUID:
				String uuid = AliTvSdk.Account.getUUID();
				TestToast.show("uuid：" + uuid);
				break;
			case R.id.getUsertInfo:
				TestAccount.getUserInfo();
				break;
			case R.id.getSDKVersion:
				TestToast.show("SDK版本号：" + AliTvSdk.getSdkVersion());
				break;
			default:
				break;
		}
	}
}
