// Stand-in for the ad service's listener: onAdLoaded() is called when an ad loads, onAdFailedToLoad when none does.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
