/*
 * Keeps two rectangles in view pixels: the photo, fitted and centred, and the crop frame on it. A
 * touch down picks, as bit flags, what the drag changes: a corner's two edges or the whole frame.
 * Each move then shifts or resizes the frame by the finger's step, clamped to the photo, and
 * getCroppedBitmap maps the frame back to photo pixels.
 */
package com.valrero.womantraditionalphotosuit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging a corner sizes it; the frame stays on the photo.
 */
public class CropView extends View {

    /**
     * Bit flags: a corner sets one horizontal and one vertical edge, so top-left is LEFT|TOP = 3.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();
    /**
     * Both are in pixels converted from dp: how near a corner a touch must land (24 dp), and the
     * frame's smallest side (48 dp).
     */
    private final float mTouchRadius, mMinSize;
    private Bitmap mBitmap;
    // Where the photo is drawn, and the frame, in view pixels.
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private int mEdges;
    private float mLastX, mLastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 48 * density;
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /** The part of the photo inside the frame, in the photo's own pixels. */
    public Bitmap getCroppedBitmap() {
        // Photo pixels per view pixel, one factor for both axes because the fit scales evenly: a
        // 1000 px photo drawn 500 px wide gives 2, so a frame 100 px in from the photo's left
        // starts at 200.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mFrame.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mFrame.top - mImageRect.top) * scale));
        // The caps keep rounding from running past the photo's right or bottom edge, and the
        // minimum of 1 avoids an empty size, which createBitmap rejects.
        int width = Math.min(mBitmap.getWidth() - x, Math.round(mFrame.width() * scale));
        int height = Math.min(mBitmap.getHeight() - y, Math.round(mFrame.height() * scale));
        return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the photo in the view and starts the frame as a centred square on it. */
    private void layoutImage() {
        // Called from both setImageBitmap and onSizeChanged, so whichever comes last does the
        // layout; a new size also resets the frame.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // The smaller ratio fits the whole photo: a 2000x1000 photo in a 1000x1000 view scales by
        // 0.5, is drawn 1000x500 with 250 px above and below, and gets a 350 px square frame.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float side = Math.min(w, h) * 0.7f;
        mFrame.set(mImageRect.centerX() - side / 2, mImageRect.centerY() - side / 2,
                mImageRect.centerX() + side / 2, mImageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        // Four bands shade the photo around the frame: above it, below it, then left and right
        // only between the frame's top and bottom, so no area is darkened twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
        float r = mTouchRadius / 3;
        for (float x : new float[]{mFrame.left, mFrame.right}) {
            for (float y : new float[]{mFrame.top, mFrame.bottom}) {
                canvas.drawCircle(x, y, r, mFramePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mEdges = 0;
                boolean nearLeft = Math.abs(x - mFrame.left) < mTouchRadius, nearRight = Math.abs(x - mFrame.right) < mTouchRadius;
                boolean nearTop = Math.abs(y - mFrame.top) < mTouchRadius, nearBottom = Math.abs(y - mFrame.bottom) < mTouchRadius;
                // A corner needs the touch to be close on both axes; a touch near only one edge
                // moves the frame if it lands inside it.
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    mEdges = (nearLeft ? LEFT : RIGHT) | (nearTop ? TOP : BOTTOM);
                } else if (mFrame.contains(x, y)) {
                    mEdges = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - mLastX, y - mLastY);
                invalidate();
                break;
        }
        // Kept from every event, down included, so each move's step is measured from the event
        // before it.
        mLastX = x;
        mLastY = y;
        return mEdges != 0;
    }

    private void drag(float dx, float dy) {
        if (mEdges == MOVE) {
            // The step is cut so that the frame stays on the photo: a 30 px step left with only 10
            // px to spare moves it 10.
            dx = clamp(dx, mImageRect.left - mFrame.left, mImageRect.right - mFrame.right);
            dy = clamp(dy, mImageRect.top - mFrame.top, mImageRect.bottom - mFrame.bottom);
            mFrame.offset(dx, dy);
            return;
        }
        if ((mEdges & LEFT) != 0) {
            // Each edge is clamped between the photo's border and mMinSize from the opposite edge:
            // with the right edge at 300 and a 72 px minimum, the left edge stops at 228.
            mFrame.left = clamp(mFrame.left + dx, mImageRect.left, mFrame.right - mMinSize);
        }
        if ((mEdges & RIGHT) != 0) {
            mFrame.right = clamp(mFrame.right + dx, mFrame.left + mMinSize, mImageRect.right);
        }
        if ((mEdges & TOP) != 0) {
            mFrame.top = clamp(mFrame.top + dy, mImageRect.top, mFrame.bottom - mMinSize);
        }
        if ((mEdges & BOTTOM) != 0) {
            mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + mMinSize, mImageRect.bottom);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
