package com.valrero.womantraditionalphotosuit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour strip that reports the colour under a touch. On its own it shows every hue from left
 * to right; linked below another one by setBrightnessGradientView, it shows the shades of the hue
 * picked on that one, from black through the hue to white.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * Red sits at both ends so the strip wraps around the hue circle, with six equal steps of 60
     * degrees.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientView mBrightnessGradientView;
    private OnColorChangedListener mListener;
    // The hue the shades run through; 0 while this view shows the hues themselves.
    private int mColor;
    /**
     * -1 means nothing has been picked yet, and no marker is drawn.
     */
    private float mMarkerX = -1;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /** Links the view that shows the shades of the hue picked here. */
    public void setBrightnessGradientView(GradientView brightnessGradientView) {
        mBrightnessGradientView = brightnessGradientView;
        // The shade strip starts on red, the hue at the left end of the hue strip.
        brightnessGradientView.setColor(Color.RED);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    private void setColor(int color) {
        mColor = color;
        updateShader();
        invalidate();
    }

    private void updateShader() {
        int[] colors = mColor == 0 ? HUES : new int[]{Color.BLACK, mColor, Color.WHITE};
        // The gradient spans the current width, so it is rebuilt whenever the size changes.
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        if (mMarkerX >= 0) {
            canvas.drawRect(mMarkerX - 4, 2, mMarkerX + 4, getHeight() - 2, mMarkerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // The touch is clamped to the strip, so a finger sliding off picks the end colour.
        mMarkerX = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        invalidate();
        // Example: on a 361 px strip, x 120 gives a fraction of 1/3, which is hue 120 (green).
        int color = colorAt(mMarkerX / (getWidth() - 1));
        if (mBrightnessGradientView != null) {
            mBrightnessGradientView.setColor(color);
        }
        if (mListener != null) {
            mListener.onColorChanged(this, color);
        }
        // Every event is consumed, so a drag keeps updating the colour.
        return true;
    }

    /** The colour at a fraction of the width, 0 on the left and 1 on the right. */
    private int colorAt(float fraction) {
        if (mColor == 0) {
            // % 360 maps the right end (1.0, i.e. 360) back to 0, which is red, matching what is
            // drawn.
            return Color.HSVToColor(new float[]{360f * fraction % 360f, 1f, 1f});
        }
        // The left half blends from black to the hue and the right half from the hue to white; the
        // middle is the hue itself.
        if (fraction < 0.5f) {
            return blend(Color.BLACK, mColor, fraction * 2);
        }
        return blend(mColor, Color.WHITE, fraction * 2 - 1);
    }

    private static int blend(int from, int to, float f) {
        // Adding 0.5 rounds to the nearest value; for example, 0 to 255 at 0.5 gives 128.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f + 0.5f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f + 0.5f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f + 0.5f));
    }
}
