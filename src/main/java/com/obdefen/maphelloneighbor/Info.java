/*
 * Shows one info screen with three parts: an HTML page from the app assets in a WebView, chosen by
 * device language, a banner ad, and a next button that leads to InfoB. The first tap on the button
 * tries to show an interstitial ad, and closing that ad starts InfoB. Once InfoB has been started,
 * or the interstitial has failed to load, adShown is true and later taps go to InfoB at once. Both
 * ad requests share one extras bundle.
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

public class Info extends AppCompatActivity {

    Button nextButton;
    Locale locale;
    WebView webView;

    InterstitialAd interstitial;
    /**
     * Starts false. The click handler reads it to choose between showing the interstitial and
     * moving on.
     */
    boolean adShown;
    /**
     * Set to this activity in onCreate. The click handler and ad listener read it only when they
     * run, which is after onCreate has returned.
     */
    Context context;
    Bundle ads;


    /**
     * Also sets adShown, so coming back to this screen and tapping again moves on without another
     * interstitial.
     */
    private void startNextActivity(Context context) {
        context.startActivity(new Intent(context, InfoB.class));
        adShown = true;
    }

    private void loadLocalizedPage() {
        // Only the language code is kept, so a ru_RU device gives "ru" and loads infoRU.html. A
        // Ukrainian device ("uk") gets the same Russian page, and any other language, such as
        // "en", gets infoEN.html.
        locale = new Locale ( Locale.getDefault ().getLanguage () );
        if (locale.toString ().contains ( "ru" ) ) {
            webView.loadUrl ( "file:///android_asset/infoRU.html" );
        } else if (locale.toString ().contains ( "uk" )) {
            webView.loadUrl ( "file:///android_asset/infoRU.html" );
        } else {
            webView.loadUrl("file:///android_asset/infoEN.html");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);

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
        final Animation myAnim = AnimationUtils.loadAnimation( Info.this, R.anim.scale );
        // The scale animation plays on every tap, whichever branch follows.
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
                // With no ad coming, this lets the next tap go straight to InfoB.
                adShown = true;
            }

            @Override
            public void onAdClosed() {
                // When the ad did load, this is the only way from the first tap to InfoB.
                startNextActivity(context);
            }
        };
        interstitial.setAdListener(adlistener);
    }
    private void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // When isLoaded() is false, the tap only logs, and the user must tap again.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

}
