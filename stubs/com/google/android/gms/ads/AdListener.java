// Stand-in for the ad service's listener: a() is called when an ad loads, onAdFailedToLoad when none does.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
