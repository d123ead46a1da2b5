/*
 * Shows the second info screen: a language-chosen asset page in a WebView, a banner ad, and a next
 * button that leads to InfoC. A tap while adShown is false only tries to show the interstitial,
 * and InfoC starts when that ad is closed. Failure to load the ad or starting InfoC sets adShown,
 * and after that each tap starts InfoC directly. The banner and interstitial requests carry the
 * same extras bundle.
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

public class InfoB extends AppCompatActivity {
    Locale locale;
    WebView webView;

    InterstitialAd interstitial;
    Button nextButton;
    /**
     * Defaults to false. It becomes true when the interstitial cannot load or InfoC has been
     * launched.
     */
    boolean adShown;
    /**
     * Assigned after the click listener is registered. This is still in time, because taps are
     * handled only after onCreate finishes.
     */
    Context context;
    Bundle ads;

    /**
     * Setting adShown here means a return to this screen skips the interstitial on the next tap.
     */
    private void startNextActivity(Context context) {
        context.startActivity(new Intent(context, InfoC.class));
        adShown = true;
    }

    private void loadLocalizedPage() {
        // toString of a language-only Locale is just the code, for example "uk" from uk_UA. Both
        // "ru" and "uk" load InfoBRU.html, and any other code loads InfoBEN.html.
        locale = new Locale ( Locale.getDefault ().getLanguage () );
        if (locale.toString ().contains ( "ru" ) ) {
            webView.loadUrl ( "file:///android_asset/InfoBRU.html" );
        } else if (locale.toString ().contains ( "uk" )) {
            webView.loadUrl ( "file:///android_asset/InfoBRU.html" );
        } else {
            webView.loadUrl("file:///android_asset/InfoBEN.html");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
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

        final Animation myAnim = AnimationUtils.loadAnimation( InfoB.this, R.anim.scale );
        nextButton=findViewById( R.id.next_button);
        // Each tap restarts the animation before the ad or navigation step.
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
                // Without this, every tap would only log in showInterstitial and the user could
                // never reach InfoC.
                adShown = true;
            }

            @Override
            public void onAdClosed() {
                // The user reaches InfoC from here after dismissing the shown ad.
                startNextActivity(context);
            }
        };
        interstitial.setAdListener(adlistener);

    }

    private void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // When isLoaded() is false, the tap only logs, and the user stays here.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
