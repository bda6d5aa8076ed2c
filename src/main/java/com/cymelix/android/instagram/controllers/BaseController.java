/*
 * Gives each controller a Handler on the given context's main looper, which subclasses pass to
 * helpers so results reach that thread; setHandler swaps it.
 */
package com.cymelix.android.instagram.controllers;

import android.content.Context;
import android.os.Handler;

public abstract class BaseController {
    protected static final String TAG = BaseController.class.getSimpleName();

    private Handler mHandler;

    public BaseController(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
