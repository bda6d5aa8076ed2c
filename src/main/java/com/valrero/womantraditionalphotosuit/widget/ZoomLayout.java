package com.valrero.womantraditionalphotosuit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.valrero.womantraditionalphotosuit.multitouch.MoveGestureDetector;

/**
 * Holds the editor's PaintView. While enabled (the Zoom tab) it takes the touches: a pinch zooms
 * and a drag pans what it holds; while disabled the touches reach the PaintView.
 */
public class ZoomLayout extends FrameLayout {

    private final Gesture gesture;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Off until the Zoom tab turns it on, so the first tools reach the PaintView.
        setEnabled(false);
        gesture = new Gesture(context) {
            @Override
            void onMove(float dx, float dy) {
                // This listener runs only from onTouchEvent, which checks for a child first, so
                // child 0 exists here.
                View child = getChildAt(0);
                child.setTranslationX(child.getTranslationX() + dx);
                child.setTranslationY(child.getTranslationY() + dy);
            }

            @Override
            void onZoom(float factor, float focusX, float focusY) {
                // Keeps the point under the fingers in place while the child scales about its pivot.
                View child = getChildAt(0);
                float px = child.getLeft() + child.getPivotX(), py = child.getTop() + child.getPivotY();
                // New translation = (focus − pivot point)·(1 − factor) + old translation·factor.
                // For example, factor 2, focus 100 px right of the pivot and translation 0 give
                // translation −100: the content point 100 px from the pivot scales to 200 px and,
                // shifted by −100, stays under the fingers.
                child.setTranslationX((focusX - px) * (1 - factor) + child.getTranslationX() * factor);
                child.setTranslationY((focusY - py) * (1 - factor) + child.getTranslationY() * factor);
                // Each onScale factor is relative to the previous step, so factors multiply: 1.1
                // then 1.1 gives 1.21. No limit is applied here.
                child.setScaleX(child.getScaleX() * factor);
                child.setScaleY(child.getScaleY() * factor);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled this takes every touch, including the first, so the PaintView sees none.
        // While disabled it returns false and touches go to the child.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this layout.
        return isEnabled() && getChildCount() > 0 && gesture.onTouchEvent(event);
    }

    /**
     * Turns drags (the middle of the fingers, as MoveGestureDetector follows it) and pinches into
     * moves and zooms; the ZoomLayout and the HoverView's moving mode share it.
     */
    abstract static class Gesture extends ScaleGestureDetector.SimpleOnScaleGestureListener
            implements MoveGestureDetector.OnMoveGestureListener {
        private final ScaleGestureDetector detector;
        private final MoveGestureDetector moveDetector;

        Gesture(Context context) {
            detector = new ScaleGestureDetector(context, this);
            moveDetector = new MoveGestureDetector(context, this);
        }

        abstract void onMove(float dx, float dy);

        abstract void onZoom(float factor, float focusX, float focusY);

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            onZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            // Returning true makes the detector measure the next factor from this span, which is
            // why onZoom multiplies the scale.
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            onMove(detector.getFocusDelta().x, detector.getFocusDelta().y);
            return true;
        }

        boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, so a two-finger gesture pans and zooms at once.
            detector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            // Always true, even when neither detector acted, so the whole gesture stream keeps
            // arriving.
            return true;
        }
    }
}
