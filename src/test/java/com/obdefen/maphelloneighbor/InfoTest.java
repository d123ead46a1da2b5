package com.obdefen.maphelloneighbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private static void letTheAdArrive() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void infoShowsItsPageAndLeadsThroughTheInterstitialToInfoB() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        assertEquals("file:///android_asset/infoEN.html", page(info));
        assertEquals("G", info.ads.getString("max_ad_content_rating"));

        info.nextButton.performClick();
        assertNull(nextStarted(info));

        letTheAdArrive();
        info.nextButton.performClick();
        assertFalse(info.interstitial.a());
        assertEquals(InfoB.class.getName(), nextStarted(info));
    }

    @Test
    public void infoBLeadsThroughTheInterstitialToInfoC() {
        InfoB infoB = Robolectric.buildActivity(InfoB.class).setup().get();
        letTheAdArrive();
        infoB.nextButton.performClick();
        assertFalse(infoB.interstitial.a());
        assertEquals(InfoC.class.getName(), nextStarted(infoB));
    }

    @Test
    public void infoCLeadsThroughTheInterstitialToInfoD() {
        InfoC infoC = Robolectric.buildActivity(InfoC.class).setup().get();
        letTheAdArrive();
        infoC.nextButton.performClick();
        assertFalse(infoC.interstitial.a());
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
                Locale.setDefault(new Locale(language));
                assertEquals("file:///android_asset/infoRU.html", page(Robolectric.buildActivity(Info.class).setup().get()));
                assertEquals("file:///android_asset/InfoBRU.html", page(Robolectric.buildActivity(InfoB.class).setup().get()));
                assertEquals("file:///android_asset/InfoCRU.html", page(Robolectric.buildActivity(InfoC.class).setup().get()));
                assertEquals("file:///android_asset/InfoDRU.html", page(Robolectric.buildActivity(InfoD.class).setup().get()));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withoutANetworkATapOpensInfoBStraightAway() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        letTheAdArrive();
        info.nextButton.performClick();
        assertEquals(InfoB.class.getName(), nextStarted(info));
    }
}
