// Stand-in for the Facebook Audience Network SDK's InterstitialAd; the real SDK is not rebuilt here.
// In test mode an ad "loads" at once; otherwise every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (InterstitialAd.this.listener == null) {
                    return;
                }
                if (AdSettings.testMode) {
                    InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                } else {
                    InterstitialAd.this.listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public void show() {
        if (this.listener != null) {
            this.listener.onInterstitialDisplayed(this);
        }
    }

    public void destroy() {
        this.listener = null;
    }
}
