package com.valrero.womantraditionalphotosuit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ImageEditorActivity's canvas: the HoverView tool under that screen's names. Its modes are
 * 2 magic, 1 erase and 0 repair; while zooming (its ZoomLayout moves it) it takes no touches.
 */
public class PaintView extends HoverView {
    private boolean is_zoom;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 erase and 0 repair are HoverView's 0 and UNERASE_MODE (1); magic modes keep their numbers. */
    public void setMode(int mode) {
        // Swaps 0 and 1 and passes 2 and above through: setMode(0) sends 1, setMode(1) sends 0,
        // setMode(2) sends 2.
        switchMode(mode <= 1 ? 1 - mode : mode);
    }

    @Override
    public int getMode() {
        int mode = super.getMode();
        // Same swap as setMode, so this returns the value setMode was given: HoverView's 1 reads
        // back as 0.
        return mode <= 1 ? 1 - mode : mode;
    }

    /** Erase and repair share one brush, so the size applies whichever mode it is given for. */
    public void setSize(int size, int mode) {
        setEraseOffset(size);
    }

    public void setIs_zoom(boolean is_zoom) {
        this.is_zoom = is_zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zooming the event never reaches HoverView. Returning false on the first touch of a
        // gesture means the view gets none of that gesture's later events.
        return !is_zoom && super.onTouchEvent(event);
    }

    public int getUndoCount() {
        return undoList.size();
    }

    public int getRedoCount() {
        return redoList.size();
    }

    public Bitmap getBitmapTransparent() {
        return save();
    }
}
