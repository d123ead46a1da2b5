/*
 * Shows the last info page in a WebView, picking the Russian asset page for Russian or Ukrainian
 * device languages and the default page otherwise.
 */
package com.obdefen.maphelloneighbor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Fourth and last info screen.
 */
public class InfoD extends AppCompatActivity {
    Locale locale;
    WebView webView;

    private void loadLocalizedPage() {
        locale = new Locale ( Locale.getDefault ().getLanguage () );
        // The locale keeps only the language, so a device set to uk_UA yields "uk" and gets
        // InfoDRU.html.
        if (locale.toString ().contains ( "ru" ) || locale.toString ().contains ( "uk" )) {
            webView.loadUrl ( "file:///android_asset/InfoDRU.html" );
        } else {
            webView.loadUrl("file:///android_asset/InfoD.html");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info_d);

        // webView must be set before loadLocalizedPage, which calls loadUrl on it.
        webView = this.findViewById(R.id.web_view);
        loadLocalizedPage();
    }
}
