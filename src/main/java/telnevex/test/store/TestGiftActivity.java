/*
 * Queries the store's gift list and fills up to four clickable rows, each of which claims its gift
 * when clicked. onCreate only starts the query; the rows are bound in initView when the success
 * callback stores the list in dataList. Each row's tag holds its index into dataList, which the
 * shared click listener uses to pick the gift and call takeGifts, with this activity receiving the
 * result. The focus frame animation is turned on in onResume and off in onPause.
 */
package telnevex.test.store;

import telnevex.define.TestToast;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.ui.view.AliSmartViewFocusFrame;
import com.tv.demo.testsdk.R;

import java.util.List;

public class TestGiftActivity extends Activity implements Listeners.ITakeGiftListener {
    final String TAG = "TestGiftActivity";
    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;
    private LinearLayout forthView;
    private AliSmartViewFocusFrame smartView;

    /**
     * Null until the query succeeds, and replaced by each successful query; row tags index into
     * it.
     */
    private List<Listeners.Gift> dataList = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.telnevex_gift_products_page);

        smartView = (AliSmartViewFocusFrame) findViewById(R.id.focusframe);

        // Asynchronous; the rows stay unbound until onGetGiftListSuccess runs.
        getGiftList();

	}

    private void getGiftList() {
        AliTvSdk.Store.queryGifts(new Listeners.IGetGiftListListener() {
            @Override
            public void onGetGiftListSuccess(List<Listeners.Gift> list) {
                    dataList = list;
                    initView();
            }

            @Override
            public void onGetGiftListError(String errMsg) {
                TestToast.show("getGiftList error: " + errMsg);
            }
        });
    }
    /**
     * Shows the row and writes the gift's item id and gift id into it. The tag is the gift's
     * position in dataList so the click listener can find it again.
     */
    private void bindData(LinearLayout dataView, int tag, Listeners.Gift gift) {
        dataView.setVisibility(View.VISIBLE);
        TextView giftCPID = (TextView) dataView.findViewById(R.id.giftCPID);
        giftCPID.setText("点击领取"+gift.getCpItemId());
        TextView giftID = (TextView) dataView.findViewById(R.id.giftID);
        giftID.setText("ID："+String.valueOf(gift.getGiftId()));
        dataView.setTag(tag);
        dataView.setOnClickListener(imageOnClickListener);

    }

    private void initView() {
        // A null list counts as empty. Each bound row takes one from cnt, so with two gifts rows
        // one and two are filled and the method returns at the third check. Any gifts past the
        // fourth are never shown.
        int cnt = dataList == null ? 0 : dataList.size();
        // 第1个礼包信息
        if(cnt == 0) {
            return;
        }
        Listeners.Gift gift = dataList.get(0);
        --cnt;
        firstView = (LinearLayout) findViewById(R.id.firstView);
        bindData(firstView, 0, gift);
        // 第2个礼包信息
        if(cnt == 0) {
            return;
        }
        gift = dataList.get(1);
        --cnt;
        secondView = (LinearLayout) findViewById(R.id.secondView);
        bindData(secondView, 1, gift);
        // 第3个礼包信息
        if(cnt == 0) {
            return;
        }
        gift = dataList.get(2);
        --cnt;
        thirdView = (LinearLayout) findViewById(R.id.thirdView);
        bindData(thirdView, 2, gift);
        // 第4个礼包信息
        if(cnt == 0) {
            return;
        }
        gift = dataList.get(3);
        --cnt;
        forthView = (LinearLayout) findViewById(R.id.forthView);
        bindData(forthView, 3, gift);
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set to an Integer index by bindData, so this unboxing only works on
            // bound rows.
            int index = (Integer)view.getTag();
            Listeners.Gift gift = dataList.get(index);
            doMarkGift(gift);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the key, then leaves handling to the default behaviour.
        Log.d(TAG, "KeyEvent:" + event.getKeyCode()+" onKeyDown:" + keyCode);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        smartView.setAnimOn(true);
        super.onResume();
    }

    @Override
    protected void onPause(){
        smartView.setAnimOn(false);
        super.onPause();
    }

    private void doMarkGift(Listeners.Gift gift) {
        // Claims the gift by its id; the result comes back to onTakeGiftListSuccess or
        // onTakeGiftListError on this activity.
        AliTvSdk.Store.takeGifts(gift.getGiftId(), this);
    }

    @Override
    public void onTakeGiftListError(String errMsg) {
        TestToast.show("takeGiftList error: " + errMsg);
    }

    @Override
    public void onTakeGiftListSuccess(boolean isSuccess) {
        // The success callback still carries a flag, and false is reported as a failure.
        TestToast.show(isSuccess ? "takeGiftList Success" : "takeGiftList failed");
    }
}
