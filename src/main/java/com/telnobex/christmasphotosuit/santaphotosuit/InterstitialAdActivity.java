/*
 * Base activity that keeps one interstitial ad loading, for subclasses to show at a navigation
 * point. onCreate must run before showAdIfLoaded, because it creates the ad, sets its unit id from
 * resources and starts the first load.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    AdListener adListener;
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when the ad was shown, telling the caller to wait for the listener's
     * onAdClosed instead. The listener is stored even when false is returned.
     */
    protected boolean showAdIfLoaded(AdListener adListener) {
        this.adListener = adListener;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each close starts loading the next ad before the caller is notified.
                requestNewInterstitial();
                if(adListener != null){
                    adListener.onAdClosed();
                }
            }
        });
        requestNewInterstitial();
    }
}
