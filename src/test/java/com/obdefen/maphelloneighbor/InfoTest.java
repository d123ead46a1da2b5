/*
 * Drives the four info activities under Robolectric, with a shadow in place of InterstitialAd so
 * ad loading never goes over the network. A test marks an ad as arrived, taps nextButton and
 * checks which activity started next. The shadow's show calls the activity's onAdClosed, which is
 * where the tests expect the next screen to start. Other tests check the asset page each screen
 * loads for the default locale and for Russian or Ukrainian, and that a failed ad load lets a tap
 * move on at once.
 */
package com.obdefen.maphelloneighbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoTest.ShadowInterstitialAd.class)
public class InfoTest {

    /** Stands in for the ad server, which tests don't reach: an ad arrives when a test says so. */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * Robolectric fills this with the InterstitialAd being shadowed, so show can reach the
         * listener the activity set on it.
         */
        @RealObject InterstitialAd ad;
        /**
         * False until letTheAdArrive sets it. loadAd leaves it alone, so ads never arrive by
         * themselves.
         */
        boolean loaded;

        @Implementation
        protected void loadAd(AdRequest request) {
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            // Showing an ad consumes it, which the isLoaded assertions after a tap check. Closing
            // it at once hands control to the activity's listener.
            loaded = false;
            ad.getAdListener().onAdClosed();
        }
    }

    /**
     * Shadow.extract returns the shadow Robolectric attached to this ad object.
     */
    private static void letTheAdArrive(InterstitialAd ad) {
        ((ShadowInterstitialAd) Shadow.extract(ad)).loaded = true;
    }

    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started, which here means the tap
        // was held back.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void infoShowsItsPageAndLeadsThroughTheInterstitialToInfoB() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        assertEquals("file:///android_asset/infoEN.html", page(info));
        assertEquals("G", info.ads.getString("max_ad_content_rating"));

        info.nextButton.performClick();
        // With no ad loaded yet, the tap starts nothing.
        assertNull(nextStarted(info));

        letTheAdArrive(info.interstitial);
        info.nextButton.performClick();
        assertFalse(info.interstitial.isLoaded());
        assertEquals(InfoB.class.getName(), nextStarted(info));
    }

    @Test
    public void infoBLeadsThroughTheInterstitialToInfoC() {
        InfoB infoB = Robolectric.buildActivity(InfoB.class).setup().get();
        letTheAdArrive(infoB.interstitial);
        infoB.nextButton.performClick();
        assertFalse(infoB.interstitial.isLoaded());
        assertEquals(InfoC.class.getName(), nextStarted(infoB));
    }

    @Test
    public void infoCLeadsThroughTheInterstitialToInfoD() {
        InfoC infoC = Robolectric.buildActivity(InfoC.class).setup().get();
        letTheAdArrive(infoC.interstitial);
        infoC.nextButton.performClick();
        assertFalse(infoC.interstitial.isLoaded());
        assertEquals(InfoD.class.getName(), nextStarted(infoC));
    }

    @Test
    public void infoDShowsItsPage() {
        assertEquals("file:///android_asset/InfoD.html", page(Robolectric.buildActivity(InfoD.class).setup().get()));
    }

    @Test
    public void russianAndUkrainianDevicesGetTheRussianPages() {
        Locale before = Locale.getDefault();
        try {
            for (String language : new String[] {"ru", "uk"}) {
                // Languages alone, with no country, match what the activities read from
                // Locale.getDefault.
                Locale.setDefault(new Locale(language));
                assertEquals("file:///android_asset/infoRU.html", page(Robolectric.buildActivity(Info.class).setup().get()));
                assertEquals("file:///android_asset/InfoBRU.html", page(Robolectric.buildActivity(InfoB.class).setup().get()));
                assertEquals("file:///android_asset/InfoCRU.html", page(Robolectric.buildActivity(InfoC.class).setup().get()));
                assertEquals("file:///android_asset/InfoDRU.html", page(Robolectric.buildActivity(InfoD.class).setup().get()));
            }
        } finally {
            // Restores the JVM-wide default so later tests see the original locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void afterAFailedLoadATapOpensInfoBStraightAway() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        // Calls the activity's own listener with a network error, as the ad library would after a
        // failed load.
        info.interstitial.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        info.nextButton.performClick();
        assertEquals(InfoB.class.getName(), nextStarted(info));
    }
}
