package com.valrero.womantraditionalphotosuit.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between two pointers and reports how much it turned since the
 * last event, so a twist with two fingers turns what the listener places.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    /**
     * NaN means the last event had fewer than two pointers, so the next move only records the
     * angle.
     */
    private float mAngle = Float.NaN;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float angle = angle(event);
        boolean handled = false;
        // Pointer changes only reset the baseline below, so swapping fingers does not turn the
        // object.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(mAngle) && !Float.isNaN(angle)) {
            float delta = angle - mAngle;
            // The angle jumps by 360 where it passes +-180; the turn is the short way round.
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            mRotationDegreesDelta = delta;
            handled = mListener.onRotate(this);
        }
        // The angle is stored on every event, NaN included, so the next move compares with this
        // one.
        mAngle = angle;
        return handled;
    }

    /**
     * The angle in degrees, counter-clockwise on the screen, of the line from the first to the
     * second pointer that stays down, or NaN with fewer than two such pointers.
     */
    private static float angle(MotionEvent event) {
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
        int first = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                // The y difference is taken the other way round because screen y grows downward;
                // this makes counter-clockwise positive.
                return (float) Math.toDegrees(Math.atan2(event.getY(first) - event.getY(i), event.getX(i) - event.getX(first)));
            }
        }
        return Float.NaN;
    }

    /** How many degrees the two pointers turned with the last event, counter-clockwise positive. */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
