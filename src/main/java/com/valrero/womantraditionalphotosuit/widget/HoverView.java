package com.valrero.womantraditionalphotosuit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valrero.womantraditionalphotosuit.Listeners.OnDrawChangedListener;

import java.util.ArrayList;

/**
 * The face editor's canvas: shows the photo fitted in the view and cuts it out. Erase (mode 0)
 * clears the photo under a round brush, repair brings the original back under it, magic clears
 * (or restores) the pixels connected to a touch within the threshold of its colour, moving drags
 * and pinches the photo. Each change can be undone and redone and is reported to a context that
 * is an OnDrawChangedListener; save() gives the result with its transparency.
 */
public class HoverView extends View {
    public static final int ERASE_MODE = 0;
    public static final int UNERASE_MODE = 1;
    public static final int MAGIC_MODE = 2;
    public static final int MAGIC_MODE_RESTORE = 3;
    public static final int MOVING_MODE = 4;

    private Bitmap original, bitmap;
    /**
     * Each entry is a whole-bitmap copy, and each stroke or magic touch adds one, so memory grows
     * with the history.
     */
    final ArrayList<Bitmap> undoList = new ArrayList<>(), redoList = new ArrayList<>();
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG), circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only in moving mode; pan and pinch change the matrix, not the picture's pixels.
     */
    private final ZoomLayout.Gesture gesture;
    private final float density;
    private int mode = ERASE_MODE;
    /**
     * The brush defaults to 50 dp across; the brush offset and the threshold start at 0.
     */
    private int eraseOffset = 50, circleSpace, magicThreshold;
    /** The picture before the last magic touch, and that touch, so a new threshold can redo it. */
    private Bitmap magicBase;
    private int magicX, magicY;
    private float lastX, lastY, brushX, brushY;
    private boolean touching;

    /**
     * The photo is fitted to the given view size at once, because the view has no size of its own
     * yet.
     */
    public HoverView(Context context, Bitmap bitmap, int width, int height, int viewWidth, int viewHeight) {
        this(context, (AttributeSet) null);
        setBackgroundBitmap(bitmap);
        fit(viewWidth, viewHeight);
    }

    public HoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.RED);
        gesture = new ZoomLayout.Gesture(context) {
            @Override
            void onMove(float dx, float dy) {
                matrix.postTranslate(dx, dy);
                invalidate();
            }

            @Override
            void onZoom(float factor, float focusX, float focusY) {
                matrix.postScale(factor, factor, focusX, focusY);
                invalidate();
            }
        };
    }

    /** Starts editing a new photo, with nothing to undo. */
    public void setBackgroundBitmap(Bitmap photo) {
        // original stays immutable, as the source for repair and magic restore; bitmap is the
        // mutable copy being edited. ARGB_8888 lets erased pixels be transparent.
        original = photo == null ? null : photo.copy(Bitmap.Config.ARGB_8888, false);
        bitmap = photo == null ? null : photo.copy(Bitmap.Config.ARGB_8888, true);
        undoList.clear();
        redoList.clear();
        magicBase = null;
        // Before layout the size is 0 and fit leaves the identity matrix; onSizeChanged fits the
        // photo again later.
        fit(getWidth(), getHeight());
        // Only redrawn: the constructor calls this before the activity holds the view.
        invalidate();
    }

    private void fit(int width, int height) {
        matrix.reset();
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Example: a 1000x2000 photo in a 500x500 view gives scale 0.25, so it is drawn 250x500
        // with 125 px on each side.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the photo and drops any pan or zoom.
        fit(w, h);
    }

    public void switchMode(int mode) {
        this.mode = mode;
        // Changing mode ends the chance to redo the last magic touch at a new threshold.
        magicBase = null;
        touching = false;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /** The brush's diameter in dp. */
    public void setEraseOffset(int eraseOffset) {
        this.eraseOffset = eraseOffset;
    }

    /** How far (dp) above the finger the brush works, so the finger does not hide it. */
    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    /** 0..100: how far (in percent of a colour channel) a pixel may differ from the touched one. */
    public void setMagicThreshold(int magicThreshold) {
        this.magicThreshold = magicThreshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (mode == MOVING_MODE) {
            // Moving only changes the matrix and adds no undo step.
            return gesture.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        float[] p = {event.getX(), event.getY()};
        if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
            if (action == MotionEvent.ACTION_DOWN) {
                // The touch is mapped to bitmap pixels, so the fill works on the picture rather
                // than the screen.
                toBitmap(p);
                // Only the down acts; moves and the up are consumed without effect.
                magic((int) p[0], (int) p[1]);
            }
            return true;
        }
        // The brush is raised in screen pixels before mapping, so the gap above the finger does
        // not change with zoom.
        p[1] -= circleSpace * density;
        // The brush outline is drawn in view coordinates, so the point is kept before it is
        // mapped.
        brushX = p[0];
        brushY = p[1];
        toBitmap(p);
        if (action == MotionEvent.ACTION_DOWN) {
            // One undo step per stroke, taken at the down before anything is painted.
            pushUndo();
            lastX = p[0];
            lastY = p[1];
            touching = true;
        }
        // switchMode clears touching, so a stroke cut by a mode change draws nothing until the
        // next down.
        if (touching) {
            stroke(p[0], p[1]);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // The listener hears once per stroke, at its end, not on every move.
            changed();
        }
        invalidate();
        return true;
    }

    private void toBitmap(float[] point) {
        // The inverse is recomputed each time because pan and zoom change the matrix.
        matrix.invert(inverse);
        inverse.mapPoints(point);
    }

    /** Erases, or in repair mode paints the original, along the brush's way to (x, y). */
    private void stroke(float x, float y) {
        // The brush size is in dp on screen; dividing by the view scale gives bitmap pixels.
        // Example: 50 dp at density 2 is a 50 px radius on screen, which is 100 bitmap px at scale
        // 0.5.
        float radius = eraseOffset / 2f * density / matrix.mapRadius(1);
        boolean repair = mode == UNERASE_MODE;
        brushPaint.setStrokeWidth(2 * radius);
        // CLEAR makes pixels transparent. SRC with the original as shader copies the original's
        // pixels back in the same places, since the canvas draws on the bitmap itself.
        brushPaint.setXfermode(new PorterDuffXfermode(repair ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
        brushPaint.setShader(repair ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawLine(lastX, lastY, x, y, brushPaint);
        // The circle marks the point even when the line has no length, as on the down.
        canvas.drawCircle(x, y, radius, brushPaint);
        lastX = x;
        lastY = y;
    }

    private void magic(int x, int y) {
        // A touch outside the picture does nothing and adds no undo step.
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return;
        }
        pushUndo();
        // The copy just pushed is the state before this touch, and every fill starts from it, so a
        // new threshold replaces the last fill instead of adding to it.
        magicBase = undoList.get(undoList.size() - 1);
        magicX = x;
        magicY = y;
        if (mode == MAGIC_MODE) {
            magicEraseBitmap();
        } else {
            magicRestoreBitmap();
        }
    }

    /** Redoes the last magic touch at the threshold now set: its region turns transparent. */
    public void magicEraseBitmap() {
        magicFill(false);
    }

    /** Redoes the last magic touch at the threshold now set: its region (in the original) comes back. */
    public void magicRestoreBitmap() {
        magicFill(true);
    }

    /**
     * A flood fill from the touched pixel over its four neighbours, limited to colours within the
     * threshold of the seed.
     */
    private void magicFill(boolean restore) {
        if (magicBase == null) {
            return;
        }
        int w = magicBase.getWidth(), h = magicBase.getHeight();
        int[] pixels = new int[w * h], from = new int[w * h];
        magicBase.getPixels(pixels, 0, w, 0, 0, w, h);
        (restore ? original : magicBase).getPixels(from, 0, w, 0, 0, w, h);
        // Example: a threshold of 20 gives 20 * 255 / 100 = 51 per channel.
        int seed = from[magicY * w + magicX], limit = magicThreshold * 255 / 100;
        boolean[] seen = new boolean[w * h];
        // Each pixel is pushed at most once, because seen is set on push, so w * h entries are
        // enough.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = magicY * w + magicX;
        seen[magicY * w + magicX] = true;
        while (top > 0) {
            int i = stack[--top];
            pixels[i] = restore ? from[i] : Color.TRANSPARENT;
            int x = i % w;
            // Left and right neighbours stay within the row, so the fill does not wrap to the next
            // one; up and down past the picture fail the range check.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < w * h && !seen[j] && near(from[j], seed, limit)) {
                    seen[j] = true;
                    stack[top++] = j;
                }
            }
        }
        // The result goes into a new bitmap, so magicBase, which is also the last undo entry,
        // stays unchanged.
        bitmap = magicBase.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        changed();
    }

    private static boolean near(int a, int b, int limit) {
        // All four channels are compared, alpha included. Example: with a limit of 51, 0xFF808080
        // and 0xFF80B080 differ by 48 in green, so they count as near.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > limit) {
                return false;
            }
        }
        return true;
    }

    private void pushUndo() {
        // The copy is taken before the change; a new change drops the redo history and the
        // redoable magic touch.
        undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoList.clear();
        magicBase = null;
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            // The lists swap bitmaps without copying them: the current picture moves to redo as it
            // is.
            redoList.add(bitmap);
            bitmap = undoList.remove(undoList.size() - 1);
            magicBase = null;
            changed();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(bitmap);
            bitmap = redoList.remove(redoList.size() - 1);
            magicBase = null;
            changed();
        }
    }

    public boolean checkUndoEnable() {
        return !undoList.isEmpty();
    }

    public boolean checkRedoEnable() {
        return !redoList.isEmpty();
    }

    private void changed() {
        invalidate();
        // Only a context that implements the listener hears of changes; any other context is
        // skipped.
        if (getContext() instanceof OnDrawChangedListener) {
            ((OnDrawChangedListener) getContext()).onDrawChanged();
        }
    }

    public void invalidateView() {
        invalidate();
    }

    /** The edited picture, transparent where it was erased. */
    public Bitmap save() {
        // Returns the bitmap being edited, not a copy.
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (touching) {
            // The outline is drawn in view pixels at the raised point, at the size the stroke
            // paints on screen.
            canvas.drawCircle(brushX, brushY, eraseOffset / 2f * density, circlePaint);
        }
    }
}
