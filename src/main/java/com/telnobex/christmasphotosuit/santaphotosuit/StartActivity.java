/*
 * Landing screen that loads a banner ad, underlines the privacy policy link and routes four views
 * through one shared click listener. Start may show the inherited interstitial first, opening the
 * frames screen only after it closes. The gallery opens directly, while the more-apps and privacy
 * views hand off to SocialUtils.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.SocialUtils;

public class StartActivity extends InterstitialAdActivity {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_start:
                    // When the interstitial is shown, navigation moves into its onAdClosed
                    // callback and this click returns, so the frames screen opens once, after the
                    // ad. Otherwise control falls through to the direct start below.
                    if (showAdIfLoaded(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(StartActivity.this, FramesActivity.class));
                        }
                    })) {
                        return;
                    }
                    intent = new Intent(StartActivity.this, FramesActivity.class);
                    break;
                case R.id.iv_my_creation:
                    intent = new Intent(StartActivity.this, GalleryActivity.class);
                    break;
                // These two cases return early because SocialUtils does the work and no intent is
                // built.
                case R.id.iv_more:
                    SocialUtils.moreAppsPlayStore(StartActivity.this);
                    return;
                case R.id.tv_privacy_policy:
                    SocialUtils.privacyPolicy(StartActivity.this);
                    return;

                default:
                    return;
            }
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the inherited interstitial exists before any click can call
        // showAdIfLoaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportActionBar().hide();
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5")
                .build();
        adView.loadAd(adRequest);
        TextView privacyPolicy = findViewById(R.id.tv_privacy_policy);
        // OR-ing in the flag keeps the view's existing paint flags while adding the underline.
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(clickListener);

        findViewById(R.id.iv_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_my_creation).setOnClickListener(clickListener);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
    }
}
