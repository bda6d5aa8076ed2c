/*
 * Starts the slide_up or slide_down animation resource on a view, loading a new Animation on each
 * call with the context given at construction.
 */
package com.valrero.womantraditionalphotosuit.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.valrero.womantraditionalphotosuit.R;

/**
 * Slides a menu in from the bottom or out to it.
 */
public class AnimUtil {

    private Context context;

    public AnimUtil(Context context) {
        this.context = context;
    }

    public void loadSlideUpAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public void loadSlideDownAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
