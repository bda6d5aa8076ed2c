package com.valrero.womantraditionalphotosuit;

/**
 * Callbacks the editor views give their activity.
 */
public class Listeners {

    /** Told after each change of the edited picture, so undo and redo can be updated. */
    public interface OnDrawChangedListener {
        void onDrawChanged();
    }
}
