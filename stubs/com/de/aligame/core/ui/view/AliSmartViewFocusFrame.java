/*
 * Stand-in for the TV SDK's focus frame view (outside code that no registry serves). While its
 * animation is on, it draws a plain frame around the view that has focus in its window and
 * follows focus; off hides it.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class AliSmartViewFocusFrame extends View implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private final Paint mPaint = new Paint();
    private final int[] mOrigin = new int[2];
    private final int[] mFocusOrigin = new int[2];

    public AliSmartViewFocusFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.YELLOW);
    }

    public void setAnimOn(boolean on) {
        setVisibility(on ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View focused = getRootView().findFocus();
        if (focused == null) {
            return;
        }
        getLocationInWindow(mOrigin);
        focused.getLocationInWindow(mFocusOrigin);
        int left = mFocusOrigin[0] - mOrigin[0];
        int top = mFocusOrigin[1] - mOrigin[1];
        canvas.drawRect(left, top, left + focused.getWidth(), top + focused.getHeight(), mPaint);
    }
}
