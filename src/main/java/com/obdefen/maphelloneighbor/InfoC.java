/*
 * Shows the third info screen: a language-chosen asset page in a WebView, a banner ad, and a next
 * button that leads to InfoD. The first tap tries to show an interstitial, and InfoD starts once
 * it is closed. If the ad fails to load, or after InfoD has been started, adShown is true and taps
 * open InfoD without an ad. One extras bundle goes on both ad requests.
 */
package com.obdefen.maphelloneighbor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class InfoC extends AppCompatActivity {
    Locale locale;
    WebView webView;

    InterstitialAd interstitial;
    /**
     * Defaults to false. The failure callback and startNextActivity are what set it.
     */
    boolean adShown;
    Button nextButton;
    /**
     * Filled in near the end of onCreate. The listeners use it only later, on the main thread.
     */
    Context context;
    Bundle ads;

    /**
     * Marking adShown here keeps a second visit to this screen from showing another interstitial.
     */
    private void startNextActivity(Context context) {
        context.startActivity(new Intent(context, InfoD.class));
        adShown = true;
    }

    private void loadLocalizedPage() {
        // Language-only Locale, so a ru_BY device gives "ru". "ru" and "uk" pick InfoCRU.html, and
        // every other code, such as "de", picks InfoC.html.
        locale = new Locale ( Locale.getDefault ().getLanguage () );
        if (locale.toString ().contains ( "ru" ) ) {
            webView.loadUrl ( "file:///android_asset/InfoCRU.html" );
        } else if (locale.toString ().contains ( "uk" )) {
            webView.loadUrl ( "file:///android_asset/InfoCRU.html" );
        } else {
            webView.loadUrl("file:///android_asset/InfoC.html");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses the activity_info_b layout, so that layout must hold the adView2, web_view and
        // next_button ids looked up below.
        setContentView(R.layout.activity_info_b);

        // Restrict ads to content rated G
        ads = new Bundle();
        ads.putString("max_ad_content_rating", "G");

        AdView adView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, ads)
                .build();
        adView.loadAd(adRequest);

        webView = this.findViewById(R.id.web_view);
        loadLocalizedPage();

        nextButton=findViewById( R.id.next_button);
        final Animation myAnim = AnimationUtils.loadAnimation( InfoC.this, R.anim.scale );
        nextButton.setOnClickListener(v -> {
            v.startAnimation(myAnim);
            if (!adShown) {
                showInterstitial();
            } else {
                startNextActivity(context);
            }
        });

        context=this;
        interstitial = new InterstitialAd (this);
        interstitial.setAdUnitId(this.getString(R.string.interstitial));
        AdRequest interstialRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, ads)
                .build();
        interstitial.loadAd(interstialRequest);
        AdListener adlistener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This stops later taps from waiting on an ad that will not come.
                adShown = true;
            }

            @Override
            public void onAdClosed() {
                // Dismissing the ad is the path from the first tap to InfoD.
                startNextActivity(context);
            }
        };
        interstitial.setAdListener(adlistener);

    }
    private void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // When isLoaded() is false, nothing else happens, and the user must tap again.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
