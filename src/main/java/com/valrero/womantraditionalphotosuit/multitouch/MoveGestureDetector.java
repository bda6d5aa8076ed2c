package com.valrero.womantraditionalphotosuit.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the centre of the pointers on the screen and reports how far it moved since the last
 * event, so a drag with one or more fingers moves what the listener places.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A pointer going up is left out, so the centre is that of the pointers that stay.
        int action = event.getActionMasked();
        // On an up the lifting pointer is still in the event, so its index is skipped.
        int skip = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // Only the last pointer's up gets here: nothing is left to average, and nothing is
        // reported.
        if (count == 0) {
            return false;
        }
        x /= count;
        y /= count;

        // Only a move reports: a pointer coming or going shifts the centre without a drag.
        if (action == MotionEvent.ACTION_MOVE) {
            // Example: the centre moves from (100, 200) to (110, 195), so the delta is (10, -5).
            mFocusDelta.set(x - mFocus.x, y - mFocus.y);
            mFocus.set(x, y);
            return mListener.onMove(this);
        }
        // After a pointer comes or goes, the next move measures from the new centre, so the object
        // does not jump.
        mFocus.set(x, y);
        return false;
    }

    /** How far the centre of the pointers moved with the last event, in pixels. */
    public PointF getFocusDelta() {
        // This is the same PointF every time, and the next event overwrites it.
        return mFocusDelta;
    }
}
