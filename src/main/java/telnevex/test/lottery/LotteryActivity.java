/*
 * Lottery demo screen. On create it loads the activities for the event key, turns each award into
 * a prize tile in one horizontal row, and then enables the draw button. A click marks a draw as
 * pending, starts a ticker thread that posts a step message every 300 ms while animating, and asks
 * for user info and then the draw result. UiHandler moves an enlarged highlight across the tiles,
 * bouncing between the two ends. When the result or an error arrives, both flags are cleared and a
 * result message is posted. That message shows the result panel and turns its button into a way to
 * finish the screen.
 */
package telnevex.test.lottery;

import telnevex.define.TestConstants;
import telnevex.define.TestToast;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.AliBaseError;
import com.de.aligame.core.api.Listeners;
import com.tv.demo.testsdk.R;

import java.util.List;

/**
 * 说明： Demo只是简单演示抽奖功能，如果是实际产品，界面一定要自定义
 * 并且在界面风格上，必须和电视TV的风格类似。
 */

public class LotteryActivity extends Activity {

    private final String TAG = "LotteryActivity";

    private RelativeLayout relativeLayout;
    private Button button;
    private LinearLayout resultLayout;
    private TextView resultTitle;
    private TextView resultTips;
    private TextView amountTips;
    private Button resultButton;
    /**
     * Created while the activity is constructed, so handleMessage runs on that thread. Every view
     * change from the SDK callbacks is posted through it.
     */
    private UiHandler uiHandler = new UiHandler();
    /**
     * Volatile because the ticker thread polls it while the callbacks and the click handler write
     * it.
     */
    private volatile boolean isAnimating = false;
    /**
     * Blocks a second click while a draw request is pending. Every result and error callback
     * clears it.
     */
    private boolean isGetting = false;

    /**
     * Shared by every animator: the large pair grows a tile from 100% to 110%, and the small pair
     * shrinks it back.
     */
    private PropertyValuesHolder scaleLargeX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f);
    private PropertyValuesHolder scaleLargeY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f);
    private PropertyValuesHolder scaleSmallX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f);
    private PropertyValuesHolder scaleSmallY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f);

    /**
     * Message codes for UiHandler: one animation step, a winning result, a losing result, and an
     * error whose obj is the message text.
     */
    private static final int MSG_LOTTERY_RUNNING = 0;
    private static final int MSG_LOTTERY_LUCKY = 1;
    private static final int MSG_LOTTERY_LOSE = 2;
    private static final int MSG_LOTTERY_ERROR = 3;

    /**
     * Values of receiveStatus on a win. Any other value adds no suffix to the result title.
     */
    private static final int RECEIVE_STATUS_SUCCESS = 1;
    private static final int RECEIVE_STATUS_CANCEL = 2;
    private static final int RECEIVE_STATUS_NO_ADDRESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telnevex_lottery_page);
        initView();
        // Tiles are built asynchronously, and the draw button stays disabled until this request
        // adds them.
        getLotteryActivities(TestConstants.LOTTERY_EVENTKEY);
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        resultLayout = (LinearLayout) findViewById(R.id.rusultInfoLayout);
        button = (Button) findViewById(R.id.button);
        resultTitle = (TextView) findViewById(R.id.resultInfoTitle);
        resultTips = (TextView) findViewById(R.id.resultInfoTips);
        amountTips = (TextView) findViewById(R.id.amountTips);
        resultButton = (Button) findViewById(R.id.resluteButton);

        // Enabled by getLotteryActivities once prize tiles exist.
        button.setEnabled(false);

        // Handles one draw: animation and request start together, and the result callbacks stop
        // the animation.
        button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isGetting) {
                            TestToast.show("正在抽奖中, 请不要点太快哦");
                            return;
                        }
                        isGetting = true;
                        // Both flags are always cleared together, so when isGetting is false
                        // isAnimating is also false, and this toggle sets it to true.
                        isAnimating = !isAnimating;
                        // The first step is posted at once, so the highlight moves without waiting
                        // for the first 300 ms tick.
                        uiHandler.sendEmptyMessage(MSG_LOTTERY_RUNNING);
                        // The ticker ends on the first check after isAnimating turns false. One
                        // more step may already be queued by then.
                        new Thread() {
                            @Override
                            public void run() {
                                while (isAnimating) {
                                    SystemClock.sleep(300);
                                    uiHandler.sendEmptyMessage(MSG_LOTTERY_RUNNING);
                                }
                            }
                        }.start();

                        // Returns at once; the draw result arrives later through the listener
                        // callbacks.
                        getLotteryResult();
                    }
                }
        );
    }

    private class UiHandler extends Handler {

        /**
         * lastIndex is the tile grown last (-1 for none), index the next one, and diff the
         * direction (+1 or -1).
         */
        private int lastIndex = -1;
        private int index = 0;
        private int diff = 1;
        /**
         * Reread from the tile count on every step, so the bounce bounds follow the tiles that
         * exist.
         */
        private int prizeCount = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOTTERY_RUNNING:
                    // A step posted after the result arrived is dropped.
                    if (!isAnimating)
                        break;
                    // Shrink the previous prize, enlarge the current one and bounce between both ends
                    prizeCount = relativeLayout.getChildCount();
                    if (lastIndex != -1) {
                        View view = relativeLayout.getChildAt(lastIndex);
                        ObjectAnimator.ofPropertyValuesHolder(
                                view, scaleSmallX, scaleSmallY).setDuration(200).start();
                    }
                    View view = relativeLayout.getChildAt(index);
                    ObjectAnimator.ofPropertyValuesHolder(
                            view, scaleLargeX, scaleLargeY).setDuration(200).start();
                    // With 3 tiles, index goes 0, 1, 2, 1, 0, 1 and so on: diff turns +1 at index
                    // 0 and −1 at index 2. Between the ends, diff keeps its last value.
                    if (index == 0)
                        diff = 1;
                    else if (index == prizeCount - 1)
                        diff = -1;
                    lastIndex = index;
                    index += diff;
                    // Keeps index in range when there is a single tile. With 1 tile, index becomes
                    // 0 + 1 = 1 and is clamped back to 0, so the same tile is shrunk and regrown
                    // on every step.
                    if (index < 0)
                        index = 0;
                    else if (index > prizeCount - 1)
                        index = prizeCount - 1;
                    break;
                case MSG_LOTTERY_LUCKY:
                    // Shrinks the highlighted tile and shows the result panel before it is filled
                    // in.
                    resetIndex();
                    if (msg.obj != null) {
                        AwardData data = (AwardData) msg.obj;
                        Listeners.Award item = data.getAward();
                        String resultTitleStr = "恭喜您获得" + item.getSimpleDesc();
                        // Adds a suffix for claimed, declined or no-address, depending on the
                        // receive status.
                        if (data.getReceiveStatus() == RECEIVE_STATUS_SUCCESS) {
                            resultTitleStr = resultTitleStr + ",并且已领取";
                        } else if (data.getReceiveStatus() == RECEIVE_STATUS_CANCEL) {
                            resultTitleStr = resultTitleStr + ",但玩家放弃领奖";
                        } else if (data.getReceiveStatus() == RECEIVE_STATUS_NO_ADDRESS) {
                            resultTitleStr = resultTitleStr + ",但玩家无可用地址";
                        }

                        resultTitle.setText(resultTitleStr);
                        // Amount, unit and type name are joined with no separators.
                        String resultTipsStr = item.getAmount() + item.getUnit() + item.getTypeName();
                        resultTips.setText(resultTipsStr);
                        amountTips.setText(
                                "剩余可用积分数:" + data.getTotalAmount() + " 剩余抽奖次数:" + data.getAccessAmount());
                    }
                    initResultButton();
                    break;
                case MSG_LOTTERY_LOSE:
                    resetIndex();
                    if (msg.obj != null) {
                        AwardData data = (AwardData) msg.obj;
                        String resultTitleStr = "很抱歉，这次未中奖，下次再接再厉!";
                        resultTitle.setText(resultTitleStr);
                        amountTips.setText(
                                "总共次数:" + data.getTotalAmount() + " 剩余次数:" + data.getAccessAmount());
                        // Clears the tips line, because a losing result has no award to describe.
                        resultTips.setText("");
                    }
                    initResultButton();
                    break;
                case MSG_LOTTERY_ERROR:
                    resetIndex();
                    if (msg.obj != null) {
                        // For this code obj is the SDK's error text, not AwardData.
                        String errMsg = (String) msg.obj;
                        String resultTitleStr = "很抱歉，抽奖错误! Err:" + errMsg;
                        resultTitle.setText(resultTitleStr);
                    }
                    // Runs whether or not obj was null, so every outcome ends with the finish
                    // button focused.
                    initResultButton();
                    break;
            }
        }

        /**
         * diff is not reset here. The next step starts at index 0, which sets diff to +1 again.
         */
        private void resetIndex() {
            if (lastIndex != -1) {
                View view = relativeLayout.getChildAt(lastIndex);
                ObjectAnimator.ofPropertyValuesHolder(
                        view, scaleSmallX, scaleSmallY).setDuration(200).start();
            }
            lastIndex = -1;
            index = 0;
            resultLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Each result replaces the result button's listener with one that finishes the activity.
         * The draw button loses focusability so D-pad focus stays on the result button.
         */
        private void initResultButton() {
            resultButton.setText("确定");
            resultButton.requestFocus();
            resultButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View arg0) {
                            LotteryActivity.this.finish();
                        }
                    }
            );
            button.setFocusable(false);
        }
    }

    /**
     * Works in two steps: the user id is fetched first, and the draw is requested with a confirm
     * key built from that id and the event key.
     */
    private void getLotteryResult() {
        AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {
            @Override
            public void onSuccess(Listeners.UserInfo userInfo) {
                // The key comes from LotteryUtils, built from the user id and the event key.
                String confirmKey = LotteryUtils.createConfirmKey(userInfo.getUserId(), TestConstants.LOTTERY_EVENTKEY);
                Log.d("McLottery", "t65id:" + userInfo.getUserId());

                AliTvSdk.Lottery.getLotteryResultWithPermission(TestConstants.LOTTERY_EVENTKEY,
                        confirmKey, TestConstants.LOTTERY_BEHAVIORKEY, new Listeners.IReceiveAwardResultListener() {
                            @Override
                            public void onResult(Listeners.Award award, long accessAmount, boolean isLucky, long totalAmount, int receiveStatus) {
                                // Flags are cleared here, on the callback's thread, before the
                                // message is posted. The ticker stops and the next click is
                                // accepted.
                                isAnimating = false;
                                isGetting = false;
                                // Bundles the callback values, because a Message carries only one
                                // object.
                                AwardData data = new AwardData(award, accessAmount, totalAmount, receiveStatus);
                                // isLucky alone decides which message is posted; the award and
                                // status are carried either way.
                                if (isLucky) {
                                    Message msg = uiHandler.obtainMessage(MSG_LOTTERY_LUCKY);
                                    msg.obj = data;
                                    msg.sendToTarget();
                                } else {
                                    Message msg = uiHandler.obtainMessage(MSG_LOTTERY_LOSE);
                                    msg.obj = data;
                                    msg.sendToTarget();
                                }
                                Log.d(TAG, "total_amount:" + totalAmount);
                                Log.d(TAG, "access_amount:" + accessAmount);
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                isAnimating = false;
                                isGetting = false;
                                // Only the error text is forwarded; errCode is not used.
                                Message msg = uiHandler.obtainMessage(MSG_LOTTERY_ERROR);
                                msg.obj = errMsg;
                                msg.sendToTarget();
                            }
                        }
                );
            }

            @Override
            public void onError(int errCode) {
                // No draw was attempted. The screen shows the SDK's message for this code through
                // TestToast and closes.
                isAnimating = false;
                isGetting = false;
                TestToast.show(AliBaseError.getErrMsg(errCode));
                LotteryActivity.this.finish();
            }
        });
    }

    private void getLotteryActivities(String eventKey) {
        // Each activity's awards become tiles. A null result returns with the draw button still
        // disabled.
        AliTvSdk.Lottery.getActivitesInfo(eventKey, new Listeners.IReceiveActivitesListener() {
            @Override
            public void onResult(List<Listeners.Activity> items) {
                if (items == null) {
                    return;
                }

                for (Listeners.Activity item : items) {
                    Log.d(TAG, "consume_amount:" + item.getConsumeAmount() + ", lucky_type:" + item.getLuckyType() + ", access_amount:" + item.getAccessAmount());

                    List<Listeners.Award> awardItems = item.getAwards();
                    // Tiles from all activities go into the same row, one after another.
                    for (int i = 0; i < awardItems.size(); i++) {
                        Listeners.Award awardItem = awardItems.get(i);

                        LayoutInflater inflater = LayoutInflater.from(LotteryActivity.this);
                        // Inflated without a parent, so the layout params are built and set
                        // explicitly below.
                        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.telnevex_lottery_item, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                getResources().getDimensionPixelSize(R.dimen.prize_width),
                                getResources().getDimensionPixelSize(R.dimen.prize_height));
                        // A left margin of 30 px leaves a gap between neighbouring tiles.
                        params.setMargins(30, 0, 0, 0);
                        view.setFocusable(false);
                        // Ids start at 1, because an anchor id of 0 in a RelativeLayout rule reads
                        // as no anchor. They count the tiles of all activities.
                        int tileCount = relativeLayout.getChildCount();
                        // Example: the first tile gets id 1 and no rule; the second gets id 2 and
                        // sits RIGHT_OF id 1, forming a chain.
                        view.setId(tileCount + 1);
                        if (tileCount != 0)
                            params.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getChildAt(tileCount - 1).getId());
                        view.setLayoutParams(params);

                        TextView prizeLevel = (TextView) view.findViewById(R.id.prizeLevel);
                        RelativeLayout awardLayout = (RelativeLayout) view.findViewById(R.id.awardLayout);
                        TextView amount = (TextView) awardLayout.findViewById(R.id.amount);
                        // The price's toString output is shown as the amount when the tile layout
                        // has that view.
                        if (amount != null) {
                            amount.setText(awardItem.getPrice().toString());
                        }

                        TextView valueUnit = (TextView) awardLayout.findViewById(R.id.valueUnit);
                        valueUnit.setText(awardItem.getUnit());

                        prizeLevel.setText(awardItem.getName());

                        TextView typeName = (TextView) view.findViewById(R.id.productName);
                        typeName.setText(awardItem.getTypeName());

                        // Adding the tile raises the child count, which sets the next tile's id
                        // and the bounce bounds.
                        relativeLayout.addView(view);

                    }

                    // Runs after each activity's awards are processed, so an empty activity list
                    // leaves the button disabled.
                    button.setEnabled(true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                TestToast.show(errMsg);
                LotteryActivity.this.finish();
            }
        });
    }

    /**
     * Fixed holder for one draw result, filled once in the constructor and read only by UiHandler.
     */
    private class AwardData {
        private Listeners.Award mAward;
        private long mAccessAmount;
        private long mTotalAmount;
        private int receiveStatus;

        public Listeners.Award getAward() {
            return mAward;
        }

        public long getAccessAmount() {
            return mAccessAmount;
        }

        public long getTotalAmount() {
            return mTotalAmount;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }

        public AwardData(Listeners.Award award, long accessAmount, long totalAmount, int receiveStatus) {
            mAward = award;
            mAccessAmount = accessAmount;
            mTotalAmount = totalAmount;
            this.receiveStatus = receiveStatus;
        }
    }


}
