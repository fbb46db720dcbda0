// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (swipe-reveal-layout library,
// not served by any registry). It takes two children: the first is the secondary view, kept at
// the right edge behind; the last is the main view. Swiping the main view left reveals the
// secondary view; it snaps open past half of the secondary view's width, else closed.
// No custom XML attributes (it always reveals from the right).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, this one reads no custom XML attributes and always drags the main
 * view by setting its translationX, not by moving its layout position.
 */
public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onStateChanged(boolean opened);
    }

    private boolean opened;
    private float downX;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) mainView().setTranslationX(opened ? -revealWidth() : 0);
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void setOpened(boolean opened, boolean animation) {
        this.opened = opened;
        if (getChildCount() > 1) {
            float x = opened ? -revealWidth() : 0;
            if (animation) mainView().animate().translationX(x);
            else mainView().setTranslationX(x);
        }
        if (stateListener != null) stateListener.onStateChanged(opened);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = (opened ? -revealWidth() : 0) + event.getX() - downX;
                mainView().setTranslationX(Math.max(-revealWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only where the drag stopped decides open or closed here; the library also snaps
                // open or closed on a fast fling, whatever the distance.
                setOpened(mainView().getTranslationX() < -revealWidth() / 2f, true);
                return true;
        }
        return true;
    }
}
