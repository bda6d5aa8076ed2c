package com.valrero.womantraditionalphotosuit.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a shove: two pointers moving up or down together. The delta is their common vertical
 * move since the last event.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;
    // The heights of the first two pointers that stay down, NaN with fewer than two.
    private float mFirstY = Float.NaN, mSecondY = Float.NaN;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
        float firstY = Float.NaN, secondY = Float.NaN;
        // The loop stops once two pointers are found, so a third finger is ignored.
        for (int i = 0; i < event.getPointerCount() && Float.isNaN(secondY); i++) {
            if (i == skip) {
                continue;
            }
            if (Float.isNaN(firstY)) {
                firstY = event.getY(i);
            } else {
                secondY = event.getY(i);
            }
        }

        boolean handled = false;
        // mSecondY is NaN when the last event had fewer than two pointers; then this event only
        // records the heights.
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mSecondY) && !Float.isNaN(secondY)) {
            float firstDelta = firstY - mFirstY;
            float secondDelta = secondY - mSecondY;
            // Only a move of both pointers the same way is a shove.
            if (firstDelta * secondDelta > 0) {
                // Example: moves of 4 and 6 px down give 5. Moves of 4 down and 2 up give nothing,
                // and so does a pointer that stays still, since the product is then zero.
                mShovePixelsDelta = (firstDelta + secondDelta) / 2;
                handled = mListener.onShove(this);
            }
        }
        // The baseline is updated even when nothing is reported, so a mixed move is never counted
        // later.
        mFirstY = firstY;
        mSecondY = secondY;
        return handled;
    }

    /** The two pointers' common vertical move with the last shove, in pixels, downward positive. */
    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }
}
