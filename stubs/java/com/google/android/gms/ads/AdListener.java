/*
 * Stand-in for Google Mobile Ads (not served): the listener an ad reports to. Nothing calls it
 * here, since no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
